/*
 * Checks that the "drateno.server" system property replaces only the scheme and host of a request
 * URL, keeping the path and query, and that without it the URL is unchanged. The property is
 * global, so it is cleared after each test.
 */
package com.drateno.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestFactoryTest {

    @After
    public void clearSetting() {
        System.clearProperty("drateno.server");
    }

    @Test
    public void serverSettingReplacesOnlySchemeAndHost() {
        String url = "https://ocd.configapi.example/configfiles/a1.json?v=2";
        assertEquals(url, HttpRequestFactory.createDefaultRequest(url).getUrl());
        System.setProperty("drateno.server", "http://127.0.0.1:8000");
        assertEquals("http://127.0.0.1:8000/configfiles/a1.json?v=2",
                HttpRequestFactory.createRequest(url, HttpMethod.POST).getUrl());
    }
}
