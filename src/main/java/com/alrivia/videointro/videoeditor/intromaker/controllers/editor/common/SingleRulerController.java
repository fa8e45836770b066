/*
 * Provides a screen with one ruler, an optional add-on view, and done and reset buttons, meant to
 * be subclassed. The ruler's three change phases go to willChangeValue, isChangingValue and
 * didChangeValue, which do nothing here. The view refreshes each time it is attached.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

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
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

public class SingleRulerController extends TimedControllerBase {
    @BindView(R.id.view_top_space)  protected View mViewTopSpace;
    @BindView(R.id.container_addon) protected ViewGroup mContainerAddOn;
    @BindView(R.id.ruler_value)     protected RulerView mRulerValue;

    /**
     * Height in pixels of the top spacer, applied only when the view is bound.
     */
    protected int mTopSpace = 0;


    public SingleRulerController() { }
    public SingleRulerController(@Nullable Bundle args) { super(args); }

    @Override
    protected int layoutResID() { return R.layout.controller_submenu_single_ruler; }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));

        // Raw ruler values pass through to the hooks unchanged, with no unit conversion.
        mRulerValue.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView rulerView) {
                willChangeValue();
            }

            @Override
            public void Ruler_isChangingValue(RulerView rulerView, float curValue) {
                isChangingValue(curValue);
            }

            @Override
            public void Ruler_didChangeValue(RulerView rulerView, float curValue) {
                didChangeValue(curValue);
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The refresh runs on every attach, not only the first.
        update();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The ruler is released before the base class destroys the view.
        mRulerValue.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() { }

    @OnClick(R.id.btn_reset)
    protected void onBtnReset() { }

    public void setAddOnView(View view) {
        // Before the view is bound the container is null and the call does nothing. Otherwise any
        // previous add-on is removed, so the container holds exactly the one view passed.
        if (mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();

            mContainerAddOn.addView(view);
        }
    }

    /**
     * Overridable hooks; curValue is the value a subclass reports for the ruler, and it is 0 here.
     */
    protected float curValue() { return 0f;   }
    protected void willChangeValue() {}
    protected void isChangingValue(float curValue) {}
    protected void didChangeValue(float curValue) {}
}
