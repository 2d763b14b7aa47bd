/*
 * Holds the five-character piece that RotationDecoder.decode places sixth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentC {

    public static String fragment = "x32m/";

}
