package chatbox.android;

import java.util.regex.Pattern;

/**
 * E-mail address patterns for ValueChecker.
 */
public final class EmailPatterns {
	// A character an unquoted local part may hold: anything but blanks, controls and specials.
	private static final String ATOM = "[^\\s\\x00-\\x1F\\x7F()<>@,;:\\\\\".\\[\\]]+";
	/**
	 * A quoted string where a backslash escapes any one character, as in "a\"b".
	 */
	private static final String QUOTED = "\"(?:[^\"\\\\]|\\\\.)*\"";
	/**
	 * LOCAL_PART joins words with single dots, so "a..b" or a leading or trailing dot fails.
	 */
	private static final String WORD = "(?:" + ATOM + "|" + QUOTED + ")";

	/** The whole address: group 1 the local part, group 2 the domain. */
	public static final Pattern ADDRESS = Pattern.compile("^\\s*(.+)@(.+?)\\s*$");
	/** An address literal: group 1 what stands inside the brackets. */
	public static final Pattern ADDRESS_LITERAL = Pattern.compile("^\\[(.*)\\]$");
	/** The local part: dot-separated atoms or quoted strings. */
	public static final Pattern LOCAL_PART = Pattern.compile("^" + WORD + "(?:\\." + WORD + ")*$");
}
