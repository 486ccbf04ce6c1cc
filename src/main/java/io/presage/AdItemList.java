/*
 * Holds the Ad list passed to its constructor and hands back that same list reference, without
 * copying.
 */
package io.presage;

import java.util.List;

public final class AdItemList {

    private final List<Ad> items;

    public final List<Ad> getItems() {
        return this.items;
    }

    public AdItemList(List<Ad> list) {
        this.items = list;
    }

}
