/*
 * Checks which plug-in modules are active, and that the animated-image bridge turns a Lottie media
 * into a view. show builds a GBSettingsMedia from JSON and asks AnimatedImagesManager for its
 * view, and the Result listener records either the view or the failure. A Lottie file written into
 * the image cache is shown and loaded off the main thread, and a missing file fails. Finally, the
 * stats, commerce, geoloc, classic V3 and AdMob managers report no activation and no bridge.
 */
package com.obvizo.v2.modules

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.common.animations.AnimatedImagesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.externalstats.module.appsflyerstats.AppsFlyerStatsModuleManager
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager
import com.obvizo.v2.externalstats.module.firebasestats.FirebaseStatsModuleManager
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.GBLottieModuleManager
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView
import com.obvizo.v2.modules.animatedimages.GBAnimatedImageModuleManager
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class AbsBaseModuleManagerTest {

    private class Result : AnimatedImagesManager.AnimatedImagesListener {
        var view: View? = null
        var failed = false
        override fun onAnimatedImageRetrieveSuccess(animatedView: View) { view = animatedView }
        override fun onAnimatedImageRetrieveFail() { failed = true }
    }

    private fun show(lottieFileUrl: String): Result {
        val media = GBSettingsMedia(ObjectMapper().readTree("""{"type": "lottie", "lottie": {"lottieFileUrl": "$lottieFileUrl", "loop": false, "count": 2}}"""))
        return Result().also {
            // The manager gets only a weak reference, so show returns the Result, and the caller's
            // hold keeps it reachable until the callback arrives.
            AnimatedImagesManager.getAnimatedImageView(RuntimeEnvironment.getApplication(), media, WeakReference(it), ImageView.ScaleType.CENTER_CROP, false)
        }
    }

    @Test
    fun theLottieBridgeShowsALottieMediaAndThePlugInsOutsideTheAppAreAbsent() {
        assertTrue(GBAnimatedImageModuleManager.isModuleActivated())
        assertTrue(GBLottieModuleManager.isModuleActivated())

        // a Lottie file of the settings' resources (downloaded into the cache)
        val url = "/lottie/loader.json"
        // Writing the file at its cache path means it is found without a download; mkdirs creates
        // the cache folder first.
        GBImageLoader.cacheFile(url).apply { parentFile!!.mkdirs() }.writeText(LOTTIE)
        val view = show(url).view as GBLottieAnimatedView
        // Comes from count 2 in the media JSON.
        assertEquals(2, view.repeatCount)
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.scaleType)
        // The composition is parsed off the main thread, so the loop sleeps and idles the looper
        // for up to 5 s to deliver it.
        val deadline = System.currentTimeMillis() + 5000
        while (view.composition == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(view.composition)
        // op 30 frames at fr 30 is 1 s, so the duration is 1000 ms within 1 ms.
        assertEquals(1000f, view.duration.toFloat(), 1f)

        // a Lottie file that can't be had, without an image to fall back on
        val missing = show("/lottie/missing.json")
        // Checked right after show returns, so the failure is reported by then with no waiting.
        assertNull(missing.view)
        assertTrue(missing.failed)

        listOf(
            FirebaseStatsModuleManager, CountlyStatsModuleManager, AppsFlyerStatsModuleManager,
            GBCommerceModuleManager.getInstance(), GBGeolocModuleManager.getInstance(), GBClassicV3ModuleManager,
            GBAdmobModuleManager.getInstance()
        ).forEach {
            // moduleName is the assertion message, naming the manager that failed.
            assertFalse(it.moduleName, it.isModuleActivated)
            assertNull(it.moduleName, it.bridgeImplementation)
        }
    }

    private companion object {
        // 30 frames at 30 fps, one empty layer
        const val LOTTIE = """{"v": "5.7.4", "fr": 30, "ip": 0, "op": 30, "w": 100, "h": 100, "nm": "loader", "ddd": 0, "assets": [],
            "layers": [{"ddd": 0, "ind": 1, "ty": 3, "nm": "null", "sr": 1, "ks": {}, "ao": 0, "ip": 0, "op": 30, "st": 0, "bm": 0}]}"""
    }
}
