package androidx.activity;

/**
 * Digit arithmetic for ValueChecker.
 */
public final class f_2 {
	/** The digit c, counted from zero, times scale, plus sum. */
	public static int f(char c, int zero, int scale, int sum) {
		return (c - zero) * scale + sum;
	}
}
