/*
 * View for one overlay: a content container plus a border and delete, rotate, aspect-resize and
 * free-resize handles, bound by id through ButterKnife. It names its layout resource to the
 * DRFrameLayout base and leaves the base's reference and event hooks empty, while OverlayDeco
 * drives the handles' visibility and listeners.
 */
package com.syletia.vimomodule.deco.Overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;

public class OverlayDecoView extends DRFrameLayout {

    /**
     * Public so OverlayDeco can show, hide and attach listeners to these children directly.
     */
    @BindView(com.alrivia.videointro.videoeditor.intromaker.R.id.container_deco_content) public FrameLayout mContainerDeco;
    @BindView(com.alrivia.videointro.videoeditor.intromaker.R.id.view_border) public View mViewBorder;
    @BindView(R.id.btn_delete) public View mBtnDelete;
    @BindView(com.alrivia.videointro.videoeditor.intromaker.R.id.btn_rotate) public View mBtnRotate;
    @BindView(com.alrivia.videointro.videoeditor.intromaker.R.id.btn_resize_aspect) public View mBtnResizeAspect;
    @BindView(com.alrivia.videointro.videoeditor.intromaker.R.id.btn_resize_free) public View mBtnResizeFree;

    public OverlayDecoView(@NonNull Context context) {
        super(context);
    }

    /**
     * Nothing is looked up here; OverlayDecoView_ViewBinding assigns these fields.
     */
    @Override
    protected void getUIReferences() {
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return com.alrivia.videointro.videoeditor.intromaker.R.layout.view_overlay_deco;
    }
}
