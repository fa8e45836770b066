/*
 * Binds the SWFView field of a DecoDurationSticker to view_swf_sticker after the base binding
 * runs, and clears it in unbind before the base class unbinds. The one-argument constructor uses
 * the target itself as the source view.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoDurationSticker_ViewBinding extends DecoDurationBase_ViewBinding {
    private DecoDurationSticker target;

    @UiThread
    public DecoDurationSticker_ViewBinding(DecoDurationSticker target) {
        this(target, target);
    }

    @UiThread
    public DecoDurationSticker_ViewBinding(DecoDurationSticker target, View source) {
        super(target, source);

        this.target = target;

        target.mSwfView = Utils.findRequiredViewAsType(source, R.id.view_swf_sticker, "field 'mSwfView'", SWFView.class);
    }

    @Override
    public void unbind() {
        DecoDurationSticker target = this.target;
        // The first unbind sets target to null, so a second call fails here instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mSwfView = null;

        super.unbind();
    }
}
