package io.presage.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Writes from the end of bb toward the start. space counts the unused bytes in front of the
 * written data.
 */
public class Builder {
    ByteBuffer bb;
    int space;
    int minAlign;
    int[] vtable;
    int objectStart;
    int[] vtableOffsets;
    int numVtables;
    int vectorNumElems;


    static final Charset UTF8_CHARSET = Charset.forName("UTF-8");


    public Builder(int initial_size) {
        // Sizes of 0 or less become 1, so doubling in growBuffer always adds room.
        if (initial_size <= 0) initial_size = 1;
        space = initial_size;
        bb = allocate(initial_size);
        minAlign = 1;
        vtable = null;
        vtableOffsets = new int[16];
        numVtables = 0;
        vectorNumElems = 0;
    }


    static ByteBuffer allocate(int capacity) {

        ByteBuffer newbb = ByteBuffer.allocate(capacity);
        newbb.order(ByteOrder.LITTLE_ENDIAN);
        return newbb;
    }


    static ByteBuffer growBuffer(ByteBuffer bb) {
        int old_buf_size = bb.capacity();


        // A capacity of 2^30 or more would overflow int when doubled.
        if ((old_buf_size & 0xC0000000) != 0)
            throw new AssertionError(
                    "FlatBuffers: cannot grow buffer beyond 2 gigabytes.");

        int new_buf_size = old_buf_size << 1;
        bb.position(0);
        ByteBuffer nbb = allocate(new_buf_size);
        // Old data is copied into the upper half, so offsets measured from the end stay valid. For
        // example, 16 bytes grown to 32 occupy 16..31.
        nbb.position(new_buf_size - old_buf_size);
        nbb.put(bb);
        return nbb;

    }


    public int offset() {

        // Offsets are measured from the buffer's end, which is why they survive growth.
        return bb.capacity() - space;
    }

    /**
     * Add zero valued bytes to prepare a new entry to be added.
     */
    public void pad(int byte_size) {
        for (int i = 0; i < byte_size; i++)
            bb.put(--space, (byte) 0);
    }

    /**
     * Prepare to write an element of `size` after `additional_bytes`
     * have been written, e.g. if you write a string, you need to align
     * such the int length field is aligned to SIZEOF_INT, and the string
     * data follows it directly. If all you need to do is align, pass 0
     * for additional_bytes.
     */
    public void prep(int size, int   additional_bytes) {


        if (size > minAlign) minAlign = size;

        // Padding needed so that, after additional_bytes, the position is a multiple of size. size
        // must be a power of two. For example, 10 bytes used, 0 extra and size 4 gives 2.
        int align_size = ((~(bb.capacity() - space + additional_bytes)) + 1) &
                (size - 1);

        // Doubles until the padding, the element and the extra bytes all fit. space grows by
        // exactly the added capacity.
        while (space < align_size + size + additional_bytes) {

            int old_buf_size = bb.capacity();
            bb = growBuffer(bb);
            space += bb.capacity() - old_buf_size;

        }

        pad(align_size);


    }

    /**
     * The put methods do no alignment and no growth, so prep must reserve room first.
     */
    public void putByte(byte x)  { bb.put(--space, x);    }


    public void putShort(short x)  { bb.putShort(space-=2, x);   }


    public void putInt(int x)  { bb.putInt(space-=4, x);   }



    public void addByte(byte x) { prep(1, 0); putByte(x); }


    public void addShort(short x)     { prep(2, 0); putShort(x);     }


    public void addInt(int x)       { prep(4, 0); putInt(x);       }




    public void addOffset(int off) {
        prep(4, 0);

        // off must already be written, that is, lie closer to the buffer end.
        assert off <= offset();

        // Stores the distance from this int to the target. The +4 counts the int being written,
        // which offset() does not yet include.
        putInt(offset() - off + 4);
    }


    public void slotByte(int voffset, byte x, int d) {
        // Values equal to the default are not written. Readers get the default back from the
        // absent field.
        if (x != d) {
            addByte(x);
            trackField(voffset);
        }
    }


    /**
     * Start a new array/vector. Call endVector after this method to get an
     * offset to pass to addOffset.
     *
     * @param elem_size the size of each element in bytes.
     * @param num_elems number of elements in the vector.
     * @param alignment byte alignment.
     */
    public void      startVector(int elem_size, int num_elems, int alignment) {
        assertNotNested();
        vectorNumElems = num_elems;
        // Aligns the length prefix first, then the element data in case alignment is wider than an
        // int.
        prep(SIZEOF_INT, elem_size*num_elems);
        prep(alignment,  elem_size*num_elems); // Just in case alignment > int.
    }

    /**
     * Finish off writing the vector. Still sets the current offset as the
     * return value.
     */
    public int       endVector() {
        // Because writing goes backward, the length prefix lands in front of elements already
        // written.
        putInt(vectorNumElems);
        return offset();
    }



    public void slotOffset(int voffset, int   value, int   d) {
        if (value != d) {
            addOffset(value);
            trackField(voffset);
        }
    }


    public void        assertNotNested() {
        if (vtable != null)
            throw new AssertionError(
                    "FlatBuffers: object serialization must not be nested.");
    }


    public void             startObject(int numfields) {

        assertNotNested();
        // numfields fixes the vtable size. trackField indexes must be below it.
        vtable = new int[numfields];
        objectStart = offset();
    }



    public  void             trackField(int field) {
        // Records the field's end offset. endObject turns it into a distance from the table start.
        vtable[field] = offset();
    }



    public int              endObject() {
        assert(vtable != null);

        // Placeholder for the vtable offset, filled in below.
        addInt(0);
        int vtableloc = offset();


        for (int i = vtable.length - 1; i >= 0 ; i--) {


            // Written from last to first so the entries read in index order. 0 marks an absent
            // field.
            addShort((short)(vtable[i] != 0 ? vtableloc - vtable[i] : 0));
        }

        final int standard_fields = 2;
        // Object size comes first, then vtable size in bytes, (fields + 2) * 2. For example, 3
        // fields give 10.
        addShort((short)(vtableloc - objectStart));
        addShort((short) (( vtable.length + standard_fields) * SIZEOF_SHORT));

        int existing_vtable = 0;

        // Reuse an identical vtable written earlier, if there is one
        outer_loop:

        for (int i = 0; i < numVtables; i++) {

            // Compares the new vtable at space with each recorded one, length first, then every
            // short after it.
            int vt1 = bb.capacity() - vtableOffsets[i];
            int vt2 = space;
            short len = bb.getShort(vt1);
            if (len == bb.getShort(vt2)) {
                for (int j = SIZEOF_SHORT; j < len; j += SIZEOF_SHORT) {
                    if (bb.getShort(vt1 + j) != bb.getShort(vt2 + j)) {
                        continue outer_loop;
                    }
                }
                existing_vtable = vtableOffsets[i];
                break;
            }
        }


        if (existing_vtable != 0) {

            // Drops the just-written vtable by moving space back to the table start.
            space = bb.capacity() - vtableloc;

            // Table.offset subtracts this value from the table position to find the shared vtable.
            bb.putInt(space, existing_vtable - vtableloc);
        } else {

            if (numVtables == vtableOffsets.length)
                vtableOffsets = Arrays.copyOf(vtableOffsets, numVtables * 2);
            // The array doubles when full, so any number of distinct vtables can be recorded.
            vtableOffsets[numVtables++] = offset();


            // Points the table at the vtable written just before it.
            bb.putInt(bb.capacity() - vtableloc, offset() - vtableloc);
        }

        vtable = null;
        return vtableloc;
    }


    public void prepare(int rootTable) {

        // Aligns so the root offset and all data meet the largest alignment used.
        prep(minAlign, SIZEOF_INT);


        addOffset(rootTable);
        // Readable data starts at space. toBytes copies from there to the end.
        bb.position(space);

    }


    public byte[] bytesAt(int pos, int size) {

        byte[] result = new byte[size];

        // This moves bb's position as a side effect.
        bb.position(pos);

        bb.get(result);

        return result;
    }

    public byte[] toBytes() {

        return bytesAt(space, bb.capacity() - space);

    }


    public static final int SIZEOF_SHORT = 2;
    public static final int SIZEOF_INT = 4;
}
