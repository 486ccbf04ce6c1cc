/*
 * Base for generated FlatBuffers table readers. bb_pos marks a table inside bb, and the helpers
 * resolve fields through its vtable, follow relative offsets, and read strings and vectors.
 */
package io.presage.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class Table {

    protected int bb_pos;
    protected ByteBuffer bb;

    protected int offset(int vtable_offset) {
        // The table's first int is a signed distance back to its vtable.
        int vtable = bb_pos - bb.getInt(bb_pos);
        // A slot past the vtable's stored length means the field was never written, so the method
        // returns 0.
        return vtable_offset < bb.getShort(vtable) ? bb.getShort(vtable + vtable_offset) : 0;
    }

    protected int indirect(int offset) {
        return offset + bb.getInt(offset);
    }

    protected String string(int offset) {
        // Strings are length-prefixed UTF-8: o points at the int length and the bytes follow it.
        int o = offset + bb.getInt(offset);
        if(bb.hasArray())
            return new String(bb.array(), o + 4, bb.getInt(o), Charset.forName("UTF-8"));
        byte[] buf = new byte[bb.getInt(o)];
        // The position is restored afterwards so this read does not disturb other users of bb.
        int old = bb.position();
        bb.position(o + 4);
        bb.get(buf);
        bb.position(old);
        return new String(buf, 0, buf.length, Charset.forName("UTF-8"));
    }

    protected int vectorLength(int offset) {
        int o = offset + bb_pos;
        o += bb.getInt(o);
        return bb.getInt(o);
    }

    protected int vector(int offset) {
        offset += bb_pos;
        return offset + bb.getInt(offset) + 4;
    }

    protected ByteBuffer sliceVector(int offset, int size) {
        int o = offset(offset);
        if (o == 0) return null;
        int old = bb.position();
        int pos = vector(o);
        bb.position(pos);
        ByteBuffer r = bb.slice().order(ByteOrder.LITTLE_ENDIAN);
        bb.position(old);
        // The limit is in bytes: element count times element size.
        r.limit(vectorLength(o) * size);
        return r;
    }
}
