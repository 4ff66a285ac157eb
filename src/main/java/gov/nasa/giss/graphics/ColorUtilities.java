package gov.nasa.giss.graphics;

import java.awt.Color;
import java.text.ParseException;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public final class ColorUtilities {

    private ColorUtilities() {}

    /**
     * Parses a string representing an RGB color value. Handles several CSS-like strings,
     * and converts colors represented by a "java.awt.Color[...]" string. In general,
     * alphabetical colors are translated by Java's Color class, and RGB is used to create
     * a Color object. RGB-like values are always comma-separated, with or without
     * surrounding parentheses. For percentages (represented by the "rgb(0%, 0%, 0%)"
     * notation, a percentage value is modeled as a floating-point number that gets scaled
     * to 255 and rounded to an integer.
     * <br />
     * <br />
     * A ParseException is thrown if no color can be recognized.
     * 
     * @param colorStr a color string of the type given in HTML color attribute values
     * 
     * @return a Java Color object
     * @throws ParseException if an unrecognized color string is found
     */
    public static Color parseColor(String colorStr) throws ParseException {
        // Null raises IllegalArgumentException, not ParseException.
        if (colorStr == null) throw new IllegalArgumentException("Color string is null");

        // Prefix tests are case-sensitive and do not trim whitespace. Only the named colors below
        // ignore case.
        if (colorStr.startsWith("java.awt.Color[")) {
            try {
                // The greedy match removes everything through the last '['. The next line removes
                // from the first ']'.
                colorStr = colorStr.replaceFirst (".*\\[", ""); // delete everything up to [
                colorStr = colorStr.replaceFirst ("\\].*", ""); // delete everything after ]
            } catch (Exception exc) { exc.printStackTrace();}

            try {
                String[] rgbx = colorStr.split(",");
                // Fewer than three parts is refused with a ParseException, in this and the two
                // rgb branches.
                if (rgbx.length < 3) throw new ParseException("Unrecognized color string", 0);
                int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    // Every character but digits and '-' is removed, including '.'. For example,
                    // "r=255,g=128,b=0" gives 255, 128, 0, and an empty result makes parseInt
                    // throw.
                    rgbx[i] = rgbx[i].replaceAll("[^0-9-]","");
                    rgb[i] = Integer.parseInt(rgbx[i]);  // any further components are ignored
                    rgb[i] = Math.max(rgb[i], 0);
                    rgb[i] = Math.min(rgb[i], 255);
                }
                return new Color(rgb[0], rgb[1], rgb[2]);

            } catch (Exception exc) { exc.printStackTrace();}

        } else if (colorStr.startsWith("rgb(") && colorStr.indexOf("%") > -1) {
            try {
                colorStr = colorStr.replaceFirst (".*\\(", ""); // delete everything up to an optional (
                colorStr = colorStr.replaceFirst ("\\).*", ""); // delete everything after )
            } catch (Exception exc) { exc.printStackTrace();}

            try {   // using percentage values (translate into fractions of 0 to 1)
                String[] rgbx = colorStr.split(",");
                if (rgbx.length < 3) throw new ParseException("Unrecognized color string", 0);
                float[] rgb = new float[3];
                for (int i = 0; i < 3; i++) {
                    rgbx[i] = rgbx[i].replaceAll("\\%",""); // don't have to insist on
                    // The decimal point and sign are kept, so "50.5%" is read as 50.5 and "-10%" is
                    // clamped to 0.
                    rgbx[i] = rgbx[i].replaceAll("[^0-9.-]",""); // numbers having % at the moment
                    rgb[i] = Float.parseFloat(rgbx[i]);     // this is (r%,g%,b%)
                    rgb[i] = Math.max(rgb[i], 0);
                    rgb[i] = Math.min(rgb[i], 100);
                }
                // The float Color constructor scales by 255 and rounds, so rgb(50%,100%,0%) gives
                // 128, 255, 0.
                return new Color(rgb[0] / 100.0F, rgb[1] / 100.0F, rgb[2] / 100.0F);

            } catch (Exception ignore) { }

        } else if (colorStr.startsWith("rgb(")) {
            try { // colorStr could be a comma/space separated value including parentheses
                colorStr = colorStr.replaceFirst (".*\\(", ""); // delete everything up to an optional (
                colorStr = colorStr.replaceFirst ("\\).*", ""); // delete everything after )
            } catch (Exception exc) { exc.printStackTrace();}

            try {   // using numeric values format (r,g,b) (translate into 0 to 255 values)
                String[] rgbx = colorStr.split(",");
                if (rgbx.length < 3) throw new ParseException("Unrecognized color string", 0);
                int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    rgbx[i] = rgbx[i].replaceAll("[^0-9-]","");
                    rgb[i] = Integer.parseInt(rgbx[i]);
                    // Values are clamped to 0 to 255. For example, rgb(300,-10,0) gives 255, 0, 0.
                    if (rgb[i] < 0) rgb[i] = 0;
                    if (rgb[i] > 255) rgb[i] = 255;
                }
                return new Color(rgb[0], rgb[1], rgb[2]);
            } catch (Exception ignore) { }

        } else if (colorStr.startsWith("#")) {
            // Lengths other than 3 or 6 fall through to the ParseException below. Non-hex digits
            // make Color.decode throw NumberFormatException instead.
            colorStr = colorStr.substring(1);
            if (colorStr.length() == 3) { // compact form #rgb -> alternate r,g,b to triple digits
                char c1 = colorStr.charAt(0);
                char c2 = colorStr.charAt(1);
                char c3 = colorStr.charAt(2);
                // Each digit is doubled, so "#f80" becomes "0xff8800".
                return Color.decode("0x" + ("" + c1) + c1 + c2 + c2 + c3 + c3);
            } else if (colorStr.length() == 6) {
                return Color.decode("0x" + colorStr);
            }

        } else if (colorStr.equalsIgnoreCase("black")) {
            return Color.BLACK;

        } else if (colorStr.equalsIgnoreCase("silver")) {
            return Color.LIGHT_GRAY;

        } else if (colorStr.equalsIgnoreCase("gray")) {
            return Color.GRAY;

        } else if (colorStr.equalsIgnoreCase("white")) {
            return Color.WHITE;

        } else if (colorStr.equalsIgnoreCase("maroon")) {
            return Color.decode("0x800000");

        } else if (colorStr.equalsIgnoreCase("red")) {
            return Color.RED;

        } else if (colorStr.equalsIgnoreCase("purple")) {
            return Color.decode("0x800080");

        } else if (colorStr.equalsIgnoreCase("fuchsia")) {
            return Color.MAGENTA;

        } else if (colorStr.equalsIgnoreCase("green")) {
            return Color.decode("0x008000");

        } else if (colorStr.equalsIgnoreCase("lime")) {
            return Color.GREEN;

        } else if (colorStr.equalsIgnoreCase("olive")) {
            return Color.decode("0x808000");

        } else if (colorStr.equalsIgnoreCase("yellow")) {
            return Color.YELLOW;

        } else if (colorStr.equalsIgnoreCase("navy")) {
            return Color.decode("0x000080");

        } else if (colorStr.equalsIgnoreCase("blue")) {
            return Color.BLUE;

        } else if (colorStr.equalsIgnoreCase("teal")) {
            return Color.decode("0x008080");

        } else if (colorStr.equalsIgnoreCase("aqua")) {
            return Color.decode("0x00ffff");

        } else if (colorStr.equalsIgnoreCase("cyan")) {
            return Color.CYAN;

        } else if (colorStr.equalsIgnoreCase("darkgray") ||
                     colorStr.equalsIgnoreCase("dark_gray")) {
            return Color.DARK_GRAY;

        } else if (colorStr.equalsIgnoreCase("lightgray") ||
                     colorStr.equalsIgnoreCase("light_gray")) {
            return Color.LIGHT_GRAY;

        } else if (colorStr.equalsIgnoreCase("magenta")) {
            return Color.MAGENTA;

        } else if (colorStr.equalsIgnoreCase("orange")) {
            return Color.ORANGE;

        } else if (colorStr.equalsIgnoreCase("pink")) {
            return Color.PINK;

        }
        // Also reached when a bracketed or rgb form fails to parse and its exception is caught
        // above.
        throw new ParseException("Unrecognized color string", 0);
    }
}
