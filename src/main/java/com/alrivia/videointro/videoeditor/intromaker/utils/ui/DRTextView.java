/*
 * TextView that applies the app's default typeface from FontManager in each constructor, after the
 * superclass has applied XML attributes, so it replaces any font set in XML.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontManager;

public class DRTextView extends AppCompatTextView {

    public DRTextView(Context context) {
        super(context);
        init();
    }

    public DRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DRTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        this.setTypeface(FontManager.shared().getAppDefaultTypeface());
    }
}
