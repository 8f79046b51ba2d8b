/*
 * Checks that ColorParser.parse turns "#AARRGGBB", opaque "#RRGGBB" and "#RRGGBB" followed by an
 * alpha percentage into ARGB ints, and that it rejects malformed strings with
 * IllegalArgumentException.
 */
package app.res.ids.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ColorParserTest {

    @Test
    public void readsTheThreeForms() {
        assertEquals(0xFF17BA70, ColorParser.parse("#FF17BA70"));
        assertEquals(0x8017BA70, ColorParser.parse("#8017BA70"));
        assertEquals(0xFFFAFAFA, ColorParser.parse("#FAFAFA"));
        assertEquals(0xFFFAFAFA, ColorParser.parse("#FAFAFA100%"));
        // 17% of 255 is 43.35, which gives alpha 0x2B; the next line shows that 0% gives a fully
        // transparent colour.
        assertEquals(0x2B000000, ColorParser.parse("#00000017%"));
        assertEquals(0x00ADADAD, ColorParser.parse("#ADADAD0%"));
    }

    @Test
    public void refusesOtherStrings() {
        // A missing '#', a non-hex digit, a percentage above 100 and only four digits are all
        // refused.
        assertThrows(IllegalArgumentException.class, () -> ColorParser.parse("FAFAFA"));
        assertThrows(IllegalArgumentException.class, () -> ColorParser.parse("#FAFAFG"));
        assertThrows(IllegalArgumentException.class, () -> ColorParser.parse("#FAFAFA101%"));
        assertThrows(IllegalArgumentException.class, () -> ColorParser.parse("#FAFA"));
    }
}
