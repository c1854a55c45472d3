/*
 * Robolectric tests of the privacy page and the ads. When the page's host cannot be reached, the
 * page falls back to the connection error text; up leaves the page, and leaving early causes no
 * uncaught exception. A closed ad leads to a new request with a test device.
 */
package tk.yunus.jsonviewer

import android.os.Environment
import android.webkit.WebView
import app.ads.AdHolder
import app.ads.TestDeviceAdLoader
import app.web.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import org.robolectric.fakes.RoboMenuItem
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyAndAdsTest {
    @Test
    fun thePrivacyPageShowsTheConnectionErrorWhenThePageCantBeHadAndUpLeavesIt() {
        // The page's host is reached through a proxy on this machine that is not listening
        val closedPort = ServerSocket(0).use { it.localPort }
        // HTTPS connections go through this proxy, so the page's request fails without reaching
        // the network.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", closedPort.toString())
        try {
            val activity = Screen.start()
            Screen.clickMenu(activity, R.string.privacy_policy)
            val webView = activity.supportFragmentManager.fragments.last().view as WebView
            // Waits until the fragment has put its fallback text in the WebView.
            Screen.waitFor { shadowOf(webView).lastLoadData != null }
            assertEquals(activity.getString(R.string.connection_error), shadowOf(webView).lastLoadData.data)

            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
            Screen.idle()
            assertTrue(activity.supportFragmentManager.fragments.isEmpty())

            // Left before the page could be had: the page's request must not crash the app
            val crashes = mutableListOf<Throwable>()
            // Gathers exceptions left uncaught on any thread, where a late failure of the request
            // would surface.
            Thread.setDefaultUncaughtExceptionHandler { _, throwable -> crashes.add(throwable) }
            Screen.clickMenu(activity, R.string.privacy_policy)
            // Back right away, before the request has failed.
            activity.onBackPressed()
            // About one second for the request to fail and for its result to reach the main
            // thread.
            repeat(40) { Thread.sleep(25); Screen.idle() }
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
            // Restores the proxy settings and the handler so later tests run without them.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }

    @Test
    fun afterAnAdClosesTheNextIsAskedForWithTheTestDevice() {
        Screen.start()
        val listener = AdHolder.adView.adListener as TestDeviceAdLoader
        // The ad view's listener holds the same loader that MainActivity put in AdHolder.
        assertSame(AdHolder.adLoader, listener.loader)
        listener.onAdClosed()
        assertEquals(setOf("B3EEABB8EE11C2BE770B684D95219ECB"), AdHolder.adLoader.lastRequest.testDevices)
    }
}
