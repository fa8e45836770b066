/*
 * Binds the two view fields of a DecoDurationSound, the name TextView and the AudioWaveformView,
 * after the base binding has bound its own fields. unbind clears both fields before the base class
 * clears its fields. findRequiredViewAsType throws if either id is missing from the source view or
 * the view found has another type.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformView;

public class DecoDurationSound_ViewBinding extends DecoDurationBase_ViewBinding {
    private DecoDurationSound target;

    @UiThread
    public DecoDurationSound_ViewBinding(DecoDurationSound target) {
        this(target, target);
    }

    @UiThread
    public DecoDurationSound_ViewBinding(DecoDurationSound target, View source) {
        super(target, source);

        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mViewWaveform = Utils.findRequiredViewAsType(source, R.id.view_waveform, "field 'mViewWaveform'", AudioWaveformView.class);
    }

    @Override
    public void unbind() {
        DecoDurationSound target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Setting target to null first makes any later unbind call throw instead of clearing the
        // fields twice.
        this.target = null;

        target.mTvName = null;
        target.mViewWaveform = null;

        super.unbind();
    }
}
