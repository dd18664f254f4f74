package game;

/**
 * The stage's grid (CGame.map), in layers of byte cells addressed by pixel position. Layer 1 is the
 * walls (-1 free, 0 and up a wall), layer 3 tags the cells that projectiles fly through.
 */
public final class TileMap {
	/**
	 * Before load, the map is one 32 x 24 cell.
	 */
	private int cols = 1, rows = 1, tileW = 32, tileH = 24;
	private byte[][] cells = new byte[4][1];

	/** Rows of '#' (wall) and other characters (floor). */
	public final void load(String[] lines, int tileW, int tileH) {
		this.tileW = tileW;
		this.tileH = tileH;
		rows = lines.length;
		// The width is taken from the first line; a shorter later line throws, and so does an
		// empty array.
		cols = lines[0].length();
		// All four layers are reallocated. Only layer 1 is filled; the others start at 0.
		cells = new byte[4][rows * cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				cells[1][r * cols + c] = (byte) (lines[r].charAt(c) == '#' ? 0 : -1);
			}
		}
	}

	private int index(int x, int y) {
		// With tileW 32, tileH 24 and cols 10, the point (70, 50) is row 2, column 2, index 22.
		// Off the map the index is -1.
		return x < 0 || y < 0 || x >= getWidth() || y >= getHeight() ? -1 : y / tileH * cols + x / tileW;
	}

	/** The cell at (x, y); outside the map a wall in layer 1, 0 in the others. */
	public final byte getCell(byte layer, int x, int y) {
		int i = index(x, y);
		// The 0 returned off the map counts as a wall in isBlocked.
		return i < 0 ? 0 : cells[layer][i];
	}

	public final void setCell(byte layer, int x, int y, byte value) {
		int i = index(x, y);
		// Writes outside the map are ignored.
		if (i >= 0) cells[layer][i] = value;
	}

	public final boolean isBlocked(int x, int y) {
		return getCell((byte) 1, x, y) >= 0;
	}

	public final int getRowHeight() {
		return tileH;
	}

	public final int getTileWidth() {
		return tileW;
	}

	public final int getTileHeight() {
		return tileH;
	}

	public final int getWidth() {
		return cols * tileW;
	}

	public final int getHeight() {
		return rows * tileH;
	}
}
