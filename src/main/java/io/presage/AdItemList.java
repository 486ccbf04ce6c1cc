package io.presage;

import java.util.List;

public final class AdItemList {

    private final List<Ad2> items;

    public final List<Ad2> getItems() {
        return this.items;
    }

    /**
     * Keeps the given list itself, so later changes to it show through getItems().
     */
    public AdItemList(List<Ad2> list) {
        this.items = list;
    }

}
