/*
 * A small timeline button for a clip's end transition: it draws the transition's icon in black
 * over a background that changes with selection. setClipView reads the clip's end transition type,
 * and setType looks up its TransitionInfo from TransitionManager and redraws. A click while
 * enabled marks the view selected and passes it to the listener. Disabled views ignore clicks and
 * draw at half alpha.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.resourceManager.TransitionInfo;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.util.DpConverter;

public class ClipTransitionView extends DRFrameLayout {
    /**
     * Width of the transition button in pixels, converted from 30 dp.
     */
    final static public int WIDTH = DpConverter.dpToPx(30);

    @BindView(R.id.iv_transition)
    protected ImageView mIvTransition;

    @BindView(R.id.iv_bg)
    protected ImageView mIvBg;

    protected ClipView mClipView;
    protected String mType;

    protected TransitionInfo mTransInfo = null;
    protected boolean mSelected;
    protected boolean mEnabled = true;

    public float mXPos;

    protected Listener mListener = null;

    public ClipTransitionView(Context context) {
        super(context);
    }

    public ClipTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipTransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipTransitionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.clip_transition_view;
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
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @OnClick(R.id.btn_transition)
    protected void onBtnTransition() {
        // The check reads mEnabled, not View.isEnabled, because setEnabled below stores only this
        // flag and does not call the View version.
        if (!mEnabled) return;
        // Selection is set before the listener runs, so the listener already sees this view as
        // selected.
        setSelected(true);

        if (mListener != null) {
            mListener.onClickTransitionView(this);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    //getter, setters

    public ClipView getClipView() {
        return mClipView;
    }

    public void setClipView(ClipView clipView) {
        mClipView = clipView;
        // Needs a clip view whose visual clip has an end transition; the type comes from that
        // transition's mType.
        setType(mClipView.getVisualClip().getEndTransition().mType);
    }

    public void setType(String type) {
        mType = type;

        // updateUI reads the icon from mTransInfo right after this, so the name must be one that
        // TransitionManager knows.
        mTransInfo = TransitionManager.INSTANCE.getTransitionInfoByName(type);

        updateUI();
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        updateUI();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the flag and the alpha change here; the View's own enabled state stays as it was.
        mEnabled = enabled;
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void updateUI() {
        // Both images are redrawn from the current mTransInfo and mSelected; the icon is always
        // tinted opaque black, whatever its own colors.
        mIvTransition.setImageResource(mTransInfo.getIconResID());
        mIvTransition.setColorFilter(0xff000000);

        mIvBg.setImageResource(mSelected ? R.drawable.icon_transition_bg_sel : R.drawable.icon_transition_bg);
    }

    /*
        A listener Interface
     */

    public interface Listener {
        /**
         * Called on each enabled click, after the view has marked itself selected.
         */
        void onClickTransitionView(ClipTransitionView clipTransitionView);
    }
}
