/*
 * Form title text view that implements ShadowDecorator by holding its two shadow properties, the
 * virtual shadow and the shadow drawing info list; both are null until assigned.
 */
package com.obvizo.v2.core.forms.views

import android.content.Context

import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract

class GBFormTitle(context: Context) : GBTextView(context), ShadowDecorator {
    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null
}
