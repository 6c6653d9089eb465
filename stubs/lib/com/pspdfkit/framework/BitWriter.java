// Stand-in for the PDF SDK's internal flat buffer writer (com.pspdfkit.framework.BitWriter).
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BitWriter {
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    private void grow(int bytes) {
        if (buffer.remaining() >= bytes) return;
        ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }

    /** Pads so that {@code additionalBytes} more bytes start at a multiple of {@code alignment}. */
    public void align(int alignment, int additionalBytes) {
        int pad = (alignment - (buffer.position() + additionalBytes) % alignment) % alignment;
        grow(pad);
        for (int i = 0; i < pad; i++) buffer.put((byte) 0);
    }

    public void putInt(int value) { grow(4); buffer.putInt(value); }

    public void putFloat(float value) { grow(4); buffer.putFloat(value); }

    public int offset() { return buffer.position(); }
}
