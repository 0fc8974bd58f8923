/*
 * Resolves the package's launch intent to its activity class and builds it through setup() while
 * BackendServer answers locally. The main looper then runs until the list has items, and the decor
 * view is drawn into a bitmap and saved as PNG. The finally block stops the server even when a
 * step throws.
 */
package com.galtador.npgcao.napzi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: the backend stand-in on this machine, then the manifest's launcher
 * activity started and shown as Android does; the screen is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = BackendServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, intent).setup().get()
            val grid = activity.findViewById<RecyclerView>(R.id.list)
            // At most 60 rounds of 100 ms looper time plus a 50 ms sleep; the break is tested only
            // after round 20, so at least 21 rounds run even when items arrive at once.
            for (i in 0 until 60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
                if (i > 20 && grid.adapter!!.itemCount > 0) break
            }
            val root = activity.window.decorView
            // createBitmap throws if the decor view was not laid out to a non-zero size.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-screen.png")
            png.parentFile.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Started ${launcher.simpleName}; screen written to ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
