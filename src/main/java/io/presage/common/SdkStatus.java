package io.presage.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class SdkStatus {
    private static int state;
    public static final SdkStatus INSTANCE = new SdkStatus();
    private static List<StartCallback> listeners;

    static {
        // Synchronized so callbacks can be queued from several threads.
        listeners = Collections.synchronizedList(new LinkedList<StartCallback>());
    }

    /**
     * state 2 is starting, 1 is started and 0 is idle.
     */
    public static boolean isStarting() {
        return state == 2;
    }

    public static boolean isStarted() {
        return state == 1;
    }

    private static boolean isIdle() {
        return state == 0;
    }

    /**
     * Started: onStarted fires at once. Starting: the callback is queued and not called here. Idle:
     * onIdle fires at once. Any other state drops it.
     */
    public final void dispatch(StartCallback callback) {
        if (SdkStatus.isStarted()) {
            callback.onStarted();
            return;
        }
        if (SdkStatus.isStarting()) {
            listeners.add(callback);
        } else {
            if (!SdkStatus.isIdle()) {
                return;
            }
            callback.onIdle();
        }
    }

    /**
     * Leaving the queueing state (2) dispatches the queued callbacks again under the new state.
     */
    public static void setState(int newState) {
        state = newState;
        // Entering starting keeps the queue; callbacks wait for the next state.
        if (newState == 2) return;
        List<StartCallback> queued;
        synchronized (listeners) {
            // Copied and cleared under the lock, so dispatch runs outside it and new callbacks are
            // not lost.
            queued = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (StartCallback callback : queued) INSTANCE.dispatch(callback);
    }

    public static final String getVersion() {
        return "3.0.32-moat";
    }

    private SdkStatus() {
    }
}
