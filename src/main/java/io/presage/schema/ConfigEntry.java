/*
 * Reader for one config table that returns key, value, priority and timestamp from fixed vtable
 * slots. A missing field reads as null for strings and 0 for numbers.
 */
package io.presage.schema;

import io.presage.flatbuffers.Table;

import java.nio.ByteBuffer;

public class ConfigEntry extends Table {
    public ConfigEntry init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }


    public String key() {
        int o = offset(4);
        return o != 0 ? string(o + bb_pos) : null;
    }

    public String value() {
        int o = offset(6);
        return o != 0 ? string(o + bb_pos) : null;
    }

    public int priority() {
        int o = offset(10);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public long timestamp() {
        int o = offset(26);
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }
}
