/*
 * Reads the flyer.bin resource into static tables in one pass. It fills effect rows of four
 * shorts, sprite frames of fourteen shorts, a table of five-short rows, rows of bytes, and marker
 * rows of three shorts. Each section is a count followed by its entries, so the reads must stay in
 * this order. On any exception the stack trace is printed and the later sections keep their
 * previous values; the stream is closed either way.
 */
package game;

import java.io.DataInputStream;

public final class FlyerData
{
    /**
     * Each row holds 2n signed bytes widened to shorts, where n is the count stored for that row.
     */
    static short[][] byteRows;
    /**
     * Per effect, rows of four shorts each.
     */
    static short[][][] effects;
    /**
     * Per frame set, frames of fourteen shorts each; negative values at index 4 are raised by 360.
     */
    static short[][][] spriteFrames;
    /**
     * Per marker set, rows of three shorts each.
     */
    static short[][][] markers;
    
    /**
     * Each table is built locally and stored in its static field only once its section completes,
     * so a failure partway through a section leaves that field unchanged.
     */
    public static void loadFlyerData() {
        final DataInputStream stream = CGame.openResource("flyer.bin");
        try {
            final short effectCount = stream.readShort();
            final short[][][] effects = new short[effectCount][][];
            for (int i = 0; i < effectCount; ++i) {
                final short rowCount = stream.readShort();
                final short[][] rows = new short[rowCount][];
                for (int j = 0; j < rowCount; ++j) {
                    rows[j] = new short[] { stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort() };
                }
                effects[i] = rows;
            }
            FlyerData.effects = effects;
            final short frameSetCount = stream.readShort();
            final short[][][] spriteFrames = new short[frameSetCount][][];
            for (int i = 0; i < frameSetCount; ++i) {
                final short frameCount = stream.readShort();
                final short[][] frames = new short[frameCount][];
                for (int j = 0; j < frameCount; ++j) {
                    final short[] frame = new short[14];
                    frame[0] = stream.readShort();
                    frame[1] = stream.readShort();
                    frame[2] = stream.readShort();
                    frame[3] = stream.readShort();
                    frame[4] = stream.readShort();
                    // negative angles are stored wrapped into 0..359
                    if (frame[4] < 0) {
                        frame[4] += 360;
                    }
                    frame[5] = stream.readShort();
                    frame[6] = stream.readShort();
                    frame[7] = stream.readShort();
                    frame[8] = stream.readShort();
                    frame[9] = stream.readShort();
                    frame[10] = stream.readShort();
                    frame[11] = stream.readShort();
                    frame[12] = stream.readShort();
                    frame[13] = stream.readShort();
                    frames[j] = frame;
                }
                spriteFrames[i] = frames;
            }
            FlyerData.spriteFrames = spriteFrames;
            final short unusedCount = stream.readShort();
            final short[][][] unusedTable = new short[unusedCount][][];
            for (int i = 0; i < unusedCount; ++i) {
                final short rowCount = stream.readShort();
                final short[][] rows = new short[rowCount][];
                for (int j = 0; j < rowCount; ++j) {
                    rows[j] = new short[] { stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort() };
                }
                unusedTable[i] = rows;
            }
            final short byteRowCount = stream.readShort();
            final short[][] byteRows = new short[byteRowCount][];
            for (int i = 0; i < byteRowCount; ++i) {
                // The stored count is doubled, so a count of 3 yields 6 bytes.
                final int length = stream.readShort() << 1;
                final short[] row = new short[length];
                for (int j = 0; j < length; ++j) {
                    // readByte is signed, so a stored 0xFF becomes -1.
                    row[j] = (short)stream.readByte();
                }
                byteRows[i] = row;
            }
            FlyerData.byteRows = byteRows;
            final short markerCount = stream.readShort();
            final short[][][] markers = new short[markerCount][][];
            for (int i = 0; i < markerCount; ++i) {
                final short rowCount = stream.readShort();
                final short[][] rows = new short[rowCount][];
                for (int j = 0; j < rowCount; ++j) {
                    System.out.println("");
                    rows[j] = new short[] { stream.readShort(), stream.readShort(), stream.readShort() };
                }
                markers[i] = rows;
            }
            FlyerData.markers = markers;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Errors from close are ignored, so they cannot replace an exception already
                // printed.
                stream.close();
            }
            catch (Exception e) {
            }
        }
    }
}
