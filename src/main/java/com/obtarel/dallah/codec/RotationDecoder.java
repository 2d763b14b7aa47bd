/*
 * Rebuilds a string from ten fixed five-character segment classes. decode joins them in a set
 * order, cuts the result into ten equal pieces whose size comes from the payload length, and
 * rotates each piece by its own count and direction before concatenating them.
 */
package com.obtarel.dallah.codec;

public class RotationDecoder {


    public String decode(String payload, int[] rotations, char[] direction) {

        // The piece size is payload length / 10, so lengths 50 to 59 give 5 and each piece is
        // exactly one segment; a payload of 60 or more makes substring run past the 50 joined
        // characters and throw.
        int offset = payload.length() / 10;
        String frags[] = new String[10];
        for (int i = 0; i < frags.length; i++) {
            int start = i * offset;
            int end = (start + offset);
            frags[i] = payload.substring(start, end);

        }

        String joined = SegmentA.fragment + SegmentL.fragment + SegmentG.fragment
                + SegmentH.fragment + SegmentE.fragment + SegmentC.fragment
                + SegmentK.fragment + SegmentB.fragment + SegmentJ.fragment
                + SegmentI.fragment;

        String outData = "";

        // Each piece of the joined segments is rotated by its own amount and direction.
        for (int i = 0; i < frags.length; i++) {
            int frag = i * offset;
            int d = frag + offset;
            frags[i] = joined.substring(frag, d);

            String rotated = rotateBy(frags[i], rotations[i], direction[i]);

            outData += rotated;
        }

        return outData;
    }

    public String rotateRight(String text) {
        int len = text.length();
        if (len > 1) {
            char c = text.charAt(len - 1);
            text = text.substring(0, len - 1);
            return c + text;
        } else {
            return null;
        }
    }

    /**
     * 'R' moves the first character to the end on each step, and any other direction moves the
     * last character to the front; for example "abcde" rotated 2 with 'R' gives "cdeab", and with
     * 'L' gives "deabc".
     */
    public String rotateBy(String text, int times, char direction) {
        String newText = text;
        if (direction == 'R') {
            for (int i = 0; i < times; i++) {
                newText = rotateLeft(newText);
            }
        } else {
            for (int i = 0; i < times; i++) {
                newText = rotateRight(newText);
            }
        }

        return newText;

    }

    public String rotateLeft(String text) {
        int len = text.length();
        if (len > 1) {
            char c = text.charAt(0);
            text = text.substring(1, len);
            return text + c;
        } else {
            return null;
        }
    }
}
