/*
 * Activity that shows EULA HTML from its launching intent in an MRAID web view inside a plain
 * FrameLayout. It needs both the "eula_content" and "mraid_js" string extras. With either one
 * missing the frame stays empty, and only a missing script is logged.
 */
package io.presage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.presage.support.DebugLog;

public class EulaActivity extends Activity {

    private static final String TAG = EulaActivity.class.getSimpleName();
    private MraidWebView eulaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);

        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }

        String eulaContent = extras.getString("eula_content");
        if (eulaContent != null) {
            String mraidJs = extras.getString("mraid_js");
            if (mraidJs == null) {
                DebugLog.error(TAG, "MRAID JavaScript source not found in intent.");
                return;
            } else {
                eulaView = new MraidWebView(this, eulaContent, mraidJs);
            }
        }

        // eulaView stays null when the content extra is absent, which leaves an empty frame.
        if (eulaView != null) {
            frame.addView(eulaView);
        }
    }

}
