/*
 * Entry point for a buffer holding a vector of item tables. getRootAs sets little-endian order and
 * follows the root offset stored at the buffer's position.
 */
package io.presage.schema;

import io.presage.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ItemListRoot extends Table {
    public static ItemListRoot getRootAs(ByteBuffer _bb) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return new ItemListRoot().init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public ItemListRoot init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public ItemEntry item(int j) {
        // Allocates a new reader on each call; the two-argument form reuses one.
        return item(new ItemEntry(), j);
    }

    public ItemEntry item(ItemEntry obj, int j) {
        int o = offset(4);
        // Vector elements are 4-byte offsets, and indirect turns element j into its table's
        // position. j must be below itemLength, and it is not checked here.
        return o != 0 ? obj.init(indirect(vector(o) + j * 4), bb) : null;
    }

    public int itemLength() {
        int o = offset(4);
        return o != 0 ? vectorLength(o) : 0;
    }
}
