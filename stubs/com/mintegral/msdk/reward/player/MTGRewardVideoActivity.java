/* Stand-in for the Mintegral SDK's rewarded video activity (the real SDK isn't rebuilt): only named. */
package com.mintegral.msdk.reward.player;

import android.app.Activity;

public class MTGRewardVideoActivity extends Activity {
}
