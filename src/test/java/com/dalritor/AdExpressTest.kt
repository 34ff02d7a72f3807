/*
 * Checks that AdExpress requests no native ad under each of its guards and logs the reason, and
 * that a loaded ad is put in only once. Each case builds a fresh AdExpress in a plain activity,
 * calls loadAd and runs the looper for 10 ms. An ATNativeAdView as the first child counts as an ad
 * shown.
 */
package com.dalritor

import android.app.Activity
import android.content.pm.ApplicationInfo
import app.user.AppConfig
import com.anythink.nativead.api.ATNativeAdView
import com.dalritor.ads.widgets.AdExpress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdExpressTest {
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun load(): AdExpress {
        val ad = AdExpress(host, null)
        ad.loadAd()
        idleFor(10)
        return ad
    }

    /**
     * Compares the whole message under the tag App, so each guard is recognised by its exact text
     * after the Express prefix.
     */
    private fun logged(msg: String) = ShadowLog.getLogsForTag("App").any { it.msg == "Express：$msg" }

    @Test
    fun eachGuardLogsItsMessageAndRequestsNothing() {
        val config = AppConfig.instance.config()
        config.adOpen = false
        assertFalse(load().getChildAt(0) is ATNativeAdView)
        assertTrue(logged("广告未开启"))
        config.adOpen = true
        // Making the host debuggable trips the next guard. The flag is cleared again so that the
        // empty ad slot check is the guard reached after it.
        host.applicationInfo.flags = host.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertFalse(load().getChildAt(0) is ATNativeAdView)
        assertTrue(logged("开发环境不加载广告"))
        host.applicationInfo.flags = host.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        config.adNative = ""
        assertFalse(load().getChildAt(0) is ATNativeAdView)
        assertTrue(logged("广告位为空"))
    }

    @Test
    fun loadedAdReplacesLayoutOnce() {
        val ad = load()
        assertEquals(1, ad.childCount)
        val view = ad.getChildAt(0)
        assertTrue(view is ATNativeAdView)
        // A second loaded callback must neither add a view nor replace the one already shown.
        ad.onNativeAdLoaded()
        assertEquals(1, ad.childCount)
        assertSame(view, ad.getChildAt(0))
    }
}
