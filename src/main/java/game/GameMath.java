package game;

import java.util.Random;

/**
 * Random numbers, distances, angles and box tests. Boxes are {x1, y1, x2, y2}.
 */
public final class GameMath {
	private static final Random rnd = new Random();

	/** 0..n-1; 0 when n is 0 or less. */
	public static int randomBelow(int n) {
		return n <= 0 ? 0 : rnd.nextInt(n);
	}

	/** True with the given percent. */
	public static boolean chance(int percent) {
		return randomBelow(100) < percent;
	}

	/** True with n in d. */
	public static boolean rollPercent(int n, int d) {
		return randomBelow(d) < n;
	}

	/** True with the given percent, drawn from the seed, so one seed gives one answer. */
	public static boolean rollChance(int seed, int percent) {
		return new Random(seed).nextInt(100) < percent;
	}

	public static boolean overlaps(short[] a, short[] b) {
		// Touching edges count as an overlap; a null box never overlaps anything.
		return a != null && b != null && a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** Integer square root. */
	public static int distance(int square) {
		// Math.sqrt can be off by one for large squares. The loops settle r so that r*r <= square
		// < (r+1)*(r+1); 26 gives 5.
		int r = (int) Math.sqrt(square);
		while (r * r > square) r--;
		while ((r + 1) * (r + 1) <= square) r++;
		return r;
	}

	/** Angle of (dx, dy) on a 256-step circle: 0 is +x, 64 is +y. */
	public static int angleOf(int dx, int dy) {
		int a = (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI);
		// atan2 gives -128..128 steps here; the mask wraps negative angles, so straight up (-64)
		// becomes 192, and -128 becomes 128.
		return a & 0xFF;
	}

	/** x of a vector of length r at angle a (256 steps). */
	public static int polarX(int r, int a) {
		return (int) Math.round(r * Math.cos(a * Math.PI / 128));
	}

	public static int polarY(int r, int a) {
		return (int) Math.round(r * Math.sin(a * Math.PI / 128));
	}

	/** Moves a box by (dx, dy). */
	public static void offset(short[] box, int dx, int dy) {
		box[0] += dx;
		box[1] += dy;
		box[2] += dx;
		box[3] += dy;
	}
}
