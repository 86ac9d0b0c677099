/*
 * Robolectric tests of the ad config flow. A local HttpServer answers /ad_config.json with a
 * chosen code and body, and AdConfigLoader fetches it through the "adconfig.url" property. The
 * tests then check which keys PrefsHelper keeps and which ad views the launcher builds from them.
 * Each test resets AdManager's static fields and points the property at a fresh port, and load()
 * blocks until the answer has been served and handed to the main looper.
 */
package mx.oblenex.hd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mx.oblenex.hd.player.videoplayer.AdConfigLoader;
import mx.oblenex.hd.player.videoplayer.AdManager;
import mx.oblenex.hd.player.videoplayer.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private HttpServer server;
    /**
     * answerCode and answer are set by load() and read by the server's handler; answered is
     * volatile because the handler's thread bumps it while the test thread polls it.
     */
    private int answerCode;
    private String answer;
    private volatile int answered;

    @Before
    public void configServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad_config.json", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answerCode, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the exchange is closed, so a changed count means the whole body
            // has been sent.
            answered++;
        });
        server.start();
        System.setProperty("adconfig.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // AdManager keeps static state across the tests in one process, so each test starts from
        // "load" with no interstitial.
        AdManager.adLoadState = "load";
        AdManager.admobInterstitial = null;
    }

    @After
    public void stopServer() {
        // Cleared so that later tests fall back to ApiClient's default address.
        System.clearProperty("adconfig.url");
        server.stop(0);
    }

    /**
     * The tests expect ads_type "0" to keep the g_ keys, "1" to keep the f_ keys and "2" to clear
     * both.
     */
    private static String config(String adsType) {
        return "{\"app\": {\"mx.oblenex.hd.player\": {\"ads_type\": \"" + adsType + "\", \"g_banner\": \"gb\","
                + " \"g_interstitial\": \"gi\", \"f_banner\": \"fb\", \"f_interstitial\": \"fi\"}}}";
    }

    /** Loads the config as the app's start does and waits for its answer. */
    private void load(int code, String body) throws Exception {
        answerCode = code;
        answer = body;
        // The counter is taken before the call, so the wait ends on this load's answer and not on
        // an earlier one.
        int before = answered;
        new AdConfigLoader().loadAdConfig();
        // The server has answered, and the HTTP client's thread, named after the call while it
        // runs, has handed the answer to the main thread.
        for (int waited = 0; waited < 10000 && (answered == before || callRunning()); waited += 10) {
            // Bounded to about ten seconds in 10 ms steps; on a timeout it falls through to the
            // asserts rather than hanging.
            Thread.sleep(10);
        }
        // Runs what was posted to the main looper, so the asserts see the saved keys.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    private static String saved(String key) {
        // "none" marks a key that was never written, which is distinct from the cleared keys that
        // ads_type "2" leaves.
        return PrefsHelper.getString(RuntimeEnvironment.getApplication(), key, "none");
    }

    private static RelativeLayout bannerOfLauncher() throws Exception {
        return Start.launch().findViewById(R.id.ad_container);
    }

    @Test
    public void admobConfigIsSavedAndItsAdsShow() throws Exception {
        load(200, config("0"));
        assertEquals("0", saved("ADSTYPE"));
        assertEquals("gb", saved("BANNER"));
        assertEquals("gi", saved("INTERSTITIAL"));

        // The launcher's start lets the ads load: the interstitial shows and is closed again.
        RelativeLayout container = bannerOfLauncher();
        TextView banner = (TextView) container.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        // The test expects the ad view to be a TextView subclass whose text ends with the
        // configured banner key.
        assertTrue(banner.getText().toString().endsWith("gb"));
        assertEquals(View.VISIBLE, container.getVisibility());
        // The interstitial object exists and adLoadState is back at "load", which is the state
        // after it was shown and closed.
        assertNotNull(AdManager.admobInterstitial);
        assertEquals("load", AdManager.adLoadState);
    }

    @Test
    public void emptyAdmobInterstitialKeyLeavesTheNextKeyFreeToLoad() throws Exception {
        // A blanked interstitial key must leave no interstitial object, and it must not block the
        // next load, which has a real key.
        load(200, config("0").replace("\"gi\"", "\"\""));
        bannerOfLauncher();
        assertNull(AdManager.admobInterstitial);

        load(200, config("0"));
        bannerOfLauncher();
        assertNotNull(AdManager.admobInterstitial);
    }

    @Test
    public void audienceNetworkConfigSavesItsKeysAndShowsItsBanner() throws Exception {
        load(200, config("1"));
        assertEquals("fb", saved("BANNER"));
        assertEquals("fi", saved("INTERSTITIAL"));
        TextView banner = (TextView) bannerOfLauncher().getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertTrue(banner.getText().toString().endsWith("fb"));
    }

    @Test
    public void otherAdsTypeTurnsAdsOff() throws Exception {
        load(200, config("2"));
        assertEquals("", saved("BANNER"));
        assertEquals("", saved("INTERSTITIAL"));
        // With ads off, the banner container gets no child at all.
        assertEquals(0, bannerOfLauncher().getChildCount());
    }

    @Test
    public void failedOrForeignAnswerKeepsTheSavedKeys() throws Exception {
        load(200, config("1"));
        // Both a 500 answer and a config that has no entry for this package leave the keys from
        // the first load untouched.
        load(500, config("0"));
        load(200, "{\"app\": {\"another.app\": {}}}");
        assertEquals("1", saved("ADSTYPE"));
        assertEquals("fb", saved("BANNER"));
    }
}
