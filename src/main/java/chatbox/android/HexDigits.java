package chatbox.android;

/**
 * Hex digit reading for ValueChecker.
 */
public final class HexDigits {
	/** The value of the four hex digits at offset, negative when any of them is not a hex digit. */
	public static int read4(int offset, String s) {
		// A non-hex digit gives -1, which makes the combined value negative; "00ff" gives 255.
		return hex(s.charAt(offset)) << 12 | hex(s.charAt(offset + 1)) << 8
				| hex(s.charAt(offset + 2)) << 4 | hex(s.charAt(offset + 3));
	}

	private static int hex(char c) {
		// -1 for anything outside 0-9 and a-f in either case.
		return "0123456789abcdef".indexOf(Character.toLowerCase(c));
	}
}
