/*
 * A text-label overlay actor that keeps its font and text in the LabelActorData it wraps and
 * refreshes rendering after each change. The setters write to the data object first and then call
 * invalidate. invalidate runs Actor's own invalidation and then, only when the view has a parent,
 * asks the data to redraw its text. setDecoData swaps the data, then invalidates and updates, so a
 * newly assigned label is redrawn at once.
 */
package com.syletia.vimomodule.deco.Overlay.label;

import android.content.Context;

import com.syletia.vimomodule.deco.Overlay.Actor.Actor;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;

public class LabelActor extends Actor {

    public LabelActor(Context context) {
        super(context);
    }

    //==============================================================================================
    //=========================================  Property  =========================================
    //==============================================================================================
    public String fontName() {
        return getLabelActorData().getTextFontName();
    }

    public void setFontName(String fontName) {
        // Both branches store the same value, so a null font name reaches the data unchanged.
        if (fontName != null) getLabelActorData().setTextFontName(fontName);
        else getLabelActorData().setTextFontName(null);
        invalidate();
    }

    public String text() {
        return getLabelActorData().getText();
    }

    public void setText(String text) {
        // As with the font, null and non-null text are stored alike.
        if (text == null)
            getLabelActorData().setText(null);
        else
            getLabelActorData().setText(text);
        invalidate();
    }

    public boolean isTextSet() {
        // Returns false while the data still shows the placeholder it put in place of missing
        // text.
        return !getLabelActorData().isTempText();
    }

    public LabelActorData getLabelActorData() {
        // The cast fails with a ClassCastException if the actor holds deco data of any other type.
        return (LabelActorData) getDecoData();
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        // Redraw happens before update, so update runs against the new data's refreshed text.
        invalidate();

        update();
    }

    //==============================================================================================
    //==================================  Overriding methods of Actor  =============================
    //==============================================================================================
    @Override
    public void update() {
        super.update();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Only refresh the text rendering once the view is attached
        if (mView.getParent() == null)
            return;

        // Forwards to the data, which redraws through its text-capable SWF controller if it has
        // one.
        getLabelActorData().invalidate();
    }
}
