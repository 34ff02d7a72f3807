/*
 * Covers the splash screen's choice of skin, its timed move to the main screen, a back press
 * during the splash, and the main screen's first contents. splash() saves a fresh user with the
 * given product type and startup config, counts unlock steps, and only then builds StartActivity.
 * That way the count is in place when the splash picks its skin.
 */
package com.dalritor

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.user.UserManager
import com.dalritor.ui.activity.MainActivity
import com.dalritor.ui.dialog.UserDialog
import com.gallery.view.GalleryRecyclerView
import com.superiority.harden.shallow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun splash(current: Int, product: String? = null, startup: String? = null): StartActivity {
        saveUser(product = product, startup = startup)
        // The steps are counted after saveUser, which begins with UserManager.clearUser().
        repeat(current) { UserManager.incrementCurrent() }
        return Robolectric.buildActivity(StartActivity::class.java).setup().get()
    }

    private fun StartActivity.imageOf(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun splashSkinFollowsProductTypeOnceUnlocked() {
        assertEquals(R.mipmap.img_1763626809353_36, splash(0, "jm漫画").imageOf(R.id.splash))
        // With no step counted, the default skin shows even for a product type that has its own
        // image. One counted step switches to that product's image.
        assertEquals(R.mipmap.img_1763626809353_35, splash(1, "jm漫画").imageOf(R.id.splash))
        assertEquals(R.mipmap.img_1763626809353_34, splash(1, "漫蛙").imageOf(R.id.splash))
        val teal = splash(1, "E站")
        // One product type is shown as a solid background color instead of an image, with the name
        // view visible.
        assertEquals(0xFF3CB1AC.toInt(), (teal.findViewById<View>(R.id.bg).background as ColorDrawable).color)
        assertEquals(View.VISIBLE, teal.findViewById<View>(R.id.name).visibility)
        val video = splash(1, startup = "2")
        // Startup config 2 shows the video view with its own icon. An unmatched value such as 9
        // falls back to the default image with the icon visible.
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.videoView).visibility)
        assertEquals(R.mipmap.img_1763626809354_39, video.imageOf(R.id.icon))
        val plain = splash(1, startup = "9")
        assertEquals(R.mipmap.img_1763626809353_36, plain.imageOf(R.id.splash))
        assertEquals(View.VISIBLE, plain.findViewById<View>(R.id.icon).visibility)
    }

    @Test
    fun splashOpensMainScreenAfterTwoSeconds() {
        val start = splash(0)
        idleFor(1900)
        assertEquals(null, shadowOf(start).peekNextStartedActivity())
        // Nothing has started at 1.9 s. The next 100 ms reaches 2 s, the main screen starts and
        // the splash finishes.
        idleFor(100)
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun backDuringSplashOpensNothing() {
        saveUser()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup()
        start.get().onBackPressedDispatcher.onBackPressed()
        // A back press followed by destroying the activity must cancel the pending move, so
        // nothing has started 2 s later.
        start.pause().stop().destroy()
        idleFor(2000)
        assertEquals(null, shadowOf(start.get()).peekNextStartedActivity())
    }

    @Test
    fun mainScreenShowsCategoriesAndSchedulesVipDialog() {
        // Conf 1 with the default limit of 3 is a user for whom the VIP dialog is scheduled.
        saveUser(conf = "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<RecyclerView>(R.id.tabView).adapter!!
        // The home data gives three tabs and two gallery books.
        assertEquals(3, tabs.itemCount)
        val gallery = main.findViewById<GalleryRecyclerView>(R.id.gallery).adapter!!
        assertEquals(2, gallery.itemCount)
        idleFor(1000)
        assertTrue(ShadowDialog.getLatestDialog() is UserDialog)
        // Dismissed so that it does not stay shown into the next case.
        ShadowDialog.getLatestDialog().dismiss()
    }
}
