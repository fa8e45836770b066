/*
 * Inflates ui_focus_button into a frame layout and shows or hides its iv_focus image as a
 * selection marker. Any click on the frame first makes the marker visible, then passes the button
 * to the registered ButtonClickListener if one is set. Nothing in this class hides the marker
 * again; callers do that through setFocus(false).
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIFocusButton extends FrameLayout {

    private String TAG ="UIFocusButton";
    private Context context;
    private ImageView focus;
    private UIFocusButton me;
    private ButtonClickListener buttonClickListener;
    public UIFocusButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UIFocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UIFocusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIFocusButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this after super, so the child views exist before any click can
     * arrive.
     */
    private void init(){


        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.ui_focus_button, this);
        me = this;
        focus = (ImageView)findViewById(R.id.iv_focus);
        this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG,"onClick");
                        // The marker is shown before the listener runs, so a listener that clears
                        // the markers of other buttons finds this one already visible.
                        me.setFocus(true);
                        if(buttonClickListener!=null)
                            buttonClickListener.onClick(me);
                    }
                });
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

    public interface  ButtonClickListener{
        void onClick(UIFocusButton uiFocusButton);
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space in the layout, so the button's measured
     * size does not change when focus toggles.
     */
    public void setFocus(boolean focus){

        if(focus)
            this.focus.setVisibility(View.VISIBLE);
        else
            this.focus.setVisibility(View.INVISIBLE);
    }
}
