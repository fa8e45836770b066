/*
 * Timeline bar for filter-style decorations: it inherits all range, drag and action-frame behavior
 * from DecoDurationBase and loads its own layout with a name label. configure lets the base store
 * data and colors first, then checks the deco type, logging an unexpected type without rejecting
 * it. updateInfo fills the label with the DecoData's display name each time the base's update or
 * reload path runs.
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

public class DecoDurationFilter extends DecoDurationBase {

    // UI
    @BindView(R.id.tv_name)
    protected TextView mTvName;

    public DecoDurationFilter(@NonNull Context context) {
        super(context);
    }

    public DecoDurationFilter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationFilter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationFilter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_filter;
    }

    @Override
    public void configure(DecoData decoData, int normalColor, int editColor) {
        super.configure(decoData, normalColor, editColor);

        // The switch affects nothing beyond the log line; the listed types and any other type
        // configure the same way.
        switch (mDecoData.type()) {
            case "filter_adjust":
            case "filter_fx":
            case "fx_mosaic":
                break;

            default:
                Log.d("devlog", "DecoDurationFilter - wrong type - " + mDecoData.type());
                break;
        }
    }

    @Override
    public void updateInfo() {
        super.updateInfo();
        // Reads mDecoData, so configure must run before this; the base class's updateInfo is
        // empty.
        mTvName.setText(mDecoData.getDisplayName());
    }

}
