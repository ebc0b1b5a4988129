/*
 * Validates a value by the rule number chosen at construction. Rule 0 accepts map entries whose
 * key is non-null and has no leading underscore; 1 checks email addresses, 2 and 3 IPv4 and IPv6
 * text, 4 URIs, 5 date-times, 6 dates, 7 times, 8 ISO-8601 durations and 9 UUID text. Fixed
 * layouts are checked by hand, digit by digit, and other layouts fall back to library parsers.
 * Rules 0 to 9 cast the value to the type they expect.
 */
package chatbox.android;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.util.DateUtils;
import com.alibaba.fastjson2.util.JDKUtils;
import com.alibaba.fastjson2.util.TypeUtils;

/**
 * 数据校验规则
 */
public final class ValueChecker implements Predicate<Object> {
	/**
	 * Selects the rule; numbers outside 0 to 9 go to the default branch.
	 */
	public final int type;

	public ValueChecker(int type) {
		this.type = type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean test(Object value) {
		switch (type) {
			case 0: {
				final String key = ((Map.Entry<String, Object>)value).getKey();
				return key != null && key.startsWith("_") == false;
			}
			case 1: {
				final String email = (String)value;
				// A trailing dot is refused before any pattern runs. Group 1 of the address match
				// is then the local part, capped at 64 characters, and group 2 is the domain.
				if (email == null || email.endsWith(".")) return false;
				Matcher mail = EmailPatterns.ADDRESS.matcher(email);
				if (mail.matches() == false) return false;
				final String local = mail.group(1);
				if (local.length() > 64 || EmailPatterns.LOCAL_PART.matcher(local).matches() == false) return false;
				final String domain = mail.group(2);
				Matcher part = EmailPatterns.ADDRESS_LITERAL.matcher(domain);
				// A domain matched by this pattern is checked only as an IP address, and the host
				// checks below are skipped.
				if (part.matches()) {
					final String address = part.group(1);
					return TypeUtils.validateIPv4(address) || TypeUtils.validateIPv6(address);
				}
				// Otherwise the domain passes if DomainNames.toAscii gives at most 253 characters
				// that match DomainNames.PATTERN with a first group accepted by isKnownTld.
				// Failing that, it passes if the raw domain itself is accepted by isKnownTld.
				boolean valid = false;
				if (domain != null) {
					final String host = DomainNames.toAscii(domain);
					if (host.length() <= 253) {
						Matcher hostMatcher = DomainNames.PATTERN.matcher(host);
						if (hostMatcher.matches()) {
							String[] groups = new String[hostMatcher.groupCount()];
							for (int i = 0; i < groups.length; i++) {
								groups[i] = hostMatcher.group(i + 1);
							}
							valid = DomainNames.isKnownTld(groups[0]);
						}
					}
				}
				return valid || DomainNames.isKnownTld(domain);
			}
			case 2:
				return TypeUtils.validateIPv4((String)value);
			case 3:
				return TypeUtils.validateIPv6((String)value);
			case 4: {
				final String uri = (String)value;
				// Empty text is refused; any other text the java.net.URI constructor accepts
				// passes, relative references included.
				if (uri == null || uri.isEmpty()) return false;
				try {
					new URI(uri);
					return true;
				} catch (URISyntaxException e) {
					return false;
				}
			}
			case 5: {
				final String text = (String)value;
				if (text == null || text.isEmpty()) return false;
				// The fixed layout is yyyy-MM-dd HH:mm:ss, exactly 19 characters, with a space or
				// T between date and time.
				if (text.length() == 19
						&& text.charAt(4) == '-'
						&& text.charAt(7) == '-'
						&& (text.charAt(10) == ' ' || text.charAt(10) == 'T')
						&& text.charAt(13) == ':'
						&& text.charAt(16) == ':') {
					// every position except the separators must be a digit
					for (int i = 0; i < 19; i++) {
						if (i == 4 || i == 7 || i == 10 || i == 13 || i == 16) continue;
						if (text.charAt(i) < '0' || text.charAt(i) > '9') return false;
					}
					// The digits are weighted 1000, 100, 10 and 1, so 0400 gives year 400.
					final int year = text.charAt(3) - '0'
							+ ((text.charAt(2) - '0') * 10 + ((text.charAt(1) - '0') * 100 + (text.charAt(0) - '0') * 1000));
					final int month = text.charAt(6) - '0' + (text.charAt(5) - '0') * 10;
					final int day = text.charAt(9) - '0' + (text.charAt(8) - '0') * 10;
					final int hour = text.charAt(12) - '0' + (text.charAt(11) - '0') * 10;
					final int minute = text.charAt(15) - '0' + (text.charAt(14) - '0') * 10;
					final int second = text.charAt(18) - '0' + (text.charAt(17) - '0') * 10;
					if (month < 1 || month > 12 || day < 1) return false;
					// Days up to 28 are valid in every month; above that daysInMonth decides, so
					// day 30 of month 2 fails.
					if (day > 28 && day > daysInMonth(year, month)) return false;
					// Upper bounds are inclusive, so hour 24, minute 60 and second 61 are
					// accepted.
					return hour <= 24 && minute <= 60 && second <= 61;
				}
				// Text not in the fixed layout goes to DateUtils; a result of 0 counts as invalid.
				try {
					return DateUtils.parseMillis(text, DateUtils.DEFAULT_ZONE_ID) != 0L;
				} catch (DateTimeException | JSONException e) {
					return false;
				}
			}
			case 6: {
				final String text = (String)value;
				if (text == null || text.isEmpty()) return false;
				// The fixed yyyy-MM-dd layout goes through the same digit and day checks as rule
				// 5.
				if (text.length() == 10
						&& text.charAt(4) == '-'
						&& text.charAt(7) == '-') {
					// every position except the separators must be a digit
					for (int i = 0; i < 10; i++) {
						if (i == 4 || i == 7) continue;
						if (text.charAt(i) < '0' || text.charAt(i) > '9') return false;
					}
					final int year = text.charAt(3) - '0'
							+ ((text.charAt(2) - '0') * 10 + ((text.charAt(1) - '0') * 100 + (text.charAt(0) - '0') * 1000));
					final int month = text.charAt(6) - '0' + (text.charAt(5) - '0') * 10;
					final int day = text.charAt(9) - '0' + (text.charAt(8) - '0') * 10;
					if (month < 1 || month > 12 || day < 1) return false;
					if (day > 28) {
						if (day > daysInMonth(year, month)) return false;
					} else if (day > 31) {
						return false;
					}
					return true;
				}
				// Other layouts must be 9 to 40 characters long and parse to a non-null LocalDate
				// through DateUtils.
				if (text.length() < 9 || text.length() > 40) return false;
				try {
					return DateUtils.parseLocalDate(text) != null;
				} catch (DateTimeException | JSONException e) {
					return false;
				}
			}
			case 7: {
				final String text = (String)value;
				if (text == null || text.isEmpty()) return false;
				// HH:mm:ss is checked character by character: the first hour digit must be 0 to 2,
				// and the tens of minutes and seconds 0 to 6. Numeric caps of 24, 60 and 61
				// follow, so 25:00:00 passes the character checks but fails because 25 exceeds 24.
				if (text.length() == 8
						&& text.charAt(2) == ':'
						&& text.charAt(5) == ':') {
					return text.charAt(0) >= '0'
							&& text.charAt(0) <= '2'
							&& text.charAt(1) >= '0'
							&& text.charAt(1) <= '9'
							&& text.charAt(3) >= '0'
							&& text.charAt(3) <= '6'
							&& text.charAt(4) >= '0'
							&& text.charAt(4) <= '9'
							&& text.charAt(6) >= '0'
							&& text.charAt(6) <= '6'
							&& text.charAt(7) >= '0'
							&& text.charAt(7) <= '9'
							&& text.charAt(1) - '0' + (text.charAt(0) - '0') * 10 <= 24
							&& text.charAt(4) - '0' + (text.charAt(3) - '0') * 10 <= 60
							&& text.charAt(7) - '0' + (text.charAt(6) - '0') * 10 <= 61;
				}
				// Any other layout must be accepted by LocalTime.parse, which also takes ISO forms
				// such as HH:mm.
				try {
					LocalTime.parse(text);
					return true;
				} catch (DateTimeParseException e) {
					return false;
				}
			}
			case 8: {
				final String text = (String)value;
				if (text == null || text.isEmpty()) return false;
				try {
					// Duration.parse takes ISO-8601 forms such as PT15M; any text it rejects
					// fails.
					Duration.parse(text);
					return true;
				} catch (DateTimeParseException e) {
					return false;
				}
			}
			case 9: {
				final String uuid = (String)value;
				if (uuid == null) return false;
				// Only the bare 32-digit form and the 36-character hyphenated form are considered.
				switch (uuid.length()) {
					case 32:
						// Each read4 call reads four characters; ORing the results stays at or above
						// zero only if none of them went negative.
						return (HexDigits.read4(0, uuid)
								| HexDigits.read4(4, uuid)
								| HexDigits.read4(8, uuid)
								| HexDigits.read4(12, uuid)
								| HexDigits.read4(16, uuid)
								| HexDigits.read4(20, uuid)
								| HexDigits.read4(24, uuid)
								| HexDigits.read4(28, uuid)) >= 0L;
					case 36:
						// The hyphens sit at 8, 13, 18 and 23, so the four-character reads start
						// at 0, 4, 9, 14, 19, 24, 28 and 32, skipping each hyphen and covering all
						// 32 hex positions.
						return uuid.charAt(8) == '-'
								&& uuid.charAt(13) == '-'
								&& uuid.charAt(18) == '-'
								&& uuid.charAt(23) == '-'
								&& (HexDigits.read4(0, uuid)
										| HexDigits.read4(4, uuid)
										| HexDigits.read4(9, uuid)
										| HexDigits.read4(14, uuid)
										| HexDigits.read4(19, uuid)
										| HexDigits.read4(24, uuid)
										| HexDigits.read4(28, uuid)
										| HexDigits.read4(32, uuid)) >= 0L;
					default:
						return false;
				}
			}
			default:
				try {
					// Any other rule number reports whether JDKUtils.UNSAFE is non-null, and
					// returns false if reading it throws.
					return JDKUtils.UNSAFE != null;
				} catch (Throwable e) {
					return false;
				}
		}
	}

	/**
	 * Uses Gregorian leap years: a year divisible by 4 gets a 29-day February unless it is
	 * divisible by 100 and not by 400, so year 100 gives 28 and year 400 gives 29. Months 4, 6, 9
	 * and 11 have 30 days, and all others 31.
	 */
	private static int daysInMonth(int year, int month) {
		if (month == 2) {
			return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
		}
		return month != 4 && month != 6 && month != 9 && month != 11 ? 31 : 30;
	}
}
