/*
 * Checks that ManifestHelper logs an error under the SDK tag for each listed activity or meta-data
 * key the test app's manifest lacks. Among the listed activities, only
 * com.google.android.gms.ads.AdActivity is reported.
 */
package com.drateno.config.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;

import com.drateno.config.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestHelperTest {

    @After
    public void logOff() {
        Logger.setLogEnabled(false);
    }

    @Test
    public void namesOnlyWhatTheManifestLacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Logging must be on for errors to be written; logOff switches it off again after the
        // test.
        Logger.setLogEnabled(true);
        ManifestHelper.registerActivities(activity, Arrays.asList("io.presage.EulaActivity", "com.google.android.gms.ads.AdActivity"));
        ManifestHelper.registerMetaData(activity, Arrays.asList("applovin.sdk.key"));
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drateno-games-sdk")) {
            // Only ERROR-level lines are kept, so other output under the tag does not matter.
            if (item.type == Log.ERROR) errors.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "ManifestHelper activity missing in AndroidManifest.xml: com.google.android.gms.ads.AdActivity",
                "ManifestHelper meta-data missing in AndroidManifest.xml: applovin.sdk.key"), errors);
    }
}
