/*
 * Loads a chosen subset of level entries, and only the images they use, from one packed resource,
 * skipping everything else by byte offsets. loadAll reads a header of per-entry block offsets,
 * parses each requested entry with readData, ORs the image ids those entries use into a bitmask
 * with markIds, and then loads only the matching images. Each entry is a run of length-prefixed
 * tables read in a fixed order, so readData must consume exactly one block for the stream to stay
 * in step.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import lt.resource.GRAS;

public final class LevelData {
	/**
	 * Shared by every instance; getSprite indexes it with values taken from sortedIds.
	 */
	public static ImageSet[] sprites;
	protected byte[] cellData;
	protected int[] cellOffsets;
	protected short[] ids;
	protected short[][] idLists;
	private short offsetCount;
	protected byte[] flags;
	protected int[] altOffsets;
	protected short[] indexTable;
	private short[][] groups;
	private short cellCount;
	protected byte[] extraFlags;
	protected short[] extraIndex;
	private short auxOffsetCount;
	private byte[] auxData;
	protected short[] pairs;
	private short auxCount;
	private byte[] records;
	protected short[] quads;
	private short pairCount;
	protected short[] altQuads;
	private short quadCount;
	protected short[] sortedIds;
	private short altQuadCount;
	protected short[] states;
	private short recordCount;
	public short entryCount;

	/**
	 * Reads one entry block field by field. The order below is the file format, so reordering or
	 * dropping any read shifts every later field. Array sizes come from the counts: 2 bytes per
	 * cell in cellData, one more short than cells in indexTable and extraIndex, 2 shorts per pair,
	 * 4 shorts per quad and 5 bytes per record.
	 */
	private void readData(DataInputStream stream) throws IOException {
		this.entryCount = stream.readShort();
		this.ids = new short[this.entryCount];
		this.sortedIds = new short[this.entryCount];
		this.groups = new short[this.entryCount][];
		this.idLists = new short[this.entryCount][];

		for (int i = 0; i < this.entryCount; ++i) {
			this.ids[i] = stream.readShort();
			// sortedIds starts as an unchanged copy of ids, and getSprite uses the matching
			// position in it as the sprites index.
			this.sortedIds[i] = this.ids[i];
		}

		int i;
		int sz;
		for (i = 0; i < this.entryCount; ++i) {
			sz = stream.readShort();
			this.groups[i] = new short[sz];

			for (int j = 0; j < sz; ++j) {
				this.groups[i][j] = stream.readShort();
			}
		}

		for (i = 0; i < this.entryCount; ++i) {
			// Each id list's length is a single signed byte, while group lengths are shorts.
			sz = stream.readByte();
			this.idLists[i] = new short[sz];

			for (int j = 0; j < sz; ++j) {
				this.idLists[i][j] = stream.readShort();
			}
		}

		this.offsetCount = stream.readShort();
		this.cellOffsets = new int[this.offsetCount];

		for (i = 0; i < this.offsetCount; ++i) {
			this.cellOffsets[i] = stream.readInt();
		}

		this.cellCount = stream.readShort();
		this.cellData = new byte[this.cellCount << 1];
		GRAS.read(stream, this.cellData);
		this.flags = new byte[this.cellCount];
		GRAS.read(stream, this.flags);
		this.indexTable = new short[this.cellCount + 1];

		for (i = 0; i < this.indexTable.length; ++i) {
			this.indexTable[i] = stream.readShort();
		}

		this.auxOffsetCount = stream.readShort();
		this.altOffsets = new int[this.auxOffsetCount];

		for (i = 0; i < this.auxOffsetCount; ++i) {
			this.altOffsets[i] = stream.readInt();
		}

		this.auxCount = stream.readShort();
		this.auxData = new byte[this.auxCount];
		GRAS.read(stream, this.auxData);
		this.extraFlags = new byte[this.auxCount];
		GRAS.read(stream, this.extraFlags);
		this.extraIndex = new short[this.auxCount + 1];

		for (i = 0; i < this.extraIndex.length; ++i) {
			this.extraIndex[i] = stream.readShort();
		}

		this.pairCount = stream.readShort();
		this.pairs = new short[this.pairCount << 1];

		for (i = 0; i < this.pairs.length; ++i) {
			this.pairs[i] = stream.readShort();
		}

		this.quadCount = stream.readShort();
		this.altQuadCount = stream.readShort();
		this.quads = new short[this.quadCount << 2];
		this.altQuads = new short[this.altQuadCount << 2];

		for (i = 0; i < this.quads.length; ++i) {
			this.quads[i] = stream.readShort();
		}

		for (i = 0; i < this.altQuads.length; ++i) {
			this.altQuads[i] = stream.readShort();
		}

		this.recordCount = stream.readShort();
		this.records = new byte[this.recordCount * 5];
		GRAS.read(stream, this.records);
		// states is created only on the first load, so a reused object keeps its earlier values.
		if (this.states == null) {
			this.states = new short[this.entryCount];
		}

		short[] savedStates = new short[this.entryCount];
		System.arraycopy(this.states, 0, savedStates, 0, this.entryCount);
	}

	/**
	 * Ascending in-place bubble sort in which each pass carries the smallest remaining value down
	 * to position i - 1. For example, the first pass turns [5, 2, 9, 1] into [1, 5, 2, 9].
	 */
	private static void sortInts(int[] arr) {
		for (int i = 1; i < arr.length; ++i) {
			for (int j = arr.length - 1; j >= i; --j) {
				if (arr[j] < arr[j - 1]) {
					int tmp = arr[j - 1];
					arr[j - 1] = arr[j];
					arr[j] = tmp;
				}
			}
		}

	}

	// Sets one bit per image id referenced by this entry set.
	private void markIds(long[] flags) {
		int k;
		for (int i = 0; i < this.ids.length; ++i) {
			// Id 70 sets bit 6 of word 1 (70 / 64 = 1, 70 % 64 = 6). The entry's own id and every
			// id in its list are marked.
			flags[this.ids[i] / 64] |= 1L << this.ids[i] % 64;

			for (k = 0; k < this.idLists[i].length; ++k) {
				flags[this.idLists[i][k] / 64] |= 1L << this.idLists[i][k] % 64;
			}
		}

	}

	/**
	 * Fills the slots of source named in indices and the needed slots of targets, then returns
	 * source. indices is sorted in place, so the caller's array order changes. The walk stays in
	 * step with the file only if source has at least count slots, because blocks past
	 * source.length are never skipped before the image offset table is read. Errors are printed,
	 * and whatever was loaded by then is returned.
	 */
	public static LevelData[] loadAll(String file, int[] indices, LevelData[] source, ImageSet[] targets) {
		DataInputStream input = new DataInputStream(Utils.openResource(file));

		try {
			// One bit per target slot, so 130 targets need 130 / 64 + 1 = 3 words.
			long[] requiredIds = new long[targets.length / 64 + 1];
			short count = input.readShort();
			short targetCount = input.readShort();
			// There are count + 1 boundaries, so block i spans offsets[i] to offsets[i + 1].
			int[] offsets = new int[count + 1];

			for (int i = 0; i < offsets.length; ++i) {
				offsets[i] = input.readInt();
			}

			sortInts(indices);
			int idxPtr = 0;

			int i;
			for (i = 0; i < source.length; ++i) {
				// The match needs indices sorted. idxPtr is held at the last position so it never
				// runs past the array. For example, with [2, 5] block 2 is read, then block 5, and
				// idxPtr stays at 1. A duplicate index is read only once.
				if (indices.length > 0 && i == indices[idxPtr]) {
					source[i] = new LevelData();
					source[i].readData(input);
					++idxPtr;
					if (idxPtr >= indices.length - 1) {
						idxPtr = indices.length - 1;
					}
				} else if (i < count) {
					input.skip(offsets[i + 1] - offsets[i]);
				}
			}

			int[] targetOffsets = new int[targetCount + 1];

			for (i = 0; i < targetOffsets.length; ++i) {
				targetOffsets[i] = input.readInt();
			}

			// Ids are marked only after all entries are parsed, because the image blocks come
			// after the entry blocks in the stream.
			for (i = 0; i < indices.length; ++i) {
				source[indices[i]].markIds(requiredIds);
			}

			// Only images referenced by the loaded entries are read; the rest are skipped.
			for (i = 0; i < targets.length && i < targetOffsets.length - 1; ++i) {
				if ((requiredIds[i / 64] & 1L << i % 64) != 0L) {
					targets[i] = ImageSet.load(input);
				} else {
					input.skip(targetOffsets[i + 1] - targetOffsets[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}

		return source;
	}

	/**
	 * Linear search of ids for the given id. The id must be present, or else i reaches entryCount
	 * and indexing sortedIds throws.
	 */
	protected final ImageSet getSprite(int id) {
		int i;
		for (i = 0; i < this.entryCount && this.ids[i] != id; ++i)
			;

		return sprites[this.sortedIds[i]];
	}

	/**
	 * Keeps ids, sortedIds, idLists, groups, indexTable, extraIndex and states, so getSprite and
	 * markIds still work afterwards.
	 */
	public final void release() {
		this.cellOffsets = null;
		this.cellData = null;
		this.flags = null;
		this.altOffsets = null;
		this.auxData = null;
		this.extraFlags = null;
		this.pairs = null;
		this.quads = null;
		this.altQuads = null;
		this.records = null;
	}
}
