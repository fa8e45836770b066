/*
 * Binds the name TextView of a DecoDurationText to tv_name once the base binding has run, and
 * clears it in unbind before the base class clears its fields. findRequiredViewAsType throws if
 * tv_name is absent from the source view or is not a TextView.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoDurationText_ViewBinding extends DecoDurationBase_ViewBinding {
    private DecoDurationText target;

    @UiThread
    public DecoDurationText_ViewBinding(DecoDurationText target) {
        this(target, target);
    }

    @UiThread
    public DecoDurationText_ViewBinding(DecoDurationText target, View source) {
        super(target, source);

        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        DecoDurationText target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Setting target to null before clearing makes a repeated unbind throw
        // IllegalStateException.
        this.target = null;

        target.mTvName = null;

        super.unbind();
    }
}
