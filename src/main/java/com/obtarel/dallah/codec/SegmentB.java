/*
 * Holds the five-character piece that RotationDecoder.decode places eighth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentB {

    public static String fragment = "C1vJy";

}
