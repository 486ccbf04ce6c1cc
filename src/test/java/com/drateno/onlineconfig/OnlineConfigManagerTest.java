package com.drateno.onlineconfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {

    private static final String KEY = "demo_game_key";
    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    @After
    public void tearDown() {
        ConfigRoute.failWith(0);
        backend.stop();
    }

    /** Forgets what a process keeps in memory; the files stay, as on a restart. */
    private void newProcess() throws Exception {
        setStatic(OnlineConfigManager.class, "instance", null);
        setStatic(OnlineConfigManager.class, "lastFetchTime", 0L);
        setStatic(OnlineConfigManager.class, "preferenceStore", null);
        setStatic(PreferenceStore.class, "instance", null);
        setStatic(HttpManager.class, "instance", null);
        HttpManager.getInstance().init(app);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private int broadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("cn.drateno.broadcastreceiverregister.OnlineConfig".equals(intent.getAction())) n++;
        }
        return n;
    }

    private void awaitBroadcasts(int n) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (broadcasts() < n && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(n, broadcasts());
    }

    private JSONObject sent(int index) throws Exception {
        List<StubBackend.Received> posts = backend.received("/config/getData/");
        return new JSONObject(new String(posts.get(index).body, StandardCharsets.UTF_8));
    }

    @Test
    public void fetchesCachesAndThenIsUpToDate() throws Exception {
        OnlineConfigManager.getInstance().init(app, KEY);
        assertEquals("off", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        awaitBroadcasts(1);
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        assertEquals("0", sent(0).getString("data_identifer"));
        String fetchedAt = PreferenceStore.getInstance(app).getString("timestamp_getdata");

        newProcess();
        OnlineConfigManager.getInstance().init(app, KEY);
        // Answered from the cache before the network replies.
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        awaitBroadcasts(2);
        assertFalse("0".equals(sent(1).getString("data_identifer")));
        // "Up to date" (error_code 10) keeps the cache; only a new config is stored again.
        assertEquals(fetchedAt, PreferenceStore.getInstance(app).getString("timestamp_getdata"));
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "off"));
        assertTrue(backend.received("/configfiles/").isEmpty());
    }

    @Test
    public void apiErrorFallsBackToTheCdnFile() throws Exception {
        ConfigRoute.failWith(7);
        OnlineConfigManager.getInstance().init(app, KEY);
        awaitBroadcasts(1);
        assertEquals(1, backend.received("/configfiles/" + CryptoUtil.hash(KEY) + ".json").size());
        assertEquals("on", OnlineConfigManager.getInstance().getConfigValue("Platform_VideoAdMasterSwitch", "off"));
    }

    @Test
    public void emptyAppKeyFetchesNothing() throws Exception {
        OnlineConfigManager.getInstance().init(app, "");
        OnlineConfigManager.getInstance().fetchOnlineConfig(app);
        shadowOf(getMainLooper()).idle();
        assertTrue(backend.received("/").isEmpty());
        assertFalse(OnlineConfigManager.getInstance().hasConfigData());
    }
}
