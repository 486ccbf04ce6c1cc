/* Stand-in for the Mintegral SDK's ad activity (the real SDK isn't rebuilt): only named. */
package com.mintegral.msdk.activity;

import android.app.Activity;

public class MTGCommonActivity extends Activity {
}
