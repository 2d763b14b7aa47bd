/*
 * Ten index-matched rotation counts and directions, shaped for the rotations and direction arrays
 * of RotationDecoder.decode.
 */
package com.obtarel.dallah.codec;

public class RotationTables {

    static int base = 64;

    /**
     * Each count is a letter code minus 64, so 'B' gives 66 - 64 = 2.
     */
    public static int[] shifts = {
            (int) 'B' - base, (int) 'Y' - base,
            (int) 'P' - base, (int) 'R' - base,
            (int) 'O' - base, (int) 'D' - base,
            (int) 'U' - base, (int) 'C' - base,
            (int) 'T' - base, (int) 'S' - base,

    };

    public static char[] directions = {
            'R', 'L', 'R', 'L', 'R', 'L', 'R', 'L', 'R', 'L',
    };
}
