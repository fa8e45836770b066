/*
 * Binds the four view fields of DecoTimelinePageController in ButterKnife style. The constructor
 * finds each view by id under the source view and checks its type, and a missing view fails as
 * required. unbind nulls the fields and forgets the target.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoTimelinePageController_ViewBinding implements Unbinder
{
    private DecoTimelinePageController target;

    @UiThread
    public DecoTimelinePageController_ViewBinding(DecoTimelinePageController target, View source)
    {
        this.target = target;

        target.mLayerContainer = Utils.findRequiredViewAsType(source, R.id.container_layer, "field 'mLayerContainer'", LinearLayout.class);
        target.mLayer1 = Utils.findRequiredViewAsType(source, R.id.view_layer1, "field 'mLayer1'", DecoLayer2.class);
        target.mLayer2 = Utils.findRequiredViewAsType(source, R.id.view_layer2, "field 'mLayer2'", DecoLayer2.class);
        target.mLayer3 = Utils.findRequiredViewAsType(source, R.id.view_layer3, "field 'mLayer3'", DecoLayer2.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DecoTimelinePageController target = this.target;
        // A second unbind call throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayerContainer = null;

        target.mLayer1 = null;
        target.mLayer2 = null;
        target.mLayer3 = null;
    }
}
