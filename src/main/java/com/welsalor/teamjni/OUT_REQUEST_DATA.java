/*
 * Holds one outgoing request in a fixed-size heap ByteBuffer; InitByteBuffer must run first to
 * size it, and PutByteToByteBuffer then appends bytes.
 */
package com.welsalor.teamjni;

import java.nio.ByteBuffer;

public class OUT_REQUEST_DATA {
    private int requestDataLen = 0;
    private ByteBuffer requestBuffer = null;

    public OUT_REQUEST_DATA() {

    }

    public void InitByteBuffer(int len) {
        requestDataLen = len;
        // Replaces any earlier buffer; the new one starts at position 0.
        requestBuffer = ByteBuffer.allocate(requestDataLen);
    }

    public void PutByteToByteBuffer(byte[] bytes) {
        // Empty arrays are skipped; writing more bytes than remain throws BufferOverflowException.
        if (bytes.length != 0) {
            requestBuffer.put(bytes);
        }
    }

    public byte[] GetByteBufferBytes() {
        // Returns the whole backing array, of length requestDataLen, however many bytes were
        // written.
        return requestBuffer.array();
    }

    public int GetByteBufferLength() {
        return requestDataLen;
    }
}
