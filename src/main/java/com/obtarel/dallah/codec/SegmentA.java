/*
 * Holds the five-character piece that RotationDecoder.decode places first when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentA {

    public static String fragment = "ias3S";

}
