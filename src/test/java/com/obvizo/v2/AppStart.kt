/*
 * Finds the launcher activity that the package manager declares for the app and drives it through
 * setup. It then drains the main looper and walks the decor view's tree for shown text. It renders
 * the same tree into a PNG file.
 */
package com.obvizo.v2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the app from its launcher activity the way Android does, with the
 * content server stand-in running, prints what the first screen shows and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @get:Rule
    val contentServer = ContentServerRule()

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Throws here if the manifest has no launcher activity or the intent names no component.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Runs queued work so the first screen is fully built before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Screen of ${launcher.simpleName}:")
        visibleTexts(root).forEach { println("  $it") }

        // coerceAtLeast(1) keeps createBitmap from failing when the decor view has zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and its folder must already exist or
        // outputStream throws.
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown also checks the ancestors, so a hidden view adds nothing, and a hidden group
        // stops the walk below it.
        !view.isShown -> emptyList()
        // Buttons and other TextView subclasses count too; null or blank text is skipped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        // Recurses in child order, so the texts come out in the order of the view tree.
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
