/*
 * Holds the five-character piece that RotationDecoder.decode places ninth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentJ {

    public static String fragment = "U88=8";

}
