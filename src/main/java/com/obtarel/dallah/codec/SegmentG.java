/*
 * Holds the five-character piece that RotationDecoder.decode places third when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentG {

    public static String fragment = "5eqAk";

}
