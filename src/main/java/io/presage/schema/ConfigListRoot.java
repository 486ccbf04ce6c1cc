package io.presage.schema;

import io.presage.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Accessor for a FlatBuffers table whose only field, slot 4, is a vector of ConfigEntry tables.
 */
public class ConfigListRoot extends Table {
    public static ConfigListRoot getRootAs(ByteBuffer _bb) {
        // The byte order is set on the caller's buffer, not on a copy.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The root table's offset is stored relative to the buffer's current position, not to
        // zero.
        return new ConfigListRoot().init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public ConfigListRoot init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * @param j an index over the vector length.
     * @return the config at index j.
     */
    public ConfigEntry config(int j) {
        return config(new ConfigEntry(), j);
    }

    /**
     * Initialize the {@code obj} at {@code j}.
     *
     * @param obj {@link ConfigEntry} which will be initialized.
     * @param j   an index over the vector length.
     * @return the object.
     */
    public ConfigEntry config(ConfigEntry obj, int j) {
        int o = offset(4);
        // j must be below configLength(). Vector slots hold relative offsets, so each one is
        // followed with indirect.
        return o != 0 ? obj.init(indirect(vector(o) + j * 4), bb) : null;
    }

    public int configLength() {
        int o = offset(4);
        // An absent vector reads as length 0, so callers can loop without a null check.
        return o != 0 ? vectorLength(o) : 0;
    }
}
