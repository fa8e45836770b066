/*
 * Places one overlay decoration inside its parent view for the current playback time and shows or
 * hides its editing handles. setCurrentTime stores the time and calls update. update hides the
 * view outside the data's time range; otherwise it sizes, positions, rotates and fades the view
 * from the action frame the data generates for that time, measured against the parent's size. The
 * outer view is scaled by the inverse of getDecoScale while the layout width is multiplied by it,
 * so the two cancel for the content. play, stop, invalidate and the gesture hooks are empty here.
 */
package com.syletia.vimomodule.deco.Overlay;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.List;

public class OverlayDeco
{
    /**
     * Default value of getDecoScale; the shrink it applies to layout width is undone by the 1 /
     * 0.8 = 1.25 view scale set in the constructor.
     */
    public static final float DecoActorScale   = 0.8f;
    public static final float DecoTemplateScale = 0.65f;
    /**
     * Border margins in pixels; update adds BORDER_TOTAL on each side, so width and height each
     * grow by 2 * (BORDER_IN + BORDER_OUT).
     */
    public static final int BORDER_OUT = DpConverter.dpToPx(15);
    public static final int BORDER_IN = DpConverter.dpToPx(10);
    public static final int BORDER_TOTAL = BORDER_IN +BORDER_OUT;
    /**
     * Extra scale at the peak of showAnimation, e.g. 1.25 + 0.2 = 1.45.
     */
    public static final float ADD_ANIMATION_SCALE = 0.2F;
    protected OverlayDecoData       mDecoData;
    protected OverlayDecoView       mView;

    protected List<Float> mPosYStack;

    protected boolean               mDim;

    public boolean               mEditing;

    public Context mContext;
    /**
     * Content container inside mView; alpha and scale from the action frame and animations go
     * here, separate from the outer view that carries border and handles.
     */
    public FrameLayout mDecoView;
    public CMTime mCurrentTime;
    public float mSensitivity;

    public OverlayDeco(Context context) {
        mContext = context;
        mSensitivity = 1.0f;
        mCurrentTime = CMTime.kCMTimeZero();
        mPosYStack = new ArrayList<>();
        mView = new OverlayDecoView(mContext);
        mDecoView = mView.mContainerDeco;

        mView.setScaleX(getViewScale());
        mView.setScaleY(getViewScale());
    }

    public OverlayDecoData getDecoData() { return mDecoData; }
    public boolean    isEditable() { return mDecoData.isEditable(); }
    public FrameLayout   getView() { return mView; }
    public View getResizeAspectView(){
        return mView.mBtnResizeAspect;
    }

    public View getResizeFreeView(){
        return mView.mBtnResizeFree;
    }

    public View getRotationView(){
        return mView.mBtnRotate;
    }
    public View getDeleteView(){
        return mView.mBtnDelete;
    }

    public void setDecoData(OverlayDecoData decoData) { mDecoData = decoData; }

    // subclass 레벨에서 override하여 구현한다.
    public void play() { }
    public void stop() { }
    public void invalidate() { }

    /**
     * Showing handles depends on the data's can* flags; hiding also drops the delete, rotate and
     * resize listeners.
     */
    public void setEditing(boolean onoff) {
        mEditing = onoff;
        if(onoff) {
            mView.mViewBorder.setVisibility(View.VISIBLE);
            mView.mBtnDelete.setVisibility(View.VISIBLE);
            if(mDecoData.canRotate())
                mView.mBtnRotate.setVisibility(View.VISIBLE);
            if(mDecoData.canResizeAspect())
                mView.mBtnResizeAspect.setVisibility(View.VISIBLE);
            if(mDecoData.canResizeFree())
                mView.mBtnResizeFree.setVisibility(View.VISIBLE);
        } else {
            mView.mViewBorder.setVisibility(View.GONE);
            mView.mBtnDelete.setVisibility(View.GONE);
            mView.mBtnRotate.setVisibility(View.GONE);
            mView.mBtnResizeAspect.setVisibility(View.GONE);
            mView.mBtnResizeFree.setVisibility(View.GONE);

            mView.mBtnDelete.setOnClickListener(null);
            mView.mBtnRotate.setOnTouchListener(null);
            mView.mBtnResizeAspect.setOnTouchListener(null);
            mView.mBtnResizeFree.setOnTouchListener(null);
        }
    }

    public void setCurrentTime(CMTime currentTime) { mCurrentTime = currentTime; update(); }
    public void setDim(boolean onoff) {
        mDim = onoff;
        // Dim alpha goes on the outer view, so it does not disturb the frame alpha kept on
        // mDecoView.
        mView.setAlpha(mDim ? VimoModuleConfig.Dim_Alpha : 1.0f);
    }

    public float getViewScale() {
        return 1f / getDecoScale();
    }

    public void update() {
        // An invalid time, or one outside the data's range, hides the view but keeps its layout,
        // so it reappears in place when a valid time returns.
        if(mCurrentTime.isValid() == false) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        if(mDecoData.containsTime(mCurrentTime) == false) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        mView.setVisibility(View.VISIBLE);

        // Without a parent there is nothing to measure against, so the view stays visible at its
        // previous size and position.
        CGSize superViewSize = getSuperViewSize();
        if(superViewSize == null)
            return;

        ActionFrameOverlay actionFrame = (ActionFrameOverlay) mDecoData.genActionFrame(mCurrentTime, mDecoData.getMultiActionFrame());
        // Example: parent 1000x800, frame scale 0.4, deco scale 0.8 gives contentWidth 320; after
        // the 1.25 view scale the content shows 400 px, i.e. 0.4 of the parent width.
        float contentWidth = superViewSize.width * actionFrame.mTransform.mScale * getDecoScale();
        int width = (int) contentWidth + BORDER_TOTAL *2;
        int height = (int) (contentWidth / mDecoData.aspectRatio(mCurrentTime)) + BORDER_TOTAL *2;

        // Position is normalized to the parent and marks the view's centre: (0.5, 0.5) in a
        // 1000x800 parent puts the centre at (500, 400).
        float x = actionFrame.mTransform.mPosition.x * superViewSize.width - width / 2.0f;
        float y = actionFrame.mTransform.mPosition.y * superViewSize.height - height / 2.0f;
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if(params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        mView.setLayoutParams(params);

        mView.setX(x);
        mView.setY(y);

        mView.setRotation(actionFrame.mTransform.mRotation);
        // Frame alpha must be set before applyAnimation, which multiplies the current alpha;
        // otherwise the fade would compound on every call.
        mDecoView.setAlpha(actionFrame.mTransform.mAlpha);

        applyAnimation();
        // applyAnimation has just reset scaleX to a positive value, so negating here flips the
        // content exactly once per update.
        mDecoView.setScaleX(mDecoData.isYFlip() ? mDecoView.getScaleX() * -1 : mDecoView.getScaleX());
    }

    public void showAnimation(){
        float maxScale = getViewScale()+ ADD_ANIMATION_SCALE;
        // Grows the view to the enlarged scale, then on end shrinks it back to getViewScale with
        // the same 200 duration.
        AnimationHelper.scaleAnimation(mView, maxScale,200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHelper.scaleAnimation(mView, getViewScale(),200, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void applyAnimation() {
        float alpha = mDecoView.getAlpha();
        // animation type 1: fade
        if(mDecoData.isStartAnimationType(DecoData.DecoAnimation_Fade) || mDecoData.isEndAnimationType(DecoData.DecoAnimation_Fade)) {
            alpha = alpha * mDecoData.animationValueWithType(DecoData.DecoAnimation_Fade, mCurrentTime);
        }
        mDecoView.setAlpha(alpha);

        // animation type 2: scale
        float scale = 1;
        if(mDecoData.isStartAnimationType(DecoData.DecoAnimation_Scale) || mDecoData.isEndAnimationType(DecoData.DecoAnimation_Scale)) {
            scale = mDecoData.animationValueWithType(DecoData.DecoAnimation_Scale, mCurrentTime);
        }

        // Scale is reset to 1 on every call when no scale animation is set, clearing any earlier
        // flip.
        mDecoView.setScaleX(scale);
        mDecoView.setScaleY(scale);
    }

    public float getDecoScale() {
        return DecoActorScale;
    }

    public void addDecoTo(ViewGroup viewParent) {
        int index = viewParent.getChildCount();
        addDecoTo(viewParent, index);
    }

    public void addDecoTo(ViewGroup viewParent, int position) {
        viewParent.addView(mView, position);
    }

    public void removeFromSuperview() {
        ViewGroup viewParent;
        // Call only while attached; getParent() is null otherwise.
        viewParent = (ViewGroup) mView.getParent();
        viewParent.removeView(mView);
    }

    public void onStartGesture() { }
    public void onFinishGesture(boolean zoomed, boolean rotated) { }

    protected CGSize getSuperViewSize() {
        // Layout params take priority over the measured size, so a size is available before layout
        // has run.
        View superView = (View) mView.getParent();
        if(superView == null) return null;
        ViewGroup.LayoutParams params = superView.getLayoutParams();
        if(params != null)
            return CGSize.CGSizeMake(params.width, params.height);
        return CGSize.CGSizeMake(superView.getWidth(), superView.getHeight());
    }


    public void onRotate() {}

    public void onMove() {}

    public void onZoom() {}

}
