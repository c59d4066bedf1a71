package br.com.mibevel.store

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.mibevel.base.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StoreServer
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a person would, against the stand-in store server: the launcher screen
 * downloads the store and routes on, and the screen it lands on is printed (views with their ids
 * and texts) and drawn to target/launch/<screen>.png. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val server = StoreServer.start(0)
        try {
            StoreDevice.prepare(server)
            val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            StoreDevice.idleUntil { start.isFinishing }
            val screen = StoreDevice.follow(start, HomeActivity::class.java) ?: start
            StoreDevice.idleUntil(5000) { false }
            val root = screen.window.decorView
            println("Screen: " + screen.javaClass.name)
            print(root, "")
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/launch/" + screen.javaClass.simpleName + ".png")
            file.parentFile!!.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: " + file.absolutePath)
        } finally {
            server.stop()
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.toString().orEmpty()
        println(indent + view.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + (if (text.isNotEmpty()) " \"$text\"" else ""))
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
