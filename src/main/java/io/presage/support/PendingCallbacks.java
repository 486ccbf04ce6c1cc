/*
 * Process-wide static callback registry: runPending fires the single pending callback at most once
 * and then clears it, while runAll invokes every listener added so far, in insertion order, and
 * keeps them all for later calls.
 */
package io.presage.support;

import java.util.ArrayList;

public class PendingCallbacks {

    private static Callback pending;

    private static ArrayList<Callback> listeners = new ArrayList<Callback>();

    public static void runPending() {
        if (pending != null) {
            pending.onDone();
            pending = null;
        }
    }

    public static void addListener(Callback listener) {
        listeners.add(listener);
    }

    public static void runAll() {
        for (Callback l : listeners) {
            l.onDone();
        }
    }

}
