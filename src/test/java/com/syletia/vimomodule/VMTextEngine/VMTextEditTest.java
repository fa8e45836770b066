/*
 * Checks VMTextHelper.splitText, which cuts a string into word pieces that join back into the
 * input, and VMAttrText.updateText, which keeps per-character styles across an edit. It runs as
 * plain JUnit with no Android runner.
 */
package com.syletia.vimomodule.VMTextEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class VMTextEditTest {

    @Test
    public void splitCoversEveryCharacterInWords() {
        List<VMTextHelper.StringComp> comps = VMTextHelper.splitText(" Hi  there\nyou");
        StringBuilder joined = new StringBuilder();
        for (VMTextHelper.StringComp c : comps) {
            // Each piece must start where the previous one ended and report its own length, so the
            // pieces leave no gaps and do not overlap.
            assertEquals(joined.length(), c.mStartIndex);
            assertEquals(c.mLength, c.mSubString.length());
            joined.append(c.mSubString);
        }
        assertEquals(" Hi  there\nyou", joined.toString());
        // The third piece is "there\n", so the newline after a word stays with that word.
        assertEquals("there\n", comps.get(2).mSubString);
        // An empty string gives no pieces.
        assertTrue(VMTextHelper.splitText("").isEmpty());
    }

    /** An edit keeps the style of the characters it leaves, and new text takes its neighbour's. */
    @Test
    public void editKeepsCharacterStyles() {
        VMAttrText text = new VMAttrText(new VMTextAttribute());
        text.setText("abcd");
        // 'd' at index 3 becomes Bold and 'a' at index 0 becomes Serif; 'b' and 'c' keep the base
        // attribute.
        text.setFontNameAt(Collections.singletonList(3), "Bold");
        text.setFontNameAt(Collections.singletonList(0), "Serif");

        // Editing "abcd" to "aXYd" keeps 'a' and 'd' with their fonts, and index 1 reports itself
        // inactive.
        text.updateText("aXYd");
        assertEquals("aXYd", text.getText());
        assertEquals("Serif", text.getAttributeAt(0).mFontName);
        assertEquals("Bold", text.getAttributeAt(3).mFontName);
        assertFalse(text.getAttributeAt(1).mIsActive);

        // The 'Z' appended after 'd' takes Bold from 'd', its neighbour.
        text.updateText("aXYdZ");
        assertEquals("Bold", text.getAttributeAt(4).mFontName);
    }
}
