package com.syletia.vimomodule.utils;

import java.util.LinkedList;

/**
 * Text diff in the shape of the diff-match-patch API (Diff, Operation, diff_main), reduced to what
 * the text editor needs: the common prefix and suffix of two texts are kept and the middle is
 * reported as one deletion followed by one insertion.
 */
public class diff_match_patch {

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }

        @Override
        public String toString() {
            return "Diff(" + operation + ",\"" + text + "\")";
        }
    }

    /**
     * The edits that turn text1 into text2, in order; applying the EQUAL and INSERT parts and
     * skipping the DELETE parts gives text2. Empty parts are left out.
     */
    public LinkedList<Diff> diff_main(String text1, String text2) {
        LinkedList<Diff> diffs = new LinkedList<>();
        int len1 = text1.length();
        int len2 = text2.length();

        int prefix = 0;
        int maxPrefix = Math.min(len1, len2);
        while (prefix < maxPrefix && text1.charAt(prefix) == text2.charAt(prefix)) prefix++;

        int suffix = 0;
        int maxSuffix = Math.min(len1, len2) - prefix;
        while (suffix < maxSuffix && text1.charAt(len1 - 1 - suffix) == text2.charAt(len2 - 1 - suffix)) suffix++;

        if (prefix > 0) diffs.add(new Diff(Operation.EQUAL, text1.substring(0, prefix)));
        if (len1 - suffix > prefix) diffs.add(new Diff(Operation.DELETE, text1.substring(prefix, len1 - suffix)));
        if (len2 - suffix > prefix) diffs.add(new Diff(Operation.INSERT, text2.substring(prefix, len2 - suffix)));
        if (suffix > 0) diffs.add(new Diff(Operation.EQUAL, text1.substring(len1 - suffix)));
        return diffs;
    }
}
