/*
 * Timeline duration block for sound decos that shows the sound's display name and, in edit mode,
 * an audio waveform. configure asks the shared AudioWaveformManager to load the waveform for the
 * SoundData. On success it passes the data to the waveform view and posts a redraw. updateWaveform
 * is the common path from time changes, layout updates, edit toggles and load completion. It fits
 * the waveform view to the part of this block that is visible on screen. Outside edit mode the
 * waveform is hidden and updateWaveform returns at once.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformData;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform.AudioWaveformView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class DecoDurationSound extends DecoDurationBase {
    /**
     * Shown only while mEdit is true; setEdit toggles it between VISIBLE and GONE.
     */
    @BindView(R.id.view_waveform) protected AudioWaveformView mViewWaveform;
    @BindView(R.id.tv_name) protected TextView mTvName;

    public DecoDurationSound(@NonNull Context context) {
        super(context);
    }

    public DecoDurationSound(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationSound(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationSound(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_audio;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        super.updateToTime(time);

        // Refreshed on every time update so the waveform follows the visible slice while the
        // timeline moves.
        updateWaveform();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();

        // update waveform data...
        if (mViewWaveform != null && mDecoData != null) {
            // Requires the deco to be a SoundData; any other class throws ClassCastException here.
            SoundData sd = (SoundData) mDecoData;
            mViewWaveform.setTimeRange(sd.getSourceTimeRange());

            updateWaveform();
        }
    }

    @Override
    public void configure(DecoData decoData, int normalColor, int editColor) {
        super.configure(decoData, normalColor, editColor);

        switch (mDecoData.type()) {
            case "sound_bgm":
            case "sound_fx":
            case "sound_record":
                break;
            default:
                Log.d("jdoe", "DecoDurationSound - wrong type - " + mDecoData.type());
                break;
        }

        SoundData sd = (SoundData) mDecoData;
        // The result arrives through the callback rather than a return value. Because onLoadFail
        // is empty, a failed load leaves the waveform view without data and produces no log.
        AudioWaveformManager.shared().loadWaveformForSound(sd, new AudioWaveformManager.onLoadCompleteCallback() {
            @Override
            public void onLoadComplete(AudioWaveformData data) {
                // mViewWaveform is used without a null check, so this callback expects the view
                // binding to still be in place when it runs.
                mViewWaveform.setWaveformData(data);

                // 파형의 visible한 부분만 그리도록 하게 하기 위해서 view의 위치 및 visible rect 재설정
                mViewWaveform.post(() -> updateWaveform());
            }
            @Override
            public void onLoadFail() {
            }
        });
    }

    @Override
    public void setEdit(boolean edit, CMTimeRange tr, VLHScrollView hsv) {
        super.setEdit(edit, tr, hsv);

        // Making the view visible and then refreshing it sets its width and offset at once; the
        // hiding branch skips the refresh.
        if (mEdit) {
            mViewWaveform.setVisibility(VISIBLE);
            updateWaveform();
        } else {
            mViewWaveform.setVisibility(GONE);
        }
    }

    @Override
    public void updateInfo() {
        super.updateInfo();

        mTvName.setText(mDecoData.getDisplayName());
    }

    /**
     * Fits the waveform view to the visible slice of this block. Example: the block is 2000 px
     * wide in its own coordinates and only 300 to 800 is on screen. The local visible rect then
     * has left 300 and width 500. The waveform view becomes 500 wide, is moved to x 300 and is
     * given that rect to draw.
     */
    private void updateWaveform() {
        if (!mEdit || mViewWaveform == null) return;

        // update visible rect...
        Rect vr = new Rect();
        // getLocalVisibleRect returns false when no part of the block is visible. In that case the
        // waveform keeps its previous size and position.
        if (getLocalVisibleRect(vr) == false) return;

        ViewGroup.LayoutParams lp = mViewWaveform.getLayoutParams();
        // The width is written through the layout params and applied with setLayoutParams, which
        // requests a new layout for the waveform view.
        lp.width = vr.width();
        mViewWaveform.setLayoutParams(lp);
        mViewWaveform.setX(vr.left);
        mViewWaveform.setVisibleRect(vr);

        mViewWaveform.invalidate();
    }
}
