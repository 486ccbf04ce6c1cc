package io.presage;

/**
 * Closes an ad and shows or hides the SDK's close button for it.
 */
public abstract class CloseButtonController {
    protected final MraidStateHandler stateHandler;

    public CloseButtonController(MraidStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public abstract void close();

    public abstract void setCloseButtonVisible(boolean visible);
}
