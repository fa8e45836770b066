/*
 * Connects AlphaTestController to its inflated layout. The constructor looks up the image view and
 * both buttons by id and installs debouncing click listeners that forward to onBtnTest1 and
 * onBtnTest2. unbind reverses this and may run only once per construction, because a second call
 * throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.alpha_test;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class AlphaTestController_ViewBinding implements Unbinder
{
    private AlphaTestController target;

    /**
     * The button views are kept only so unbind can remove their listeners.
     */
    private View btnTest1;
    private View btnTest2;

    @UiThread
    public AlphaTestController_ViewBinding(final AlphaTestController target, View source)
    {
        this.target = target;

        // The required lookups throw an exception naming the field or method when the id is absent
        // from the layout.
        target.mIvTest = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'mIvTest'", ImageView.class);
        View btnTest1View = Utils.findRequiredView(source, R.id.btn_test1, "method 'onBtnTest1'");
        btnTest1 = btnTest1View;
        btnTest1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnTest1();
            }
        });
        View btnTest2View = Utils.findRequiredView(source, R.id.btn_test2, "method 'onBtnTest2'");
        btnTest2 = btnTest2View;
        btnTest2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnTest2();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AlphaTestController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the null check above rejects any later
        // unbind call.
        this.target = null;

        target.mIvTest = null;

        btnTest1.setOnClickListener(null);
        btnTest1 = null;
        btnTest2.setOnClickListener(null);
        btnTest2 = null;
    }
}
