/*
 * Builds spannable strings that color, and optionally underline, the first occurrence of a
 * substring. It also fits a TextView's font size to a target width by recursive bisection,
 * changing the view's text size as it goes.
 */
package com.syletia.vimoutil.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

public class TextUtil {
    public static SpannableString getUnderLineColorText(String _text, String _compareText, int _color){

        SpannableString spannableString = new SpannableString(_text);

        // Only the first occurrence is styled. indexOf returns -1 when _compareText is absent, so
        // callers must make sure it occurs.
        final int startIndex = _text.indexOf(_compareText);
        int stopIndex = startIndex + _compareText.length();

        spannableString.setSpan(new ForegroundColorSpan(_color), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static SpannableString getColorText (String _text, String _compareText, int _color) {

        SpannableString spannableString = new SpannableString ( _text );

        // Same first-occurrence rule as above, with color only.
        final int startIndex = _text.indexOf ( _compareText );
        int stopIndex = startIndex + _compareText.length ();

        spannableString.setSpan ( new ForegroundColorSpan ( _color ), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        return spannableString;
    }

    /**
     * Expects min <= mid <= max, in pixels, and returns the chosen size while leaving a size
     * applied to tv. Example: min 10, mid 20, max 40, with the text too wide at 20, recurses with
     * (10, 15, 20).
     */
    public static float binarySearchFontSize(TextView tv, CGSize targetSize, int min, int mid, int max) {


        adjustFontSize(tv, mid);

        float width = tv.getMeasuredWidth();
        // text is wider than the target, search smaller sizes
        if (width > targetSize.width) {

            int newMid = (min + mid) / 2;

            // Stops when the lower interval can't shrink. For example, min 10 and mid 11 give
            // newMid 10 == min, so 11 is returned and the view keeps the 11 px size last applied.
            if (newMid >= mid || newMid == min) return mid;

            return binarySearchFontSize(tv, targetSize, min, newMid, mid);
        } else if (width < targetSize.width) {
            // text is narrower than the target, search larger sizes

            int newMid = (mid + max) / 2;

            // When newMid reaches max or equals mid (mid and max adjacent), max is applied and
            // returned without being measured.
            if (newMid >= max) {
                adjustFontSize(tv, max);
                return max;
            } else if (mid == newMid) {
                adjustFontSize(tv, max);
                return max;
            } else {
                return binarySearchFontSize(tv, targetSize, mid, newMid, max);
            }
        } else // width matches the target
        {
            return mid;
        }
    }

    // helper to adjust the font size based on the target.
    private static void adjustFontSize(TextView tv, float size) {
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
        // width at the new pixel size, with no wrapping to a parent limit.
        String now = tv.getText().toString();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setText(now);
        tv.measure(0,0);
    }


}
