package io.presage;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Web views preloaded for ads, by ad id. A view not taken within an hour expires: cleanUp drops it
 * and tells the listener it was loaded for.
 */
public final class WebViewPool {
    public static final WebViewPool INSTANCE = new WebViewPool();
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long MAX_AGE_MILLIS = 60 * 60 * 1000L;
    private static final Map<String, Entry> entries = new HashMap<>();

    static void put(Ad ad, AdWebView view, AdEventListener listener) {
        // One view per ad id; a newer preload replaces and destroys the older one without telling
        // its listener.
        Entry old = entries.put(ad.getId(), new Entry(ad, view, listener));
        if (old != null) old.view.destroy();
    }

    /**
     * The preloaded view, which leaves the pool, or null.
     */
    public static AdWebView take(String adId) {
        // Removed on take, so a preloaded view is handed out only once.
        Entry entry = entries.remove(adId);
        return entry == null ? null : entry.view;
    }

    public static void cleanUp() {
        // Elapsed realtime ignores wall-clock changes and keeps counting in deep sleep.
        long now = SystemClock.elapsedRealtime();
        Iterator<Entry> iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            // An entry loaded at 1,000,000 ms expires once now passes 4,600,000 ms.
            if (now - entry.loadedAt > MAX_AGE_MILLIS) {
                // Removed through the iterator to avoid a ConcurrentModificationException.
                iterator.remove();
                entry.view.destroy();
                entry.listener.onAdExpired(entry.ad);
            }
        }
    }

    private static final class Entry {
        final Ad ad;
        final AdWebView view;
        final AdEventListener listener;
        /**
         * Set when the entry is created, meaning when the view is put, not when loading ends.
         */
        final long loadedAt = SystemClock.elapsedRealtime();

        Entry(Ad ad, AdWebView view, AdEventListener listener) {
            this.ad = ad;
            this.view = view;
            this.listener = listener;
        }
    }

    private WebViewPool() {
    }
}
