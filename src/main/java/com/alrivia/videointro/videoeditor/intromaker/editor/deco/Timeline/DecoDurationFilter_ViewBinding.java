/*
 * Binds and releases the view fields of a DecoDurationFilter. The constructor runs the base
 * binding first and then looks up the required tv_name TextView in the source view. The
 * one-argument form uses the target itself as the source. unbind clears that field before handing
 * on to the base class.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoDurationFilter_ViewBinding extends DecoDurationBase_ViewBinding {
    private DecoDurationFilter target;

    @UiThread
    public DecoDurationFilter_ViewBinding(DecoDurationFilter target) {
        this(target, target);
    }

    @UiThread
    public DecoDurationFilter_ViewBinding(DecoDurationFilter target, View source) {
        super(target, source);

        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        DecoDurationFilter target = this.target;
        // A second unbind throws here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTvName = null;

        super.unbind();
    }
}
