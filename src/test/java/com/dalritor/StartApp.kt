/*
 * Follows the activities by taking each newly started intent from the shadow of the current
 * activity and building that activity with it. The walk stops when no activity starts within
 * waitFor's limit. The looper runs on virtual time, while short real sleeps let the server and
 * other threads answer. A shared counter numbers each picture so that the files sort in the order
 * the screens appeared.
 */
package com.dalritor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import org.robolectric.shadows.ShadowMediaPlayer
import server.ApiServer
import java.io.File
import java.time.Duration

/**
 * The README's start command: launches the launcher activity with the API server stand-in
 * running, follows the started activities to the main screen and its VIP dialog, and saves a
 * picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val dir = File("target/screens").apply { mkdirs() }
    private var count = 0

    @Test
    fun start() {
        // Every media source reports 1000 ms of length and no preparation delay, so screens that
        // play video can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val server = ApiServer().start()
        try {
            val app = org.robolectric.RuntimeEnvironment.getApplication()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // Resolves the launcher activity from the package's manifest and takes the first match
            // as the component.
            var intent: Intent? = launcher.setComponent(app.packageManager.queryIntentActivities(launcher, 0)[0].activityInfo.let {
                android.content.ComponentName(it.packageName, it.name)
            })
            var activity: Activity? = null
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, intent).setup().get()
                save(type.simpleName, activity.window.decorView)
                // Null after waitFor's 150 rounds ends the loop, leaving the last screen reached
                // in activity.
                intent = waitFor { shadowOf(activity).nextStartedActivity }
            }
            // Looks for a dialog over the last screen reached, and takeIf skips one that has
            // already been dismissed.
            val dialog: Dialog? = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            dialog?.let { save("${activity!!.javaClass.simpleName}+${it.javaClass.simpleName}", it.window!!.decorView) }
        } finally {
            server.stop()
        }
    }

    private fun <T> waitFor(next: () -> T?): T? {
        // Each of the 150 rounds advances 100 ms of virtual time and sleeps 20 ms of real time, so
        // waitFor gives up after 15 s virtual, about 3 s real plus the work done.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun save(name: String, view: View) {
        // Ten rounds of 50 ms, 500 ms of virtual time in all, let animations and delayed work
        // settle before the view is drawn.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(30) }
        // A view not yet laid out has zero size, which createBitmap rejects, so each side is at
        // least 1 px.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The counter is incremented before use, so the file numbers start at 1.
        val file = File(dir, "${++count}-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $count: $name -> ${file.path}")
    }
}
