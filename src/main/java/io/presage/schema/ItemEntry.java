/*
 * Reader for one item table that exposes a name and four int fields. Each accessor looks up its
 * vtable slot and returns null or 0 when the field is absent.
 */
package io.presage.schema;

import io.presage.flatbuffers.Table;

import java.nio.ByteBuffer;

public class ItemEntry extends Table {
    public ItemEntry init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }


    public String name() {
        // Slots start at 12, so fields 0 to 3 have no accessor here.
        int o = offset(12);
        return o != 0 ? string(o + bb_pos) : null;
    }

    public int width() {
        int o = offset(14);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int height() {
        int o = offset(16);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int depth() {
        int o = offset(18);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public int count() {
        int o = offset(20);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
}
