/*
 * Builds a device profile from the locale, time zone, advertising id, consent, package, display
 * and runtime properties, and posts it as JSON. Companion.getInstance makes a new instance on each
 * call, around the application context. sync initializes Settings for the service process before
 * it reads the HTTP client. Success answers go through ProfigStore.store, which keeps one only
 * when it parses.
 */
package io.presage;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import io.presage.finder.model.Profig;
import io.presage.network.ResponseCallback;
import io.presage.network.Settings;
import io.presage.support.Formatter;

import java.util.Locale;

/**
 * The profig sync: sends the device's profile to the "profig" route and keeps the answer in
 * ProfigStore. An error answer leaves the stored profig as it was.
 */
public final class ProfigSync {
    public static final Companion INSTANCE = new Companion();
    private final Context context;

    public static final class Companion {
        public final ProfigSync getInstance(Context context) {
            // Keeping the application context rather than the caller's means an activity passed in
            // is not held by the sync.
            return new ProfigSync(context.getApplicationContext());
        }

        private Companion() {
        }
    }

    /**
     * Blocks until the answer is in, so it runs on a background thread.
     */
    public static void sync(final ProfigSync profig) {
        Settings settings = Settings.getInstance();
        // Settings is initialized before its HTTP client is read on the next line; no ready
        // listener is passed.
        settings.initialize(profig.context, Settings.ProcessType.SERVICE_PROCESS, null);
        settings.getHttpClient().execute("profig", 1, profig.buildRequest().toJson(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                ProfigStore.store(profig.context, data);
            }

            @Override
            public void onError(int code, String failureReason) {
            }
        }, null);
    }

    private Profig buildRequest() {
        Profig request = new Profig();
        request.setTimezone(Formatter.getTimezone());
        request.setAaid(Settings.getInstance().getAdvertisingId());
        request.setLanguageCode(Locale.getDefault().getLanguage());
        request.setCountryCode(Locale.getDefault().getCountry());
        // Consent is a Boolean that stays null until setConsent is called, so the request may
        // carry no opt-in value at all.
        request.setAaidOptin(Presage.getInstance().getConsent());
        request.setPackageName(context.getPackageName());
        Profig.Device device = new Profig.Device();
        device.setName(Build.MODEL);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels plus the density factor: a 1080 by 1920 display at density
        // 2.625 sends those three numbers.
        device.setScreen(new Profig.Screen(metrics.widthPixels, metrics.heightPixels, metrics.density));
        device.setOsVersion(Build.VERSION.RELEASE);
        // These runtime properties come back null when the system has not set them.
        device.setVmName(System.getProperty("java.vm.name"));
        device.setPhoneArch(System.getProperty("os.arch"));
        device.setVmVersion(System.getProperty("java.vm.version"));
        request.setDevice(device);
        return request;
    }

    private ProfigSync(Context context) {
        this.context = context;
    }
}
