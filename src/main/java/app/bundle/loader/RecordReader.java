package app.bundle.loader;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads records prefixed by a little-endian 32-bit length; an empty array signals the end of the stream.
 */
class RecordReader {

    static byte[] readRecord(DataInputStream dataStream) throws IOException {
        // read size
        ByteBuffer sizeBuffer = ByteBuffer.allocate(4);
        byte[] bytes;
        // EOF anywhere in the prefix, even after one to three bytes, ends the stream. A stored
        // length of 0 looks the same to the caller.
        try {
            dataStream.readFully(sizeBuffer.array());
        } catch (EOFException e) { bytes = new byte[0]; return bytes; }

        // extract size from buffer
        int size = sizeBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();

        // read bytes
        bytes = new byte[size];
        dataStream.readFully(bytes);

        return bytes;
    }
}
