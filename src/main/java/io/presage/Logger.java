package io.presage;

/**
 * The SDK's logger. Its log calls were stripped from this build, so only the instance is left.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }
}
