/*
 * Base frame layout that, during construction, inflates the subclass's layout into itself, binds
 * its ButterKnife fields and click handlers, then lets the subclass look up views and attach
 * listeners, in that order. It also keeps three flags (destroyed, active, touch-enabled) that
 * allowsInteraction combines into one answer.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.ButterKnife;

public abstract class DRFrameLayout extends FrameLayout {

    protected boolean mDestroy = false;
    protected boolean mActive = true;
    protected boolean mTouchEnabled = true;

    public DRFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DRFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DRFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DRFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs inside the superclass constructor path, before a subclass's field initializers; a
     * subclass field with an initializer that is set here gets overwritten right afterwards.
     * Inflation must come first so bind can find the views by id.
     */
    protected void init(Context context, AttributeSet attrs){
        if(hasLayoutResource()){
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(getLayoutResourceId(), this);
        }
        ButterKnife.bind(this, this);
        getUIReferences();
        addEvent();
    }

    abstract protected boolean hasLayoutResource();

    abstract protected int getLayoutResourceId();

    abstract protected void getUIReferences();

    abstract protected void addEvent();

    public void destroy() {
        // Only sets the flag; nothing clears it, so from here on allowsInteraction stays false.
        mDestroy = true;
    }

    public boolean allowsInteraction() {
        // True only when the view is not destroyed, touch is enabled and it is active; all three
        // start in that state.
        return mDestroy == false && mTouchEnabled && mActive;
    }

    public void setTouchEnable(boolean enableTouch) {
        mTouchEnabled = enableTouch;
    }

    public void setActive(boolean isActive) {
        mActive = isActive;
    }
}
