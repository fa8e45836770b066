/*
 * Offers four animation toggles for a decoration: fade in, fade out, scale up and scale down. Each
 * tap is reported to a delegate instead of changing the decoration here. A tap reads whether the
 * start or end animation of that type is set and passes that state and its inverse to
 * changeAnimation. updateState then sets each button's focus from the decoration. Scale buttons
 * are hidden for templates, transitions, sound, filters and adjustments, and sound gets audio fade
 * titles. Done and back both end with onFinish.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActorData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundData;

public class DecoAniSubmenuController extends TimedControllerBase {
    //-------------
    // delegate
    //-------------
    public interface Delegate {
        /**
         * isStart picks the start or end animation; every caller here passes willState as the
         * inverse of curState.
         */
        void changeAnimation(final DecoAniSubmenuController controller, boolean isStart, int anim_type, boolean curState, boolean willState);

        void onFinish(final DecoAniSubmenuController controller);
    }

    //-------------
    // outlet
    //-------------
    @BindView(R.id.view_top_space)
    protected ViewGroup mViewTopSpace;

    @BindView(R.id.btn_fade_in)
    protected DRImageTextButton2 mBtnFadeIn;

    @BindView(R.id.btn_fade_out)
    protected DRImageTextButton2 mBtnFadeOut;

    @BindView(R.id.btn_scale_up)
    protected DRImageTextButton2 mBtnScaleUp;

    @BindView(R.id.btn_scale_down)
    protected DRImageTextButton2 mBtnScaleDown;

    /**
     * Height in pixels of the spacer above the buttons, applied in onViewBound.
     */
    private int mTopSpace = 0;
    private DecoData mDecoData = null;
    private Delegate mDelegate = null;

    /**
     * This constructor implicitly calls the no-argument super constructor; through the Bundle
     * constructor these fields keep their defaults.
     */
    public DecoAniSubmenuController(int top_space, final DecoData deco_data, final Delegate delegate) {
        mTopSpace = top_space;
        mDecoData = deco_data;
        mDelegate = delegate;
    }

    public DecoAniSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    ///////////////////////
    // lifecycle methods
    ///////////////////////
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // The spacer fills the width and pushes the buttons down by mTopSpace.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));

        // For these five decoration types the scale toggles are removed from layout with GONE;
        // every other type shows them.
        if (mDecoData instanceof TemplateActorData
                || mDecoData instanceof TransitionActorData
                || mDecoData instanceof SoundData
                || mDecoData instanceof FxFilterData
                || mDecoData instanceof FxAdjustData) {
            mBtnScaleUp.setVisibility(View.GONE);
            mBtnScaleDown.setVisibility(View.GONE);
        } else {
            mBtnScaleUp.setVisibility(View.VISIBLE);
            mBtnScaleDown.setVisibility(View.VISIBLE);
        }

        // Sound uses the same two buttons but with audio fade titles instead of the plain fade
        // titles.
        if (mDecoData instanceof SoundData) {
            mBtnFadeIn.setTitle(getResources().getString(R.string.editor_ani_audio_fade_in));
            mBtnFadeOut.setTitle(getResources().getString(R.string.editor_ani_audio_fade_out));
        } else {
            mBtnFadeIn.setTitle(getResources().getString(R.string.editor_ani_fade_in));
            mBtnFadeOut.setTitle(getResources().getString(R.string.editor_ani_fade_out));
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // The controller refreshes through the inherited update() each time the view is attached.
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDecoData = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Back closes the submenu like Done and is always reported as handled.
        if (super.handleBack()) return true;

        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }

        return true;
    }

    ///////////////////////
    // events handling
    ///////////////////////
    // animation type 1 is fade, 2 is scale
    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null) {
            mDelegate.onFinish(this);
        }
    }

    @OnClick(R.id.btn_fade_in)
    protected void onBtnFadeIn(DRImageTextButton2 button) {
        if (mDelegate != null) {
            // For example, with fade in already set, curState is true and the delegate is asked to
            // turn it off; with no delegate the tap does nothing.
            final boolean curState = mDecoData.isStartAnimationType(1);
            mDelegate.changeAnimation(this, true, 1, curState, !curState);
        }
    }

    @OnClick(R.id.btn_fade_out)
    protected void onBtnFadeOut(DRImageTextButton2 button) {
        if (mDelegate != null) {
            final boolean curState = mDecoData.isEndAnimationType(1);
            mDelegate.changeAnimation(this, false, 1, curState, !curState);
        }
    }

    @OnClick(R.id.btn_scale_up)
    protected void onBtnScaleUp(DRImageTextButton2 button) {
        if (mDelegate != null) {
            final boolean curState = mDecoData.isStartAnimationType(2);
            mDelegate.changeAnimation(this, true, 2, curState, !curState);
        }
    }

    @OnClick(R.id.btn_scale_down)
    protected void onBtnScaleDown(DRImageTextButton2 button) {
        if (mDelegate != null) {
            final boolean curState = mDecoData.isEndAnimationType(2);
            mDelegate.changeAnimation(this, false, 2, curState, !curState);
        }
    }

    ///////////////////////
    // update methods
    ///////////////////////
    @Override
    public void updateState() {
        // The buttons belong to the view, so nothing is updated once it is destroyed.
        if (isViewDestroyed()) return;

        super.updateState();

        // Focus mirrors the decoration: start types drive the in and up buttons, end types drive
        // the out and down buttons.
        mBtnFadeIn.setFocus(mDecoData.isStartAnimationType(1));
        mBtnFadeOut.setFocus(mDecoData.isEndAnimationType(1));
        mBtnScaleUp.setFocus(mDecoData.isStartAnimationType(2));
        mBtnScaleDown.setFocus(mDecoData.isEndAnimationType(2));
    }

    ///////////////////////
    // override methods
    ///////////////////////
    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_ani;
    }
}
