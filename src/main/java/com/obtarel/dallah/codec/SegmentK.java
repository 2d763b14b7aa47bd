/*
 * Holds the five-character piece that RotationDecoder.decode places seventh when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentK {

    public static String fragment = "WL2+2";

}
