/*
 * Loads one animation set from a binary stream and draws its frames as arrangements of sprite
 * modules. It also answers timing and per-frame attribute queries. read fills every table in a
 * fixed stream order. The frames of an action are found through rowOffsets into packedFrames,
 * whose first short names a piece, and each piece lists entries in frameData that pick a module
 * through packedValues. Images are shared through a static Sprite array that setImages must fill
 * before drawing, and drawWithState rewrites currentIds before drawPieces reads them. Animation
 * progress lives in a caller-owned two-short array holding the frame index and the tick within
 * that frame.
 */
package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import lt.resource.GRAS;

public final class AnimationSet
{
    /**
     * Shared by every set and indexed by the ids held in baseIds, currentIds and subIndices.
     */
    private static Sprite[] images;
    private byte[] animTable;
    private byte[] cellBytes;
    private short valueCount;
    private short entryCount;
    /**
     * Two bytes per piece: the first is a record index into boxData and the second a record index
     * into boxDataB.
     */
    private byte[] actionBytes;
    private byte[] flagBytes;
    /**
     * Draw entries read by drawPieces; a piece's entries start at frameOffsets[piece] and run for
     * flagBytes[piece] items.
     */
    private int[] frameData;
    private short rectCount;
    /**
     * Two shorts per frame. The first holds a piece index in bits 0-9 and a tick duration in bits
     * 10-14. The second holds bits 0-3 for getFlags, 4-7 for getLayer, 8-11 for getChannel and
     * 12-15 for getPriority.
     */
    private short[] packedFrames;
    private short[] boxData;
    private short[] boxDataB;
    /**
     * These shared four-short buffers are what getPalette returns, so each call overwrites what an
     * earlier caller received.
     */
    private static short[] scratchShortsB;
    private static short[] scratchShorts;
    /**
     * Each int holds an image id in its high 16 bits and a module index in its low 16 bits.
     */
    private int[] packedValues;
    public short partCount;
    private short tableCount;
    private short pieceCount;
    private short intCount;
    private short frameSetCount;
    private byte[] frameCounts;
    private short groupCount;
    private short[] baseIds;
    /**
     * The image chosen for each group by the latest drawWithState call; drawPieces draws from
     * these.
     */
    private short[] currentIds;
    private short[][] lineIndices;
    private short[][] subIndices;
    private short[] frameOffsets;
    private short[] rowOffsets;
    /**
     * Created zero-filled by copyDefaultIds; a zero entry selects the base image and passes 0 on
     * as the low byte.
     */
    private short[] defaultIds;
    
    static {
        AnimationSet.scratchShorts = new short[4];
        AnimationSet.scratchShortsB = new short[4];
    }
    
    /**
     * Each section comes in a fixed order and is led by its count: group ids, per-group id lists,
     * packed values, pieces, draw entries, parts, frame pairs, the two box tables and the cell
     * table. Any failure is rethrown unwrapped.
     */
    public static AnimationSet read(final DataInputStream dataInputStream) {
        try {
            final AnimationSet set = new AnimationSet();
            set.groupCount = dataInputStream.readShort();
            set.baseIds = new short[set.groupCount];
            set.currentIds = new short[set.groupCount];
            set.lineIndices = new short[set.groupCount][];
            set.subIndices = new short[set.groupCount][];
            for (int i = 0; i < set.groupCount; ++i) {
                set.baseIds[i] = dataInputStream.readShort();
                // currentIds starts equal to baseIds, so drawPieces has valid images even before
                // any drawWithState call.
                set.currentIds[i] = set.baseIds[i];
            }
            for (int i = 0; i < set.groupCount; ++i) {
                final short lineCount = dataInputStream.readShort();
                set.lineIndices[i] = new short[lineCount];
                for (int j = 0; j < lineCount; ++j) {
                    set.lineIndices[i][j] = dataInputStream.readShort();
                }
            }
            for (int i = 0; i < set.groupCount; ++i) {
                final byte subCount = dataInputStream.readByte();
                set.subIndices[i] = new short[subCount];
                for (int j = 0; j < subCount; ++j) {
                    set.subIndices[i][j] = dataInputStream.readShort();
                }
            }
            set.valueCount = dataInputStream.readShort();
            set.packedValues = new int[set.valueCount];
            for (int i = 0; i < set.valueCount; ++i) {
                set.packedValues[i] = dataInputStream.readInt();
            }
            set.pieceCount = dataInputStream.readShort();
            set.actionBytes = new byte[set.pieceCount << 1];
            GRAS.read(dataInputStream, set.actionBytes);
            set.flagBytes = new byte[set.pieceCount];
            GRAS.read(dataInputStream, set.flagBytes);
            // The stream stores pieceCount + 1 offsets; drawPieces uses only each piece's start
            // offset and takes the length from flagBytes.
            set.frameOffsets = new short[set.pieceCount + 1];
            for (int i = 0; i < set.frameOffsets.length; ++i) {
                set.frameOffsets[i] = dataInputStream.readShort();
            }
            set.intCount = dataInputStream.readShort();
            set.frameData = new int[set.intCount];
            for (int i = 0; i < set.intCount; ++i) {
                set.frameData[i] = dataInputStream.readInt();
            }
            set.partCount = dataInputStream.readShort();
            set.cellBytes = new byte[set.partCount];
            GRAS.read(dataInputStream, set.cellBytes);
            set.frameCounts = new byte[set.partCount];
            GRAS.read(dataInputStream, set.frameCounts);
            // rowOffsets[action] is the index of the action's first frame pair in packedFrames, so
            // frame f of that action sits at rowOffsets[action] + 2f.
            set.rowOffsets = new short[set.partCount + 1];
            for (int i = 0; i < set.rowOffsets.length; ++i) {
                set.rowOffsets[i] = dataInputStream.readShort();
            }
            set.rectCount = dataInputStream.readShort();
            set.packedFrames = new short[set.rectCount << 1];
            for (int i = 0; i < set.packedFrames.length; ++i) {
                set.packedFrames[i] = dataInputStream.readShort();
            }
            set.frameSetCount = dataInputStream.readShort();
            set.tableCount = dataInputStream.readShort();
            set.boxData = new short[set.frameSetCount << 2];
            set.boxDataB = new short[set.tableCount << 2];
            for (int i = 0; i < set.boxData.length; ++i) {
                set.boxData[i] = dataInputStream.readShort();
            }
            for (int i = 0; i < set.boxDataB.length; ++i) {
                set.boxDataB[i] = dataInputStream.readShort();
            }
            set.entryCount = dataInputStream.readShort();
            // Five bytes per cell record; getCellW, getCellH and getCellOffset read bytes 0, 1 and
            // 3 of a record.
            set.animTable = new byte[set.entryCount * 5];
            GRAS.read(dataInputStream, set.animTable);
            // Called here so that defaultIds exists before the first draw.
            set.copyDefaultIds();
            return set;
        }
        catch (Throwable t) {
            // rethrow lets checked exceptions such as IOException escape without being declared or
            // wrapped.
            throw rethrow(t);
        }
    }
    
    public static void setImages(final Sprite[] images) {
        AnimationSet.images = images;
    }
    
    public static Sprite[] getImages() {
        return AnimationSet.images;
    }
    
    public final int getFrameCount(final int action) {
        return this.frameCounts[action];
    }
    
    public final int getFlags(final int action, final int frame) {
        return this.packedFrames[this.rowOffsets[action] + ((frame << 1) + 1)] & 0xF;
    }
    
    /**
     * Elapsed ticks in the action are the durations of the frames before state[0] plus state[1];
     * for durations 3 and 4 with state {2, 1}, the result is 3 + 4 + 1 = 8.
     */
    public final int getFrameTime(final int action, final short[] state) {
        int time = 0;
        for (int i = 0; i < state[0]; ++i) {
            time += (this.packedFrames[this.rowOffsets[action] + (i << 1)] >> 10 & 0x1F);
        }
        return time + state[1];
    }
    
    /**
     * Drops the frame and drawing tables but keeps the group id tables, so markUsed and
     * copyDefaultIds still work, while drawing and frame queries need the dropped arrays.
     */
    public final void release() {
        this.packedValues = null;
        this.actionBytes = null;
        this.flagBytes = null;
        this.frameData = null;
        this.cellBytes = null;
        this.frameCounts = null;
        this.packedFrames = null;
        this.boxData = null;
        this.boxDataB = null;
        this.animTable = null;
    }
    
    public final void draw(final Graphics graphics, final int action, final int frame, final int x, final int y, final boolean flip) {
        this.drawWithState(graphics, action, frame, x, y, flip, this.defaultIds);
    }
    
    /**
     * A null partStates falls back to defaultIds.
     */
    public final void drawWithState(final Graphics graphics, final int action, final int frame, final int x, final int y, final boolean flip, short[] partStates) {
        if (partStates == null) {
            partStates = this.defaultIds;
        }
        // high byte picks the image variant of each group, low byte is passed on to the image
        for (int i = 0; i < this.groupCount; ++i) {
            final int variant = partStates[i] >> 8 & 0xFF;
            final int palette = partStates[i] & 0xFF;
            final short[] currentIds = this.currentIds;
            short imageId;
            if (variant == 0) {
                imageId = this.baseIds[i];
            }
            else {
                final short[] alternatives = this.subIndices[i];
                // Variant n selects alternative n - 1, so the value 0x0203 picks subIndices[i][1]
                // and passes 3 on.
                final int alternative = variant - 1;
                imageId = alternatives[alternative];
            }
            currentIds[i] = imageId;
            // The chosen image receives the group's base image and the low byte.
            AnimationSet.images[this.currentIds[i]].applyPalette(AnimationSet.images[this.baseIds[i]], palette);
        }
        this.drawPieces(graphics, action, frame, x, y, flip);
    }
    
    /**
     * Draws the state's current frame with the default ids, then moves the state on by one tick.
     */
    public final void drawAt(final Graphics graphics, final int action, final short[] state, final int x, final int y, final boolean flip) {
        this.drawWithState(graphics, action, state[0], x, y, flip, this.defaultIds);
        this.advanceFrame((short)action, state);
    }
    
    /**
     * Like drawAt but with caller-given ids, and it leaves state unchanged.
     */
    public final void drawAtFixed(final Graphics graphics, final int action, final short[] state, final int x, final int y, final boolean flip, final short[] partStates) {
        this.drawWithState(graphics, action, state[0], x, y, flip, partStates);
    }
    
    /**
     * state is {frame, tick}. The tick grows until it reaches the frame's duration, then resets
     * while the frame advances, wrapping to 0 after the last frame. With durations 3 and 2, {0, 2}
     * becomes {1, 0} and {1, 1} becomes {0, 0}.
     */
    public final void advanceFrame(final short action, final short[] state) {
        ++state[1];
        if (state[1] >= (this.packedFrames[this.rowOffsets[action] + (state[0] << 1)] >> 10 & 0x1F)) {
            state[1] = 0;
            ++state[0];
            if (state[0] >= this.frameCounts[action]) {
                state[0] = 0;
            }
        }
    }
    
    /**
     * Sets one bit per base or alternative image id in a long bitset; for example, id 70 sets bit
     * 6 of used[1]. used must be long enough for the largest id.
     */
    public final void markUsed(final long[] used) {
        for (int i = 0; i < this.baseIds.length; ++i) {
            used[this.baseIds[i] / 64] |= 1L << this.baseIds[i] % 64;
            for (int j = 0; j < this.subIndices[i].length; ++j) {
                used[this.subIndices[i][j] / 64] |= 1L << this.subIndices[i][j] % 64;
            }
        }
    }
    
    /**
     * True when any bit of the frame's second short is set, so flags, layer, channel and priority
     * all count together.
     */
    public final boolean hasFrameFlag(final int action, final int frame) {
        return this.packedFrames[this.rowOffsets[action] + ((frame << 1) + 1)] != 0;
    }
    
    /**
     * Returns a fresh copy on each call, so callers can change their ids without touching
     * defaultIds.
     */
    public final short[] copyDefaultIds() {
        if (this.defaultIds == null) {
            this.defaultIds = new short[this.groupCount];
        }
        final short[] copy = new short[this.groupCount];
        System.arraycopy(this.defaultIds, 0, copy, 0, this.groupCount);
        return copy;
    }
    
    /**
     * Type 1 uses the piece's first action byte as a record index into boxData, and type 2 uses
     * its second byte as an index into boxDataB. Records are four shorts, so record 3 starts at
     * offset 12. Any other type returns null.
     */
    public final short[] getPalette(final byte type, final int action, final int frame) {
        final int piece = this.packedFrames[this.rowOffsets[action] + (frame << 1)] & 0x3FF;
        short[] result = null;
        switch (type) {
            case 1: {
                final int offset = (this.actionBytes[piece << 1] & 0xFF) << 2;
                System.arraycopy(this.boxData, offset, AnimationSet.scratchShortsB, 0, 4);
                result = AnimationSet.scratchShortsB;
                break;
            }
            case 2: {
                final int offset = (this.actionBytes[(piece << 1) + 1] & 0xFF) << 2;
                System.arraycopy(this.boxDataB, offset, AnimationSet.scratchShorts, 0, 4);
                result = AnimationSet.scratchShorts;
                break;
            }
        }
        return result;
    }
    
    /**
     * Cell record bytes are signed, so stored values above 127 come back negative.
     */
    public final int getCellW(final int part) {
        return this.animTable[this.cellBytes[part] * 5];
    }
    
    public final int getLayer(final int action, final int frame) {
        return (this.packedFrames[this.rowOffsets[action] + ((frame << 1) + 1)] & 0xF0) >> 4;
    }
    
    public final void drawPieces(final Graphics graphics, final int action, final int frame, final int x, final int y, final boolean flip) {
        // The frame's piece index; flagBytes[piece] gives how many draw entries it has.
        final int piece = this.packedFrames[this.rowOffsets[action] + (frame << 1)] & 0x3FF;
        for (int i = 0; i < this.flagBytes[piece]; ++i) {
            // each entry packs transform (3 bits), value index (10 bits) and signed 9-bit x and y offsets
            final int entry = this.frameOffsets[piece] + i;
            final int valueIndex = this.frameData[entry] >> 18 & 0x3FF;
            final int rawX = this.frameData[entry] >> 9 & 0x1FF;
            int offsetY = this.frameData[entry] & 0x1FF;
            int transform = this.frameData[entry] >> 28 & 0x7;
            int offsetX = rawX;
            // Sign-extends the 9-bit offset, so 0x1F0 (496) becomes -16.
            if ((offsetX & 0x100) != 0x0) {
                offsetX |= 0xFFFFFE00;
            }
            if ((offsetY & 0x100) != 0x0) {
                offsetY |= 0xFFFFFE00;
            }
            final int imageId = 0xFFFF & this.packedValues[valueIndex] >> 16;
            final int module = 0xFFFF & this.packedValues[valueIndex];
            int group = 0;
            // Finds the group whose base image matches, so the module is drawn from that group's
            // current variant image.
            while (group < this.groupCount && this.baseIds[group] != imageId) {
                ++group;
            }
            final Sprite sprite = AnimationSet.images[this.currentIds[group]];
            if (flip) {
                // Flipping swaps transforms 0 and 4 and transforms 2 and 5, turns 1 into 6 and 3
                // into 7, and leaves 6 and 7 as they are.
                if (transform == 0) {
                    transform = 4;
                }
                else if (transform == 4) {
                    transform = 0;
                }
                else if (transform == 2) {
                    transform = 5;
                }
                else if (transform == 5) {
                    transform = 2;
                }
                else if (transform == 1) {
                    transform = 6;
                }
                else if (transform == 3) {
                    transform = 7;
                }
                // Mirrors the x offset, using the module height for transforms 6 and 7 and the
                // width otherwise; an offset of 10 with width 24 becomes -34.
                if (transform == 6 || transform == 7) {
                    offsetX = -offsetX - sprite.getModuleHeight(module);
                }
                else {
                    offsetX = -offsetX - sprite.getModuleWidth(module);
                }
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            sprite.drawModule(graphics, module, offsetX + x, y + offsetY, 20, transform);
        }
    }
    
    public final int getCellH(final int part) {
        return this.animTable[this.cellBytes[part] * 5 + 1];
    }
    
    public final int getChannel(final int action, final int frame) {
        return (this.packedFrames[this.rowOffsets[action] + ((frame << 1) + 1)] & 0xF00) >> 8;
    }
    
    public final int getCellOffset(final int part) {
        return this.animTable[this.cellBytes[part] * 5 + 3];
    }
    
    public final int getPriority(final int action, final int frame) {
        return (this.packedFrames[this.rowOffsets[action] + ((frame << 1) + 1)] & 0xF000) >> 12;
    }
    
    /**
     * The sum of the duration bits of every frame in the action.
     */
    public final int getTotalDuration(final int action) {
        int total = 0;
        for (int i = 0; i < this.frameCounts[action]; ++i) {
            total += (this.packedFrames[this.rowOffsets[action] + (i << 1)] >> 10 & 0x1F);
        }
        return total;
    }
    
    public final int getFrameDuration(final int action, final int frame) {
        return this.packedFrames[this.rowOffsets[action] + (frame << 1)] >> 10 & 0x1F;
    }
    
    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as it is; the return
     * type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
