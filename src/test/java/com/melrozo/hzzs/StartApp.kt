package com.melrozo.hzzs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app (the manifest's launcher, or the activity named by -Dactivity=) and saves its
 * screen as target/<activity>.png. Kept out of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val launch = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
        val name = System.getProperty("activity") ?: launch.component!!.className
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launch).setup().get()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/${name.substringAfterLast('.')}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
