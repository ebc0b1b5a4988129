/*
 * Table tests for ValueChecker. The int given to its constructor picks what test(Object) checks: 0
 * map entry keys, 1 e-mail, 2 IPv4, 3 IPv6, 4 URI, 5 date-time, 6 date, 7 time, 8 duration, 9
 * UUID; another number falls to a class probe. holds and fails try each value in turn, naming type
 * and value in the failure message.
 */
package chatbox.android;

import java.util.AbstractMap.SimpleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

// In the app's host: fastjson2's Android build probes android.os.Build, which only the sandbox can load.
@RunWith(RobolectricTestRunner.class)
public class ValueCheckerTest {
	private static void holds(int type, Object... values) {
		for (Object value : values) {
			assertTrue(type + ": " + value, new ValueChecker(type).test(value));
		}
	}

	private static void fails(int type, Object... values) {
		for (Object value : values) {
			assertFalse(type + ": " + value, new ValueChecker(type).test(value));
		}
	}

	@Test
	public void mapEntryKeys() {
		holds(0, new SimpleEntry<>("name", 1));
		// A key starting with an underscore, and a null key, are refused.
		fails(0, new SimpleEntry<>("_x", 1), new SimpleEntry<>(null, 1));
	}

	@Test
	public void email() {
		holds(1, "a.b@example.com", " \"a b\"@example.com ", "user@[192.168.0.1]", "user@[::1]", "ü@bücher.de");
		// The local part may be at most 64 characters, so 65 x's fail; an unknown top-level label
		// fails too.
		fails(1, "a@b@c", "a@example.com.", "a..b@example.com", "user@[999.1.1.1]", "a@example.nosuchtld",
				"x".repeat(65) + "@example.com", null);
	}

	@Test
	public void ipAddresses() {
		holds(2, "192.168.1.1");
		fails(2, "256.1.1.1", "1.2.3");
		holds(3, "::1", "2001:db8::8a2e:370:7334");
		fails(3, "2001:db8::g");
	}

	@Test
	public void uri() {
		holds(4, "https://m.app.example/a?b=c", "mailto:a@b.c");
		fails(4, "http://a b", "", null);
	}

	@Test
	public void dateTime() {
		holds(5, "2024-02-29 13:05:09", "2024-02-29T13:05:09", "2024-02-29T13:05:09.123Z");
		// 2024 is a leap year and 2023 is not, so only 2024 has a February 29.
		fails(5, "2023-02-29 13:05:09", "2024-13-01 00:00:00", "2024-02-2a 13:05:09", "2024-00-10 00:00:00", "soon", "", null);
	}

	@Test
	public void date() {
		holds(6, "2024-02-29", "2000-02-29", "2024-2-29");
		// 1900 is divisible by 100 but not by 400, so it has no February 29, while 2000 has one; a
		// one-digit month is accepted.
		fails(6, "2024-04-31", "1900-02-29", "2024-13-01", "year-01-01", "2024-00-10", "2024-01-00", "2024-02", "the 2nd of May", "", null);
	}

	@Test
	public void time() {
		// A seconds value of 60 passes, as does a fraction of a second.
		holds(7, "13:05:09", "23:59:60", "13:05:09.5");
		// Unlike the date's month, one-digit time fields are refused.
		fails(7, "10:0?:00", "10:00:0?", "25:00:00", "1:2:3", "", null);
	}

	@Test
	public void duration() {
		holds(8, "PT1H30M", "P2DT3H");
		fails(8, "1H30M", "", null);
	}

	@Test
	public void uuid() {
		// Hyphens are optional and case is ignored.
		holds(9, "123e4567-e89b-12d3-a456-426614174000", "123E4567E89B12D3A456426614174000");
		// A non-hex digit, a plus in place of a hyphen, and a value too short each fail.
		fails(9, "123e4567-e89b-12d3-a456-42661417400g", "123e4567+e89b-12d3-a456-426614174000",
				"123e4567e89b12d3a45642661417400z", "123e4567", null);
	}

	@Test
	public void otherTypesProbeTheirClass() {
		// 42 names none of the listed types, so it takes the class probe.
		holds(42, "anything");
	}
}
