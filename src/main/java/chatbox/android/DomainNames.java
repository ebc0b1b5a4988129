package chatbox.android;

import java.net.IDN;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.DomainValidator;

/**
 * Domain name checks for ValueChecker.
 */
public final class DomainNames {
	// What follows a label's first character: up to 62 more, not ending in a hyphen.
	private static final String LABEL_REST = "(?:[\\p{Alnum}-]{0,61}\\p{Alnum})?";

	/** A domain name of dot-separated labels: group 1 the top-level label. */
	public static final Pattern PATTERN = Pattern.compile(
			"^(?:\\p{Alnum}" + LABEL_REST + "\\.)+(\\p{Alpha}" + LABEL_REST + ")\\.?$");

	/** Whether the name is a known top-level domain. */
	public static boolean isKnownTld(String name) {
		// Checks the validator's built-in list of top-level domains, so a top-level domain missing
		// from that list fails.
		return DomainValidator.getInstance().isValidTld(name);
	}

	/** The name with its Unicode labels in ASCII, a trailing dot kept; an invalid name as given. */
	public static String toAscii(String name) {
		try {
			final String ascii = IDN.toASCII(name);
			// Puts back a trailing dot when the result lacks one, e.g. "bücher.de." gives
			// "xn--bcher-kva.de.".
			return name.endsWith(".") && ascii.endsWith(".") == false ? ascii + "." : ascii;
		} catch (IllegalArgumentException e) {
			// IDN rejected the name; it comes back unchanged.
			return name;
		}
	}
}
