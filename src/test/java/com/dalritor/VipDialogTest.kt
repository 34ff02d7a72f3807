/*
 * Covers the VIP dialog that UserManager schedules over the main screen: which class each
 * unlock_vip_conf picks, when none shows, what one unlock step counts and shows, closing on the
 * last step, the re-check on resume, and how a saved user's config is rewritten. main is kept so
 * that a case can pause and resume the screen. Events are read through umEvents() from the UMStub
 * log tag.
 */
package com.dalritor

import android.view.View
import android.widget.TextView
import app.core.util.Prefs
import app.net.HostConfig
import app.user.UserManager
import com.dalritor.base.BaseDialog
import com.dalritor.ui.activity.MainActivity
import com.dalritor.ui.dialog.UserDialog
import com.dalritor.ui.dialog.UserDialog1
import com.dalritor.ui.dialog.UserDialog3
import com.dalritor.ui.dialog.UserDialog4
import com.dalritor.ui.dialog.UserDialogWa
import com.superiority.harden.shallow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
class VipDialogTest {
    private lateinit var main: ActivityController<MainActivity>

    /** The main screen of a user with that unlock_vip_conf; its VIP dialog a second later. */
    private fun dialogFor(conf: String?, limit: String = "3", host: String? = null): BaseDialog? {
        saveUser(conf, limit)
        // A host is set only when a case needs the server to receive reports.
        host?.let { HostConfig.getInstance().setHost(it) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // One second of virtual time is the wait allowed here for the scheduled dialog to appear.
        idleFor(1000)
        // The cast accepts null, so a missing dialog yields null rather than throwing.
        return ShadowDialog.getLatestDialog() as BaseDialog?
    }

    /** UserManager keeps its dialog across tests: close what a test left open. */
    @After
    fun closeDialogs() {
        // Every shown dialog is dismissed, not only the latest one, and then 10 ms let the
        // dismissal work run.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        idleFor(10)
    }

    private fun BaseDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachVariantOpensFromScheduleByItsConf() {
        val variants = listOf("1" to UserDialog::class, "2" to UserDialog1::class, "3" to UserDialog3::class,
            "4" to UserDialog4::class, "wa" to UserDialogWa::class)
        for ((conf, type) in variants) {
            val dialog = dialogFor(conf)!!
            assertEquals(type.java, dialog.javaClass)
            assertTrue(dialog.isShowing)
            dialog.dismiss()
            idleFor(10)
        }
        // Five dialogs were shown, and five vip_show events were logged in all.
        assertEquals(5, umEvents().count { it == "onEvent vip_show" })
    }

    @Test
    fun noDialogOnceLimitReached() {
        // A limit of 0 leaves no unlock to offer, so no dialog shows.
        assertNull(dialogFor("2", limit = "0"))
    }

    @Test
    fun noDialogOnceTheScreenIsGone() {
        saveUser("1")
        // Scheduling with no activity must show nothing.
        UserManager.scheduleDialog(null, 1)
        idleFor(1000)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun unlockStepCountsOneAndUpdatesTexts() {
        val dialog = dialogFor("2")!!
        // With limit 3, one step makes the current and video counts 1. The dialog stays open with
        // its second status shown, and the button asks for 3 − 1 = 2 more videos.
        dialog.findViewById<View>(R.id.btn).performClick()
        idleFor(3000)
        assertEquals(1, UserManager.getCurrentCount())
        assertEquals(1, UserManager.getVideoCount())
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.status2).visibility)
        assertEquals("再看2个视频解锁", dialog.text(R.id.btn2_tv))
    }

    @Test
    fun waLineChosenUnlocksAndShowsWhatIsLeft() {
        val dialog = dialogFor("wa")!!
        idleFor(1600 + 1500)
        dialog.findViewById<View>(R.id.online2).findViewById<View>(R.id.waLineEnter).performClick()
        idleFor(3000)
        assertEquals(1, UserManager.getCurrentCount())
        // The chosen line's index, 2, is saved under online. With limit 3, one step leaves two
        // unlocks, as the tip says.
        assertEquals(2, Prefs.getInt("online", 0))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.unlocked).visibility)
        assertEquals("线路2", dialog.text(R.id.onlineUnlockTitle))
        assertEquals("再解锁2次即可永久免费", dialog.text(R.id.unlockTips))
    }

    @Test
    fun lastStepClosesWithSuccessAndReports() {
        val server = ApiServer().start()
        try {
            // With limit 1, a single step is the last: the dialog closes with a toast, two events
            // are logged and three reports reach the server.
            val dialog = dialogFor("1", limit = "1", host = "127.0.0.1:18080")!!
            dialog.findViewById<View>(R.id.step2).performClick()
            idleFor(3000)
            assertFalse(dialog.isShowing)
            assertEquals("会员已解锁", ShadowToast.getTextOfLatestToast())
            assertTrue(umEvents().containsAll(listOf("onEvent vip=unlock", "onEvent vip_unlock")))
            idleUntil { server.reports.size == 3 }
            // The report_data values are sorted so that the check does not depend on the order in
            // which reports arrive.
            assertEquals(listOf("1", "2", "3"), server.reports.map { it["report_data"] }.sortedBy { it })
        } finally {
            server.stop()
        }
    }

    @Test
    fun hostComingBackRechecksTheCounts() {
        val dialog = dialogFor("3")!!
        // Counting three steps outside the dialog reaches the limit of 3, and pausing and resuming
        // the screen makes it re-check the counts and close the dialog.
        repeat(3) { UserManager.incrementCurrent() }
        main.pause().resume()
        assertFalse(dialog.isShowing)
        assertEquals("会员已解锁", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedUserFollowsLimitPackageAndProductRules() {
        // Limit package 1 turns a limit of 5 into 0 and sets popup_cpm_num to 0.
        saveUser("2", limit = "5", limitPackage = "1")
        assertEquals(0, UserManager.getTotalLimit())
        assertEquals("0", UserManager.appConfig.popup_cpm_num)
        // One product type rewrites conf 2 to wa, while the default limit of 3 is kept.
        saveUser("2", product = "漫蛙")
        assertEquals("wa", UserManager.appConfig.unlock_vip_conf)
        assertEquals(3, UserManager.getTotalLimit())
    }
}
