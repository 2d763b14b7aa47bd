/*
 * Holds the five-character piece that RotationDecoder.decode places fourth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentH {

    public static String fragment = "W0Prd";

}
