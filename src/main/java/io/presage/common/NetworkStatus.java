package io.presage.common;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class NetworkStatus {
    private static int state;
    public static final NetworkStatus INSTANCE = new NetworkStatus();
    private static List<NetworkCallback> listeners;

    static {
        // Synchronized so callbacks can be queued from several threads.
        List list = Collections.synchronizedList(new LinkedList());
        Intrinsics.checkNotNullExpressionValue(list, "Collections.synchronizedList(LinkedList())");
        listeners = list;
    }

    /**
     * state 2 is active, 1 is starting and 0 is idle.
     */
    public static boolean isActive() {
        return state == 2;
    }

    public static boolean isStarting() {
        return state == 1;
    }

    private static boolean isIdle() {
        return state == 0;
    }

    /**
     * Starting: onStarted fires at once. Active: the callback is queued and not called here. Idle:
     * onIdle fires at once. Any other state drops it.
     */
    public final void dispatch(NetworkCallback callback) {
        if (NetworkStatus.isStarting()) {
            callback.onStarted();
            return;
        }
        if (NetworkStatus.isActive()) {
            listeners.add(callback);
        } else {
            if (!NetworkStatus.isIdle()) {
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
        if (newState == 2) return;
        List<NetworkCallback> queued;
        synchronized (listeners) {
            queued = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (NetworkCallback callback : queued) INSTANCE.dispatch(callback);
    }

    public static final String getVersion() {
        return "3.0.32-moat";
    }

    private NetworkStatus() {
    }
}
