/*
 * Timeline duration block for picture-in-picture decos that supplies the base class with the
 * deco_duration_pip layout. It leaves init, configure and updateInfo to the base, adding only a
 * type check in configure. That check runs after super.configure and logs at debug level when the
 * type is not one of the three pip kinds. An unexpected type is still accepted, because every case
 * simply breaks.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimomodule.deco.DecoData;

public class DecoDurationPip extends DecoDurationBase {

    public DecoDurationPip(@NonNull Context context) {
        super(context);
    }

    public DecoDurationPip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationPip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationPip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_pip;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    public void configure(DecoData decoData, int normalColor, int editColor) {
        super.configure(decoData, normalColor, editColor);

        // mDecoData is read only after super.configure. A null value here would throw a
        // NullPointerException as soon as type() is called.
        switch (mDecoData.type()) {
            case "pip_image":
            case "pip_gif":
            case "pip_video":
                break;
            default:
                Log.d("jdoe", "DecoDurationPip - wrong type - " + mDecoData.type());
                break;
        }
    }

    @Override
    public void updateInfo() {
        super.updateInfo();
    }
}
