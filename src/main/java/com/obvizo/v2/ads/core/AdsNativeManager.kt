/*
 * Singleton that drives native ads. initHandler picks an ad handler from the ad strategy. The
 * manager then queues generated IDs for preloading and asks the handler for one native ad at a
 * time, starting with the head of the queue. Loaded ad infos live in a map keyed by those IDs. A
 * pool of IDs survives partial flushes. A consumer map is exposed through LiveData. Changing the
 * handler flushes all of this state, and changing the display context flushes it partly, then
 * requests a fresh preload.
 */
package com.obvizo.v2.ads.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * Handles Native Ads
 * */
object AdsNativeManager : INativeAdsManager, AdsHandlerListener {

    private val TAG = AdsNativeManager::class.simpleName
    /**
     * Caps the pool and sets how many ads are preloaded when the display context changes.
     */
    private const val MAX_NATIVE_ADS_POOL_SIZE = 5

    private var currentHandler: AbstractAdHandler? = null
        set(value) {
            // Swapping the handler destroys every ad, pooled ones included, since they belong to
            // the previous handler.
            flushAdsMap(true)
            mPreloadingQueue.clear()
            mNativeAdsPool.clear()
            flushConsumersQueue()
            field = value
            mNbTries = 0
        }

    private val mNativeAdsMap = hashMapOf<String, AbsNativeAdsInfo<out Any>>()
    private val mNativeAdsPool = ArrayList<String>(MAX_NATIVE_ADS_POOL_SIZE)
    private val mConsumersQueue = hashMapOf<String, String>()// Key => Adinfo, Value => consumer
    /**
     * Wraps the same map instance, so observers are only notified when flushConsumersQueue
     * reassigns the value.
     */
    private val mConsumersQueueLiveData = MutableLiveData<HashMap<String, String>>(mConsumersQueue)

    var currentAdType = SettingsConstants.AdType.UNKNOWN
        private set
    override var nativeAdsDisplayContext: NativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        set(value) {
            // Only a new identifier triggers a reset. Setting the same context again is a no-op.
            if (value.identifier != field.identifier) {
                flushAdsMap(false)
                mPreloadingQueue.clear()
                flushConsumersQueue()
                mNbTries = 0
                // The field must be assigned before preloadAds, because preloading reads the
                // activity from the current context.
                field = value
                preloadAds(MAX_NATIVE_ADS_POOL_SIZE)
            }
        }

    /**
     * mIsLoading allows only one outstanding request. mNbTries must stay below 1 for a request to
     * start.
     */
    private var mIsLoading = false
    private var mPreloadingQueue = arrayListOf<String>()
    private var mNbTries = 0


    // region Private
    fun initManager() {
        initHandler()
    }

    private fun initHandler() {
        val adStrategies = AdsStrategy.getInstance().getStrategyAdItems()
        // The loop stops once a handler exists. So currentAdType ends as the type of the item that
        // produced it, or as the last item's type if none did.
        if (adStrategies.isNullOrEmpty()) return
        for (adItem in adStrategies) {
            if (currentHandler != null) {
                return
            }
            currentAdType = adItem.type
            if (adItem.type == SettingsConstants.AdType.ADMOB && GBAdmobModuleManager.getInstance().isModuleActivated()) {
                // The cast throws if the item found for the ADMOB identifier is not an
                // AdmobAdItem.
                val adItem = AdsStrategy.getInstance()
                    .getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString()) as AdmobAdItem
                if (Utils.isStringValid(adItem.nativeId)) {
                    GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod(adItem, this)
                    // Assigning the handler runs its setter, which flushes all queues before it is
                    // used.
                    currentHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler()
                }
            }
        }
    }

    private fun generateID(): String {
        return UUID.randomUUID().toString()
    }

    private fun flushAdsMap(forceCompleteFlush: Boolean) {
        val keysToRemove = arrayListOf<String>()
        for (key in mNativeAdsMap.keys) {
            // A full flush destroys every ad. Otherwise pooled ads are kept. For example, with map
            // {a,b,c} and pool [b], a and c are destroyed.
            if (forceCompleteFlush || !mNativeAdsPool.contains(key)) {
                mNativeAdsMap[key]?.destroy()
                keysToRemove.add(key)
            }
        }
        // Keys are removed after the loop so the map is not changed while its keys are being
        // iterated.
        keysToRemove.forEach {
            mNativeAdsMap.remove(it)
        }
    }

    private fun flushConsumersQueue() {
        mConsumersQueue.clear()
        mConsumersQueueLiveData.value = mConsumersQueue
    }

    private fun popPreloadingQueue(activity: Activity) {
        currentHandler?.let { handler ->
            if (!mIsLoading && mNbTries < 1 && mPreloadingQueue.isNotEmpty()) {
                mIsLoading = true
                // Only the head of the queue is requested. It is not removed from the queue here.
                handler.getNative(activity, mPreloadingQueue[0])
            }
        }
    }
    //endregion Private

    //region INativeAdsManager
    fun preloadAds(amount: Int): List<String> {
        // Returns an empty list, and queues nothing, when there is no handler or the context has
        // no activity.
        val ids = ArrayList<String>(amount)
        currentHandler?.let {
            nativeAdsDisplayContext.activity?.let { activity ->
                for (i in 0 until amount) {
                    ids.add(generateID())
                }
                mPreloadingQueue.addAll(ids)
                popPreloadingQueue(activity)
            }
        }
        return ids
    }

    override fun shouldDisplayNativeAds(sectionId: String): Boolean {
        val isSectionDisabled = Settings.getGbsettingsSectionsAdsDisabled(sectionId)
        // Ads are off if the section disables them, or if the cached user is ad-free and a
        // subscription is active in the classic module.
        val areAdsDisabled = isSectionDisabled || (GBApiUserHelper.isAdsDisabledForCachedUser() && GBClassicV3ModuleManager.isModuleActivated() && (GBClassicV3ModuleManager.getBridgeImplementation() as IClassicV3ModuleInterface).subscriptionsManager.isUserSubscribed())
        return when(nativeAdsDisplayContext){
            is NativeAdsDisplayContext.HomeDisplayContext -> {
                !areAdsDisabled && AdsAppOpenManager.shouldDisplayHomeAds()
            }
            NativeAdsDisplayContext.Unknown -> {
                false
            }
        }
    }

    override fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int {
        if (index < 1 || index > sourceListSize) return 0
        return if (frequency >= 2) {
            // Counts the ad slots from index to the end of the list. For example, size 10, index 3
            // and frequency 4 give 1 + 7/3 = 3. A frequency below 2 yields a single ad.
            1 + (sourceListSize - index) / (frequency - 1)
        } else {
            1
        }
    }

    override fun refreshAds() {
        // Pooled ads survive a refresh, while other ads and all consumer assignments are dropped.
        flushAdsMap(false)
        flushConsumersQueue()
    }
    //endregion INativeAdsManager

    fun reset() {
        // Posted to the main thread because the setters write LiveData.value. Clearing the handler
        // first makes the later context change skip preloading.
        Handler(Looper.getMainLooper()).post {
            currentHandler = null
            currentAdType = SettingsConstants.AdType.UNKNOWN
            nativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        }
    }

    // region AdsHandlerListener
    override fun didGetBanner(pView: View?) {
        //NA
    }

    override fun didFailGetBanner() {
        //NA
    }

    override fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?) {
        //NA
    }

    override fun didFailGetSplash() {
        //NA
    }

    override fun didGetNativeAd(ad: GBNativeAd?) {
        //NA
    }
    // endregion AdsHandlerListener
}
