/*
 * Abstract base that stores a fixed name. The public constructor ignores its byte argument.
 */
package io.presage;

public abstract class NameHolder {

    private final String name;

    public final String getName() {
        return this.name;
    }

    private NameHolder(String name) {
        this.name = name;
    }

    public NameHolder(String name, byte b) {
        this(name);
    }

}
