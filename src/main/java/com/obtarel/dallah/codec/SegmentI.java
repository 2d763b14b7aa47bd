/*
 * Holds the five-character piece that RotationDecoder.decode places tenth when joining.
 */
package com.obtarel.dallah.codec;

public class SegmentI {

    public static String fragment = "q7ypi";

}
