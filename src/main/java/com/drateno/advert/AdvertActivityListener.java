/*
 * Callbacks that pass application creation and each activity lifecycle stage on to ad code.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

public interface AdvertActivityListener {
    void onCreateApplication(Application application);
    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
}
