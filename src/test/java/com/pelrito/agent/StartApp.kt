/*
 * Walks the app's screens under Robolectric. Each pass starts from an intent: the first is the
 * package's launch intent. It builds the activity class that intent names and drives it to
 * visible, idles the main looper, then dumps the decor view's text and pixels. It then asks the
 * activity's shadow for the next intent it started, and null ends the walk.
 */
package com.pelrito.agent

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does: the application from the manifest, then its launcher activity,
 * then each activity that one starts. Prints each screen's visible text and saves it as a PNG
 * under target/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Null when the manifest declares no launcher activity, so the loop never runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val controller = Robolectric.buildActivity(type, intent).create()
            val activity = controller.get()
            // An activity that finishes during onCreate is destroyed without being shown, yet the
            // loop still follows any intent it started.
            if (activity.isFinishing) {
                println("== ${type.simpleName}: finished in onCreate")
                controller.destroy()
            } else {
                controller.start().postCreate(null).resume().visible()
                // Runs tasks posted to the main thread so their effects reach the views before
                // they are read and drawn.
                shadowOf(Looper.getMainLooper()).idle()
                val decor = activity.window.decorView
                println("== ${type.simpleName}")
                visibleText(decor).forEach { println(it) }
                // createBitmap rejects a zero width or height, which an unmeasured decor would
                // give, hence the floor of 1.
                val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                decor.draw(Canvas(bitmap))
                val png = File("target/screen-${++screen}-${type.simpleName}.png")
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("(saved ${png.path})")
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun visibleText(view: View): List<String> = when {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
