/*
 * Timeline duration block for text decos, laid out from deco_duration_text, that shows the deco's
 * display name in its tv_name view. configure accepts the label, text and caption types silently
 * and only logs any other type. updateInfo sets the name after the base class has run its own
 * update.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimomodule.deco.DecoData;

public class DecoDurationText extends DecoDurationBase{
    @BindView(R.id.tv_name) protected TextView mTvName;

    public DecoDurationText(@NonNull Context context) {
        super(context);
    }

    public DecoDurationText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_text;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    public void configure(DecoData decoData, int normalColor, int editColor) {
        super.configure(decoData, normalColor, editColor);

        // The switch only validates. Every branch breaks, so an unknown type causes nothing beyond
        // a debug log line.
        switch (mDecoData.type()) {
            case "label":
            case "text":
            case "caption":
                break;
            default:
                Log.d("jdoe", "DecoDurationText - wrong type - " + mDecoData.type());
                break;
        }
    }

    @Override
    public void updateInfo() {
        super.updateInfo();

        // mTvName is set by DecoDurationText_ViewBinding and nulled by its unbind, so updateInfo
        // after unbind would throw a NullPointerException.
        mTvName.setText(mDecoData.getDisplayName());
    }
}
