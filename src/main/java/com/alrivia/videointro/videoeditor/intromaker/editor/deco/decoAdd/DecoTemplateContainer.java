/*
 * Wraps a DecoTemplateListView, a "none" button and an opacity SeekBar, and turns their events
 * into onSelectTemplate and onChangeTemplateOpacity calls. Picking a template enables the slider
 * at full. "None" disables the slider and reports null, and dragging reports progress over max as
 * the opacity. setTemplateData sets the list mark and the slider from an existing template without
 * notifying the listener. show, hide, playSwf and stopSwf pass through to the list.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.resourceManager.DecoTemplateManager;

/**
 * Template picker with a "none" choice (removes the template) and an opacity slider for the
 * template in use.
 */
public class DecoTemplateContainer extends DRFrameLayout {

    public interface Listener {
        /** data is null when the template is to be removed. */
        void onSelectTemplate(DecoTemplateContainer templateListView, NSDictionary data);

        void onChangeTemplateOpacity(DecoTemplateContainer templateListView, float opacity);
    }

    private Listener mListener;
    private DecoTemplateListView mTemplateListView;
    private SeekBar mSeekOpacity;

    public DecoTemplateContainer(@NonNull Context context) {
        super(context);
    }

    public DecoTemplateContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_template_container;
    }

    @Override
    protected void getUIReferences() {
        mTemplateListView = findViewById(R.id.view_template_items);
        mSeekOpacity = findViewById(R.id.seek_opacity);
    }

    @Override
    protected void addEvent() {
        mTemplateListView.setListener(new DecoTemplateListView.Listener() {
            @Override
            public void onClickTemplateItem(DecoTemplateListView view, NSDictionary template) {
                // The list view has already checked allowsInteraction before calling here. A new
                // template starts at full opacity. This setProgress is not a user change, so
                // onProgressChanged reports nothing and only onSelectTemplate goes out.
                mSeekOpacity.setEnabled(true);
                mSeekOpacity.setProgress(mSeekOpacity.getMax());
                if (mListener != null) {
                    mListener.onSelectTemplate(DecoTemplateContainer.this, template);
                }
            }
        });
        findViewById(R.id.btn_template_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowsInteraction()) {
                    return;
                }
                // -1 clears the list mark without scrolling. The slider is locked because there is
                // no template to fade.
                mTemplateListView.selectedItemAtIndex(-1);
                mSeekOpacity.setEnabled(false);
                if (mListener != null) {
                    mListener.onSelectTemplate(DecoTemplateContainer.this, null);
                }
            }
        });
        mSeekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so the setProgress calls in this class do not echo
                // back. For example, progress 40 of max 100 gives 0.4.
                if (fromUser && mListener != null) {
                    mListener.onChangeTemplateOpacity(DecoTemplateContainer.this, progress / (float) seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Marks the template in use (null: none) and shows its opacity. */
    public void setTemplateData(TemplateActorData current) {
        // null means no template is in use, so nothing is marked and the slider is locked.
        if (current == null) {
            mTemplateListView.selectedItemAtIndex(-1);
            mSeekOpacity.setEnabled(false);
            return;
        }
        mTemplateListView.selectedItemAtIndex(DecoTemplateManager.shared().getTemplateIndex(current.mAssetName));
        mSeekOpacity.setEnabled(true);
        // The opacity comes from the first action frame, which must be an ActionFrameOverlay or
        // the cast throws. With alpha 0.5 and max 100, Math.round gives progress 50, and the
        // listener is not called.
        ActionFrameOverlay af = (ActionFrameOverlay) current.firstActionFrame();
        mSeekOpacity.setProgress(Math.round(af.mTransform.mAlpha * mSeekOpacity.getMax()));
    }

    public void show() {
        setVisibility(View.VISIBLE);
        mTemplateListView.show();
    }

    public void hide() {
        // Animation stops before the view is hidden. show does not restart it; that takes playSwf.
        mTemplateListView.stopSwf();
        setVisibility(View.INVISIBLE);
    }

    public void playSwf() {
        mTemplateListView.playSwf();
    }

    public void stopSwf() {
        mTemplateListView.stopSwf();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The child list is torn down after this view's own destroy.
        mTemplateListView.destroy();
        mListener = null;
    }
}
