/*
 * Parses three colour string forms into one ARGB int, choosing the form first by a trailing
 * percent sign and then by length, and turns every malformed input into IllegalArgumentException.
 */
package app.res.ids.util;

/**
 * Colour strings to ARGB ints. Three forms: "#RRGGBB" (opaque), "#AARRGGBB", and "#RRGGBBn%"
 * where n (0 to 100, decimals allowed) is the opacity in percent, e.g. "#FAFAFA100%" or
 * "#00000017%". Anything else throws IllegalArgumentException.
 */
public final class ColorParser {
    private ColorParser() {
    }

    public static int parse(String color) {
        if (color == null || !color.startsWith("#") || color.length() < 7) {
            throw new IllegalArgumentException("Unknown colour: " + color);
        }
        try {
            if (color.endsWith("%")) {
                int rgb = Integer.parseInt(color.substring(1, 7), 16);
                // The percent is whatever lies between the six hex digits and the sign; an empty
                // or non-numeric value throws NumberFormatException, which is reported below as an
                // unknown colour.
                float percent = Float.parseFloat(color.substring(7, color.length() - 1));
                if (percent < 0f || percent > 100f) {
                    throw new IllegalArgumentException("Unknown colour: " + color);
                }
                // Example: "#00000017%" gives 17 * 255 / 100 = 43.35, rounded to alpha 43, and
                // 100% gives 255.
                int alpha = Math.round(percent * 255f / 100f);
                return (alpha << 24) | rgb;
            }
            if (color.length() == 7) {
                return 0xFF000000 | Integer.parseInt(color.substring(1), 16);
            }
            if (color.length() == 9) {
                // Parsed as a long because eight hex digits with a high alpha exceed
                // Integer.MAX_VALUE; the cast keeps the low 32 bits as the ARGB value.
                return (int) Long.parseLong(color.substring(1), 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unknown colour: " + color, e);
        }
        throw new IllegalArgumentException("Unknown colour: " + color);
    }
}
