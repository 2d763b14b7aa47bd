/*
 * Holds the five-character piece that RotationDecoder.decode places second when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentL {

    public static String fragment = "nFJBD";

}
