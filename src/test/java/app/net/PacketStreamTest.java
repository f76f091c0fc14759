/*
 * Checks PacketStream framing by writing into a byte array and reading it back through a second
 * stream. A frame is a two-byte big-endian length, a flag byte that is 1 when the payload is
 * deflated, then the payload. Small payloads travel raw, large ones are compressed, and sizes
 * beyond the stream's buffer are refused both when writing and when reading.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;

public class PacketStreamTest {

    /**
     * The writer gets an empty input and the reader a throwaway output; the caller keeps wire to
     * inspect the frame.
     */
    private static byte[] roundTrip(byte[] payload, ByteArrayOutputStream wire) throws Exception {
        new PacketStream(new ByteArrayInputStream(new byte[0]), wire).writePacket(payload);
        return new PacketStream(new ByteArrayInputStream(wire.toByteArray()), new ByteArrayOutputStream()).readPacket();
    }

    @Test
    public void smallPacketsTravelRawWithTheirLength() throws Exception {
        byte[] payload = "hello".getBytes();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();

        assertArrayEquals(payload, roundTrip(payload, wire));
        byte[] frame = wire.toByteArray();
        // "hello" gives the header 0, 5, 0 followed by its 5 bytes, 8 in all.
        assertEquals(3 + payload.length, frame.length);
        assertEquals(0, frame[0]);
        assertEquals(payload.length, frame[1]);
        assertEquals(0, frame[2]);
    }

    @Test
    public void largePacketsAreDeflatedAndInflatedBack() throws Exception {
        byte[] payload = new byte[20000];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i % 7);
        }
        ByteArrayOutputStream wire = new ByteArrayOutputStream();

        assertArrayEquals(payload, roundTrip(payload, wire));
        byte[] frame = wire.toByteArray();
        assertEquals(1, frame[2]);
        // The length counts only the bytes after the 3-byte header; masking with 0xff keeps the
        // signed bytes positive, so 0x01 0x2C reads as 300.
        assertEquals(frame.length - 3, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
    }

    @Test
    public void incompressiblePayloadBeyondTheBufferIsRefusedOnWrite() {
        byte[] payload = new byte[4000];
        // Seed 1 gives the same bytes every run, and random bytes don't shrink under deflate, so
        // 4000 bytes still exceed the 2000-byte buffer.
        new Random(1).nextBytes(payload);
        PacketStream stream = new PacketStream(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), 2000);

        assertThrows(IOException.class, () -> stream.writePacket(payload));
    }

    @Test
    public void lengthsBeyondTheBufferAreRefusedOnRead() {
        // The header declares 0x1000 = 4096 bytes against a 16-byte buffer, and the read is
        // refused.
        byte[] frame = {0x10, 0x00, 0, 1, 2, 3};
        PacketStream small = new PacketStream(new ByteArrayInputStream(frame), new ByteArrayOutputStream(), 16);
        assertThrows(IOException.class, small::readPacket);

        // A length with its high bit set is refused even with the default buffer.
        byte[] negative = {(byte) 0x80, 0x00, 0};
        PacketStream stream = new PacketStream(new ByteArrayInputStream(negative), new ByteArrayOutputStream());
        assertThrows(IOException.class, stream::readPacket);
    }
}
