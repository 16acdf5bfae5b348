/*
 * Drives PluginWebView inside a Robolectric activity without loading a real page. Messages are
 * passed straight to the JavaScript interface the web view registers, and results are read back as
 * the last URL it loaded, since answers to the page go out as javascript: URLs. Each test builds a
 * fresh activity through webView(), which also stores it in the activity field. Later checks on
 * finishing, started activities or permissions use that field, so they refer to the view built
 * most recently.
 */
package com.obvizo.v2.core.common.views

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.html.utils.PluginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PluginWebViewTest {

    private lateinit var activity: AppCompatActivity

    /**
     * Runs every task already queued on the main looper. Answers to the page are posted there, so
     * lastUrl is read only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun webView(settings: PluginWebView.PluginSettings = PluginWebView.PluginSettings("podcasts")): PluginWebView {
        // The activity is set up before the view is created, so the view's context is a running
        // activity that can start activities and request permissions.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return PluginWebView(activity).apply {
            init(settings)
            activity.setContentView(this)
        }
    }

    /** What the page's `gbPost` calls: the interface named "Android". */
    private fun PluginWebView.page() =
        shadowOf(this).getJavascriptInterface(PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME) as PluginWebView.gbPostInterface

    /**
     * Holds the exact string passed to loadUrl, so javascript: callbacks can be matched as text.
     */
    private fun PluginWebView.lastUrl() = shadowOf(this).lastLoadedUrl

    @Test
    fun gbPostMessagesReachTheStorageAndNavigationWithinTheGrantedAccesses() {
        val webView = webView()
        webView.page().post("obvizo://gbsetstorageitem", """{"key": "color", "value": "blue"}""")
        webView.page().post("obvizo://gbgetstorageitem", """{"key": "color", "callback": "cb1"}""")
        idle()
        // The stored value comes back inside an array, under the callback id given in the request.
        assertEquals("javascript: gbCallback('cb1',['blue']);", webView.lastUrl())

        webView.page().post("obvizo://navigate.back", null)
        // navigate.back is expected to finish the hosting activity.
        assertTrue(activity.isFinishing)

        // a page without the storage accesses is answered nothing
        val denied = webView(PluginWebView.PluginSettings("podcasts", -1, PluginParams()))
        denied.page().post("obvizo://gbgetstorageitem", """{"key": "color", "callback": "cb2"}""")
        idle()
        // A null URL counts as no answer, as does any URL without the callback id.
        assertTrue(denied.lastUrl()?.contains("cb2") != true)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun anAnchorTapScrollsByItsOffsetInPixels() {
        val webView = webView()
        // handleAnchors is expected to inject script that calls onAnchorClicked on the named
        // anchors interface.
        webView.handleAnchors()
        assertTrue(webView.lastUrl()!!.contains("${AnchorsJavascriptInterface.JAVASCRIPT_INTERFACE_NAME}.onAnchorClicked("))

        var scrolled = -1
        AnchorsJavascriptInterface(object : AnchorsJavascriptInterface.AnchorClickListener {
            override fun onAnchorClicked(offsetPixels: Int) { scrolled = offsetPixels }
        }).onAnchorClicked(100)
        assertEquals(200, scrolled)
    }

    @Test
    fun aPickedPictureGoesThroughActivityResultManagerBackToThePage() {
        val webView = webView()
        webView.interpretUrl("obvizo://getmedia?source=library&type=photo")
        // interpretUrl is expected to start a picker for a result, and the pending request is
        // taken from the shadow so it can be answered.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)

        // A real 4x4 PNG is written so that the content URI returned as the result points at a
        // readable image.
        val file = File(activity.getExternalFilesDir(null), "Pictures/photo.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(activity, "com.obvizo.v2.provider", file)
        // Answering with the request's own intent routes the result back to the activity's
        // launcher, which must hand the image on to the page.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(webView.lastUrl()!!.startsWith("javascript:gbDidSuccessGetMedia('"))

        // the camera is asked for its permission first, then opened
        webView.interpretUrl("obvizo://getmedia?source=camera&type=photo")
        val permissions = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), permissions.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Granting the permission does not notify the activity by itself, so the result callback
        // is called by hand with the same request code.
        activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
