/*
 * Frames byte packets over a pair of streams. Each packet is a 3-byte header, a signed 16-bit
 * big-endian length followed by a flag byte, and then the payload, which is deflated when it is
 * larger than 1460 bytes. Reads and writes use separate fixed buffers that also cap a packet's
 * wire size, so one reading thread and one writing thread never share buffer state.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class PacketStream {

    private final DataInputStream input;
    private final DataOutputStream output;
    private final byte[] readBuffer, writeBuffer;

    public PacketStream(InputStream input, OutputStream output) {
        // The default size 32767 is the largest value the signed 16-bit length field can carry.
        this(input, output, 32767);
    }

    PacketStream(InputStream input, OutputStream output, int bufferSize) {
        this.input = new DataInputStream(input);
        this.output = new DataOutputStream(output);

        this.readBuffer = new byte[bufferSize];
        this.writeBuffer = new byte[bufferSize];
    }

    public void writePacket(byte[] packet) throws IOException {
        // Example: a 1000-byte packet goes out as 0x03 0xE8 0x00 followed by the 1000 bytes.
        if (packet.length <= 1460) {
            output.writeShort(packet.length);
            output.writeByte(0);
            output.write(packet);
        } else {
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            deflater.setInput(packet);
            deflater.finish();

            // A single deflate call fills writeBuffer; output that does not fit leaves the
            // deflater unfinished, and the check below turns that into an IOException.
            int length = deflater.deflate(writeBuffer);
            deflater.end();

            if (!deflater.finished()) {
                throw new IOException("Could not compress the bytes with the maximum packet size value.");
            }

            output.writeShort(length);
            output.writeByte(1);
            output.write(writeBuffer, 0, length);
        }
    }

    public byte[] readPacket() throws IOException, DataFormatException {
        // header: 2-byte payload length, then 1-byte compression flag
        input.readFully(readBuffer, 0, 3);
        ByteBuffer wrapper = ByteBuffer.wrap(readBuffer);
        int size = wrapper.getShort();
        // Any flag byte other than 1 is treated as uncompressed.
        boolean compressed = wrapper.get() == 1;

        // Rejects negative lengths, which a signed short yields for header values above 32767, and
        // lengths the buffer cannot hold.
        if (size < 0 || size > readBuffer.length) {
            throw new IOException("Invalid packet size: " + size);
        }

        input.readFully(readBuffer, 0, size);

        // The uncompressed branch copies the bytes because readBuffer is overwritten by the next
        // read.
        return compressed ? inflate(readBuffer, size) : Arrays.copyOf(readBuffer, size);
    }

    private byte[] inflate(byte[] data, int length) throws DataFormatException {
        ByteArrayOutputStream building = new ByteArrayOutputStream(data.length);
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, length);
        // The output is built in chunks of data.length bytes until the stream ends, so the result
        // can be longer than the buffer.
        byte[] chunk = new byte[data.length];

        try {
            do {
                int size = inflater.inflate(chunk);
                // If no output comes while the inflater needs more input or a dictionary, the
                // compressed bytes ended early, and throwing here prevents an endless loop.
                if (size == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed packet.");
                }
                building.write(chunk, 0, size);
            } while (!inflater.finished());
        } finally {
            // end releases the inflater's native memory even when inflation throws.
            inflater.end();
        }

        return building.toByteArray();
    }

    private byte[] toByteArray(List<Byte> in) {
        byte[] out = new byte[in.size()];
        for (int i = 0; i < in.size(); i++) {
            out[i] = in.get(i);
        }

        return out;
    }

}
