package io.presage;

/**
 * Gives the MRAID URL handler that goes before the SDK's own bridge.
 */
public interface MraidHandlerProvider {
    /**
     * May return null; then the SDK's own bridge handles every command.
     */
    Rule getHandler();
}
