/*
 * Converts each text data file to its binary form. For every name in TYPES, main reads NAME.txtpb,
 * splits it on blank lines and parses each block as that name's message type. It then writes the
 * non-empty encodings, each with a length prefix, into one gzip file. The loaders read these files
 * back, each decoding its records as the same message type listed here, so a type changed in one
 * place must change in the other.
 */
package app.bundle.loader;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import game.data.actor.Actors;
import game.data.actor.Sprites;
import game.data.content.Groups;
import app.data.client.quest.model.QuestDefinition;
import game.data.node.Nodes;
import game.data.node.Tracks;
import game.data.segment.Segments;
import game.data.segment.Signals;
import game.data.shape.Shapes;
import game.data.station.Stations;
import game.data.train.Trains;
import app.common.def.item.TeleportData;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Build step that writes the data files from their text form: data/NAME.txtpb holds protobuf text
 * format records parted by blank lines, and becomes data/NAME.data, one gzip stream of records each
 * stored as {@link RecordReader} reads them (a little-endian 32-bit length, then the message).
 * Arguments: the folder of the text files, the folder to write to.
 */
public class RecordWriter {

    /**
     * Maps each file name to a default instance used only as a prototype for fresh builders, so a
     * name missing here is never converted. Map.ofEntries has no set iteration order, so the files
     * may be written in any order.
     */
    private static final Map<String, Message> TYPES = Map.ofEntries(
            Map.entry("areas", Groups.Group.getDefaultInstance()),
            Map.entry("explosions", Nodes.Node.getDefaultInstance()),
            Map.entry("items", TeleportData.Entry.getDefaultInstance()),
            Map.entry("maps", Segments.Segment.getDefaultInstance()),
            Map.entry("monsters", Actors.Actor.getDefaultInstance()),
            Map.entry("npcs", Sprites.Sprite.getDefaultInstance()),
            Map.entry("outfits", Shapes.Shape.getDefaultInstance()),
            Map.entry("projectiles", Tracks.Track.getDefaultInstance()),
            Map.entry("quests", QuestDefinition.getDefaultInstance()),
            Map.entry("spells", Trains.Train.getDefaultInstance()),
            Map.entry("tiles", Signals.Signal.getDefaultInstance()),
            Map.entry("worlds", Stations.Station.getDefaultInstance()));

    public static void main(String[] args) throws IOException {
        // With fewer than two arguments this throws ArrayIndexOutOfBoundsException before anything
        // is written.
        Path source = Path.of(args[0]);
        Path target = Path.of(args[1]);
        // Creates any missing parent folders too, and does nothing if the folder already exists.
        Files.createDirectories(target);

        for (Map.Entry<String, Message> type : TYPES.entrySet()) {
            String text = Files.readString(source.resolve(type.getKey() + ".txtpb"));
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(target.resolve(type.getKey() + ".data")))) {
                // A blank line here is a newline, optional whitespace, then another newline. split
                // drops trailing empty blocks, and a leading blank line gives an empty first block
                // that encodes to zero bytes and is skipped.
                for (String block : text.split("\n\\s*\n")) {
                    Message.Builder record = type.getValue().newBuilderForType();
                    // merge throws TextFormat.ParseException, an IOException, on a malformed
                    // block. That ends main with the current gzip file closed by the try block but
                    // holding only the records before the bad one.
                    TextFormat.merge(block, record);
                    byte[] bytes = record.build().toByteArray();
                    // A block of comments only holds no record (a length of 0 would end the file).
                    if (bytes.length == 0) continue;

                    // Four little-endian length bytes: a 300-byte record is 0x12C, so it is
                    // written as 2C 01 00 00.
                    out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array());
                    out.write(bytes);
                }
            }
        }
    }
}
