package com.alrivia.videointro.videoeditor.intromaker.help;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;

/**
 * Help tip with a black-tinted icon. Once shown, it repeatedly slides right of its offset and
 * back.
 */
public class HelpDecoTapView extends HelpTipView {

    //region 1. Field
    //****** UI Fields

    @BindView( R.id.help_icon )             protected ImageView mHelpIcon;

    //endregion

    //region 2. Constructor
    //****************************************************************************************
    public
    HelpDecoTapView(@NonNull Context context) {
        super(context);
    }

    public
    HelpDecoTapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public
    HelpDecoTapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public
    HelpDecoTapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    //endregion

    //region 3. UI Reference and Initialization

    @Override
    protected void
    init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // mHelpIcon is assigned only by HelpDecoTapView_ViewBinding and is null until then, so
        // this must stay after super.init.
        mHelpIcon.setColorFilter(Color.BLACK);
    }

    /**
    * 하위 컨트롤들의 인스턴스를 참조한다.
    */
    @Override
    protected
    void getUIReferences() {

    }

    /**
    * XML layout resource의 ID를 리턴한다.
    */
    @Override
    protected
    int getLayoutResourceId() {
        return R.layout.help_deco_tap_view;
    }

    /**
    * Layout xml resource를 찾는다.
    */
    @Override
    protected
    boolean hasLayoutResource()    {
        return true;
    }

    @Override
    protected void
    addEvent() {



    }

    @Override
    public void
    destroy() {
        super.destroy();

    }

    @Override
    public void
    show() {
        super.show();

        // super.show sets mShow first. rightAndLeft returns at once while mShow is false, so the
        // order matters.
        rightAndLeft();
    }
    //endregion
}
