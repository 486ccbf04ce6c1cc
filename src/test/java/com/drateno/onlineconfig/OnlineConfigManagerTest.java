/*
 * Tests OnlineConfigManager's fetch, cache and fallback. Each test calls init with an app key,
 * reads values through getConfigValue and counts the broadcasts carrying the OnlineConfig action.
 * Meanwhile the backend records the /config/getData/ posts and any /configfiles/ request.
 * ConfigRoute.failWith sets an error code for the config API to return, and tearDown puts it back
 * to 0 so later tests get normal answers.
 */
package com.drateno.onlineconfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drateno.advert.open.AdTestSupport;
import com.drateno.config.CryptoUtil;
import com.drateno.config.PreferenceStore;
import com.drateno.http.HttpManager;
import com.drateno.stub.ConfigRoute;
import com.drateno.stub.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest extends AdTestSupport {

    private static final String KEY = "demo_game_key";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager fetches through HttpManager, which needs the application first.
        HttpManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        ConfigRoute.failWith(0);
    }

    private int broadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("cn.drateno.broadcastreceiverregister.OnlineConfig".equals(intent.getAction())) n++;
        }
        return n;
    }

    private void awaitBroadcasts(int n) throws Exception {
        await(() -> broadcasts() >= n);
        // Waits for at least n, then demands exactly n, so an extra broadcast fails the test.
        assertEquals(n, broadcasts());
    }

    private JSONObject sent(int index) throws Exception {
        List<StubBackend.Received> posts = backend.received("/config/getData/");
        // Parses the body of the index-th config post as JSON.
        return new JSONObject(new String(posts.get(index).body, StandardCharsets.UTF_8));
    }

    @Test
    public void fetchesCachesAndThenIsUpToDate() throws Exception {
        OnlineConfigManager.getInstance().init(app, KEY);
        // Before any answer, the default passed in is returned.
        assertEquals("off", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        awaitBroadcasts(1);
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        // With nothing stored, the first post sends "0" as data_identifer.
        assertEquals("0", sent(0).getString("data_identifer"));
        String fetchedAt = PreferenceStore.getInstance(app).getString("timestamp_getdata");

        // A restart: what the process kept in memory is forgotten, the files stay.
        newProcess();
        // Forgetting in-memory state includes HttpManager's init, so it is done again.
        setUp();
        OnlineConfigManager.getInstance().init(app, KEY);
        // Answered from the cache before the network replies.
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        awaitBroadcasts(2);
        // The second post sends the identifier stored by the first answer.
        assertFalse("0".equals(sent(1).getString("data_identifer")));
        // "Up to date" (error_code 10) keeps the cache; only a new config is stored again.
        assertEquals(fetchedAt, PreferenceStore.getInstance(app).getString("timestamp_getdata"));
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        // No CDN file is requested while the API answers.
        assertTrue(backend.received("/configfiles/").isEmpty());
    }

    @Test
    public void aFetchedConfigReplacesTheCachedOneAtOnce() throws Exception {
        cache(app, new JSONObject().put("ga_onoff", "cached"));
        OnlineConfigManager.getInstance().init(app, KEY);
        // The cached value is served at once, and the fetched one replaces it when the broadcast
        // arrives.
        assertEquals("cached", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        awaitBroadcasts(1);
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
    }

    @Test
    public void apiErrorFallsBackToTheCdnFile() throws Exception {
        // The API answers with error 7, which sends the manager to the CDN file named after the
        // hash of the key.
        ConfigRoute.failWith(7);
        cache(app, new JSONObject().put("Platform_VideoAdMasterSwitch", "cached"));
        OnlineConfigManager.getInstance().init(app, KEY);
        assertEquals("cached", OnlineConfigManager.getInstance().getConfigValue("Platform_VideoAdMasterSwitch", "off"));
        awaitBroadcasts(1);
        assertEquals(1, backend.received("/configfiles/" + CryptoUtil.hash(KEY) + ".json").size());
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("Platform_VideoAdMasterSwitch", "off"));
        // This value is only in the CDN file, so it proves the file was read and taken up.
        assertEquals("New levels this week", OnlineConfigManager.getInstance().getConfigValue("game_notice", ""));
    }

    @Test
    public void aStoredNonNumericIdentifierFailsTheCdnFallbackQuietly() throws Exception {
        ConfigRoute.failWith(7);
        cache(app, new JSONObject().put("ga_onoff", "cached"));
        // An earlier API answer that held a null data_identifer.
        PreferenceStore.getInstance(app).putString("data_identifer", "null");
        OnlineConfigManager.getInstance().init(app, KEY);
        await(() -> backend.received("/configfiles/").size() == 1);
        // Like an unreadable file, the failure lets the next fetch go at once.
        await(() -> {
            OnlineConfigManager.getInstance().fetchOnlineConfig(app);
            return backend.received("/config/getData/").size() == 2;
        });
        // Neither the failed API answer nor the failed file sends a broadcast, and the cached
        // value stays.
        assertEquals(0, broadcasts());
        assertEquals("cached", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
    }

    @Test
    public void emptyAppKeyFetchesNothing() throws Exception {
        OnlineConfigManager.getInstance().init(app, "");
        OnlineConfigManager.getInstance().fetchOnlineConfig(app);
        shadowOf(getMainLooper()).idle();
        // No request of any kind reaches the backend for an empty key, and no config data is held.
        assertTrue(backend.received("/").isEmpty());
        assertFalse(OnlineConfigManager.getInstance().hasConfigData());
    }
}
