package io.presage;

import kotlin.jvm.functions.Function0;

public final class ProfigLoader {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Runs the fetch (which may sync over the network) off the main thread; the profig, or
         * null, comes back on the main thread.
         */
        public final Task load(Function0 fetch) {
            // The fetch may block; Task moves it off the caller's thread.
            return Task.run(fetch);
        }

        private Companion() {
        }
    }

    private ProfigLoader() {
    }
}
