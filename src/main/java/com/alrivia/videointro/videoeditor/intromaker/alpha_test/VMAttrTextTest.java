/*
 * Builds one styled text in memory. Colour, font scale, stroke and shadow are first set with a
 * null range list, and then lists of character indices restyle chosen spans. Finally, new text is
 * inserted inside the string.
 */
package com.alrivia.videointro.videoeditor.intromaker.alpha_test;

import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.utils.ColorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VMAttrTextTest
{
    private void testTextDecoData()
    {
        VMAttrText attrText = new VMAttrText(new VMTextAttribute());
        attrText.setText("Ipsum   Lorem\nThere are many fools.\nMore than words.");
        attrText.setTextColor(null, ColorInfo.BLACK());
        attrText.setFontScaleAt(null, 0.8f);
        attrText.setStrokeWidth(null, 5.0f);
        attrText.setStrokeColor(null, ColorInfo.GREEN());
        attrText.setShadowColor(null, ColorInfo.RED());
        attrText.setShadowOffset(null, 1, 2);
        attrText.setShadowRadius(null, 3.0f);

        // Indices 0 to 4 cover "Ipsum" in the text set above.
        List<Integer> ranges0 = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4));
        attrText.setTextColor(ranges0, ColorInfo.GRAY());
        attrText.setFontScaleAt(ranges0, 1.2f);

        // Index 7 is the last of the three spaces and 8 to 12 are "Lorem", so this span is one
        // space plus that word.
        List<Integer> ranges1 = new ArrayList<>(Arrays.asList(7, 8, 9, 10, 11, 12));
        attrText.setTextColor(ranges1, ColorInfo.RED());
        attrText.setFontScaleAt(ranges1, 0.4f);
        attrText.setShadowColor(ranges1, ColorInfo.BLACK());

        // Index 13 is the first newline and 14 is "T", so 15 and 16 are the "he" of "There".
        List<Integer> ranges2 = new ArrayList<>(Arrays.asList(15, 16));
        attrText.setTextColor(ranges2, ColorInfo.MAGENTA());
        attrText.setFontScaleAt(ranges2, 0.8f);
        attrText.setShadowRadius(ranges2, 5.0f);

        // Indices 20 to 22 are the word "are" on the second line.
        List<Integer> ranges3 = new ArrayList<>(Arrays.asList(20, 21, 22));
        attrText.setFontScaleAt(ranges3, 1.8f);
        attrText.setBGColor(ranges3, ColorInfo.BLUE());
        attrText.setTextColor(ranges3, ColorInfo.GRAY());
        attrText.setStrokeColor(ranges3, ColorInfo.BLACK());

        // Indices 24 to 27 spell "many" and 29 to 31 spell "foo" of "fools". Index 28, the space
        // between them, gets no colour of its own.
        attrText.setTextColor(new ArrayList<>(Arrays.asList(24)), ColorInfo.RED());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(25)), ColorInfo.YELLOW());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(26)), ColorInfo.GREEN());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(27)), ColorInfo.BLUE());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(29)), ColorInfo.MAGENTA());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(30)), ColorInfo.BLACK());
        attrText.setTextColor(new ArrayList<>(Arrays.asList(31)), ColorInfo.CYAN());

        // Index 32 is the position of the "l" in "fools".
        attrText.insertTextAt(32, "Many Many", null);
    }
}
