/*
 * Holds the five-character piece that RotationDecoder.decode places fifth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentE {

    public static String fragment = "FP3/G";

}
