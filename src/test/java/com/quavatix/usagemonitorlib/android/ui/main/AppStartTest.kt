/*
 * Starts the app the way the launcher does: it reads the package's launch intent, loads the named
 * activity class and runs it through Robolectric while a TestServer answers the registration and
 * translation URLs. The decor view is laid out at 1080x1920, every visible non-blank text is
 * printed, and the screen is drawn into a bitmap that is written out as a PNG. NATIVE graphics
 * mode makes that drawing produce real pixels. The test passes when the launched activity is
 * MainActivity showing the unconfigured subtitle.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as the README runs it: the launcher activity that the manifest names, through
 * the manifest's Application, with the server stand-in running. Prints the screen's texts and
 * saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherOpensMainScreenWithRegistrationCard() {
        // use closes the server once the test ends, pass or fail.
        TestServer().use { server ->
            PassiveSettings.getEditor().apply {
                set("urlRegistration", server.base + "/register"); set("translationsUrl", server.base + "/translations/"); commit()
            }
            // The cast fails unless the manifest's Application is UsageMonitorApplication.
            val app = RuntimeEnvironment.getApplication() as UsageMonitorApplication
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, launch).setup().get()

            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val texts = ArrayList<String>()
            collectTexts(root, texts)
            texts.forEach { println("screen: $it") }
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory the tests run in.
            File("target").mkdirs()
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            assertTrue(activity is MainActivity)
            assertTrue(texts.contains(activity.getString(R.string.app_status_unconfigured_subtitle)))
        }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        // Skips invisible and gone subtrees, so only texts on screen are collected, in depth-first
        // order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
