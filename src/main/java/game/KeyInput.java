package game;

/**
 * The game's key state: one bit a key. Keys pressed between two ticks are taken in at the start of the next
 * tick's update and stand for that tick, or until cleared.
 * Bits: 1 up, 2 down, 4 left, 8 right, 0x10 << d digit d ('0'..'9'), 0x4000 '*', 0x8000 '#',
 * 0x10000 left soft, 0x20000 right soft, 0x40000 OK.
 */
public class KeyInput {
	public static int state;
	private static int pending;

	public static boolean isPressed(int mask) {
		return (state & mask) != 0;
	}

	public static boolean anyKeyPressed() {
		return state != 0;
	}

	public static boolean isConfirmPressed() {
		// 0x50000 is OK or the left soft key.
		return isPressed(0x50000);
	}

	public static void clear() {
		state = 0;
	}

	/** Maps a canvas key code (negative for the device keys) to its bits, digits also to their directions. */
	public static int toBits(int keyCode) {
		// A digit keeps its own bit too: '2' gives 0x40 | 1.
		int bits = keyCode >= '0' && keyCode <= '9' ? 0x10 << (keyCode - '0') : 0;
		// Codes 1..7 and -1..-7 map alike.
		switch (keyCode < 0 ? -keyCode : keyCode) {
		case 1: case '2': return bits | 1;
		case 2: case '8': return bits | 2;
		case 3: case '4': return bits | 4;
		case 4: case '6': return bits | 8;
		case 5: case '5': return bits | 0x40000;
		case 6: return 0x10000;
		case 7: return 0x20000;
		case '*': return 0x4000;
		case '#': return 0x8000;
		default: return bits;
		}
	}

	public static synchronized void press(int keyCode) {
		// Presses collect until latch, so a tap between two ticks is not lost.
		pending |= toBits(keyCode);
	}

	/** Takes in the keys pressed since the last tick. */
	public static synchronized void latch() {
		// state is replaced, not added to, so a key seen in one tick is gone after the next latch
		// unless it is pressed again.
		state = pending;
		pending = 0;
	}
}
