package io.presage;

/**
 * A tracking event known by its name alone ("LOAD", "SHOW").
 */
public final class NamedString extends NameHolder {
    public NamedString(String name) {
        super(name, (byte) 0);
    }
}
