package game;

/**
 * The parts of a play time in milliseconds, as the options' statistics show them.
 */
public final class RandomPicker {
	/** Part 2 the hours, 1 the minutes (0..59), 0 the seconds (0..59). */
	public static long timePart(byte part, long millis) {
		long s = millis / 1000;
		// 3725000 ms gives 1 hour, 2 minutes and 5 seconds.
		return part == 2 ? s / 3600 : part == 1 ? s / 60 % 60 : s % 60;
	}
}
