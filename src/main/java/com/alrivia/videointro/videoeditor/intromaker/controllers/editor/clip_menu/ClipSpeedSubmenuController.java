/*
 * Shows a speed picker for one visual clip, with a ruler for continuous values plus four preset
 * buttons. It reports choices to a delegate instead of writing the speed to the clip itself. The
 * selected speed starts from the clip's mSpeed, or 1.0 when there is no clip, and is read again
 * each time updateState runs. Ruler drags and preset taps both set mSelectedSpeed and refresh the
 * buttons so the matching preset is highlighted; the ruler position is set on the preset path,
 * since a drag already moves it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;

public class ClipSpeedSubmenuController extends TimedControllerBase implements IClipSubmenuController {
    /**
     * Preset speeds; the first four back the buttons, and SPEED_1 and SPEED_4 also bound the
     * ruler.
     */
    private static final float SPEED_1 = 0.2f;
    private static final float SPEED_2 = 0.5f;
    private static final float SPEED_3 = 1.0f;
    private static final float SPEED_4 = 2.0f;
    private static final float SPEED_5 = 4.0f;
    private static final float DEFAULT_SPEED = SPEED_3;

    @BindView(R.id.ruler_speed)     protected RulerView mRulerSpeed;
    @BindView(R.id.btn_speed0_2x)     protected DRImageTextButton2 mSpeedBtn1;
    @BindView(R.id.btn_speed0_5x)     protected DRImageTextButton2 mSpeedBtn2;
    @BindView(R.id.btn_speed1x)     protected DRImageTextButton2 mSpeedBtn3;
    @BindView(R.id.btn_speed2x)     protected DRImageTextButton2 mSpeedBtn4;

    @Nullable protected VisualClip mVisualClip;
    @Nullable private Delegate mDelegate = null;

    /**
     * Current choice; it can differ from the clip's speed until the delegate applies it and
     * updateState reads the clip again.
     */
    private float mSelectedSpeed = SPEED_3;

    public ClipSpeedSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    public ClipSpeedSubmenuController(VisualClip clip, Delegate delegate) {
        mVisualClip = clip;
        mDelegate = delegate;
        // Read here so the ruler starts at the clip's speed when the view is bound.
        mSelectedSpeed = getCurrentSpeed();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Each button carries its speed as user info, which onBtnSpeedNx reads back.
        mSpeedBtn1.setUserInfo(SPEED_1);
        mSpeedBtn2.setUserInfo(SPEED_2);
        mSpeedBtn3.setUserInfo(SPEED_3);
        mSpeedBtn4.setUserInfo(SPEED_4);

        // The ruler runs from half of SPEED_1, which is 0.1, up to SPEED_4, which is 2.0, with 1.0
        // as its default.
        mRulerSpeed.setValueRange(SPEED_1 / 2, SPEED_4, DEFAULT_SPEED, VimoModuleConfig.CLIP_SPEED_STEP);
        mRulerSpeed.setCurrentValue(mSelectedSpeed);

        ClipSpeedSubmenuController me = this;
        mRulerSpeed.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler) {
            }

            @Override
            public void Ruler_isChangingValue(RulerView ruler, float newVal) {
                mSelectedSpeed = newVal;
                updateBtns();

                if (mDelegate != null) {
                    mDelegate.onClipSpeed_changingSpeed(me);
                }
            }

            @Override
            public void Ruler_didChangeValue(RulerView ruler, float newVal) {
                mSelectedSpeed = newVal;
                updateBtns();

                if (mDelegate != null) {
                    mDelegate.onClipSpeed_changedSpeed(me, mSelectedSpeed);
                }
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        mRulerSpeed.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mVisualClip = null;
        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_submenu_speed;
    }

    /**
     * Back and done both end the menu through onClipSpeed_finish, and back is always consumed.
     */
    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.onClipSpeed_finish(this);
        }

        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null) {
            mDelegate.onClipSpeed_finish(this);
        }
    }

    @OnClick({
            R.id.btn_speed0_2x,
            R.id.btn_speed0_5x,
            R.id.btn_speed1x,
            R.id.btn_speed2x,
    })
    protected void onBtnSpeedNx(DRImageTextButton2 btn) {
        float newSpeed = (float) btn.getUserInfo();
        // The exact float compare works because button values are these same constants; tapping
        // the preset already selected does nothing.
        if (mSelectedSpeed == newSpeed)
            return;

        mSelectedSpeed = newSpeed;

        if (mDelegate != null) {
            mDelegate.onClipSpeed_changedSpeed(this, mSelectedSpeed);
        }

        updateInternal();
    }

    @Override
    public void setVisualClip(VisualClip clip) {
        mVisualClip = clip;
    }

    @Override
    public VisualClip getVisualClip() {
        return mVisualClip;
    }

    @Override
    public void updateState() {
        if (isViewDestroyed())
            return;

        super.updateState();

        // Takes the speed from the clip again, so any choice the delegate has not applied is
        // discarded.
        mSelectedSpeed = getCurrentSpeed();
        updateInternal();
    }

    private float getCurrentSpeed() {
        // With no clip, the picker falls back to 1.0.
        return mVisualClip != null ? mVisualClip.mSpeed : DEFAULT_SPEED;
    }

    private void updateInternal() {
        // Skips all view work once the views are destroyed.
        if (isViewDestroyed())
            return;

        updateBtns();

        mRulerSpeed.setCurrentValue(mSelectedSpeed);
    }

    private void updateBtns() {
        mSpeedBtn1.setFocus(false);
        mSpeedBtn2.setFocus(false);
        mSpeedBtn3.setFocus(false);
        mSpeedBtn4.setFocus(false);

        // A ruler value focuses a preset only when it equals that constant exactly; otherwise all
        // four buttons stay unfocused.
        if (mSelectedSpeed == SPEED_1)
            mSpeedBtn1.setFocus(true);
        else if (mSelectedSpeed == SPEED_2)
            mSpeedBtn2.setFocus(true);
        else if (mSelectedSpeed == SPEED_3)
            mSpeedBtn3.setFocus(true);
        else if (mSelectedSpeed == SPEED_4)
            mSpeedBtn4.setFocus(true);
    }

    public interface Delegate {
        public void onClipSpeed_changingSpeed(ClipSpeedSubmenuController controller);

        public void onClipSpeed_changedSpeed(ClipSpeedSubmenuController controller, float newVal);

        public void onClipSpeed_finish(ClipSpeedSubmenuController controller);
    }
}
