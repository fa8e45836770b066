package com.syletia.vimomodule.VMTextEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for the per-character text editor.
 */
public class VMTextHelper {

    /** One piece of a split text: mLength characters from mStartIndex. */
    public static class StringComp {
        public String mSubString;
        public int mStartIndex;
        public int mLength;

        public StringComp(String text, int start, int length) {
            mSubString = text.substring(start, start + length);
            mStartIndex = start;
            mLength = length;
        }

        public void debugString(StringBuilder sb) {
            sb.append('[').append(mStartIndex).append(',').append(mLength).append("] '")
                    .append(mSubString).append("'\n");
        }
    }

    /**
     * Splits text into words, in order: each piece is a run of non-whitespace characters with the
     * whitespace after it (text that starts with whitespace gives a piece of whitespace only).
     * Together the pieces cover every character once; empty text gives no pieces.
     */
    public static List<StringComp> splitText(String text) {
        List<StringComp> comps = new ArrayList<>();
        int length = text.length();
        int start = 0;
        while (start < length) {
            int end = start;
            while (end < length && !Character.isWhitespace(text.charAt(end))) end++;
            while (end < length && Character.isWhitespace(text.charAt(end))) end++;
            comps.add(new StringComp(text, start, end - start));
            start = end;
        }
        return comps;
    }
}
