package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

/**
 * The handler of an ads provider: it loads the ads and tells them to its [AdsHandlerListener].
 */
abstract class AbstractAdHandler(protected val mListener: AdsHandlerListener) {

    /**
     * Loads a native ad for [activity]; its [id] names it when the listener gets it
     */
    abstract fun getNative(activity: Activity, id: String)
}
