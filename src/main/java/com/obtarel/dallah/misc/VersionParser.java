/*
 * Splits a version string into dot-separated parts, each read as leading digits (numeric) and the
 * text up to the next dot (suffix). Calling next() advances one part; getNumeric and getSuffix
 * return that part's values, which reset to 0 and "" once next() returns false.
 */
package com.obtarel.dallah.misc;

public class VersionParser {
    private final String version;
    private final int length;
    private int pos;
    private int numeric;
    private String suffix;

    public VersionParser(String version) {
        if (version == null) {
            throw new IllegalArgumentException("versionString is null");
        }
        this.version = version;
        this.length = version.length();
    }

    /**
     * Example: "1.10b.3" yields (1, ""), (10, "b"), (3, ""), and then false.
     */
    public boolean next() {
        numeric = 0;
        suffix = "";

        if (pos >= length) {
            return false;
        }
        // Read digits ([0-9]*) as numerical
        while (pos < length) {
            char c = version.charAt(pos);
            if ('0' > c || c > '9') {
                break;
            }
            // Digits accumulate in base 10; a part with no leading digits, such as "b", keeps
            // numeric 0.
            numeric *= 10;
            numeric += c - '0';
            ++pos;
        }

        // read suffix [^.]* as string suffix
        int suffixBegin = pos;
        while (pos < length && version.charAt(pos) != '.') {
            ++pos;
        }
        suffix = version.substring(suffixBegin, pos);
        // Skips the dot, so "1." yields only (1, "") and "1..2" yields an empty middle part (0,
        // "").
        if (pos < length) {
            ++pos;
        }
        return true;
    }

    public int getNumeric() {
        return numeric;
    }

    public String getSuffix() {
        return suffix;
    }
}
