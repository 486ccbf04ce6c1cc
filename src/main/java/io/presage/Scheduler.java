package io.presage;

import kotlin.jvm.functions.Function0;

/**
 * Runs background work for the scheduled jobs; success and failure are both reported, on the main
 * thread.
 */
public final class Scheduler {

    public static final class Builder {
        /**
         * Same threading as Task: work off the main thread, callbacks on it.
         */
        public static Task run(Function0 work) {
            return Task.run(work);
        }

        private Builder() {
        }
    }

    private Scheduler() {
    }
}
