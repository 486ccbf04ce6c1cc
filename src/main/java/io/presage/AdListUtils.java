package io.presage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class AdListUtils {

    /**
     * A new mutable list, so the caller may remove from it.
     */
    public static <T> List<T> toList(Collection<T> items) {
        return new ArrayList<>(items);
    }

    private AdListUtils() {
    }
}
