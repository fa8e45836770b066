/*
 * Shows a list of deco templates for one deco and reports the user's choice to a delegate. On
 * attach it refreshes state, then shows the list and starts its playback; on detach it stops
 * playback and hides the list. Tapping a template passes the deco and the template dictionary to
 * the delegate's onChange. Done and Back both call onFinish. updateState highlights the template
 * whose index matches the deco's asset name.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.decoAdd.DecoTemplateListView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.resourceManager.DecoTemplateManager;

public class DecoTemplateSubmenuController extends TimedControllerBase {
    public interface Delegate {
        void onFinish(DecoTemplateSubmenuController controller);
        void onChange(DecoTemplateSubmenuController controller, DecoData data, NSDictionary template);
    }

    @BindView(R.id.view_top_space)
    ViewGroup mViewTopSpace;
    @BindView(R.id.view_template_list)
    DecoTemplateListView mTemplateListView;
    @BindView(R.id.btn_done)
    Button mDoneBtn;

    /**
     * Height applied to the top-space container in onViewBound; it stays 0 when the controller is
     * built from a Bundle.
     */
    private int mTopSpace = 0;
    private Delegate mDelegate = null;
    /**
     * The deco being edited. It is passed unchanged in every onChange and its asset name picks the
     * highlighted template.
     */
    private DecoData mDecoData = null;

    public DecoTemplateSubmenuController(int topSpace, DecoData decoData, Delegate delegate) {
        mTopSpace = topSpace;
        mDecoData = decoData;
        mDelegate = delegate;
    }

    public DecoTemplateSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Gives the spacer full width and mTopSpace height, which reserves that much room above
        // the menu.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));
        addEvent();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // The selection is refreshed before the list becomes visible and starts playing.
        update();

        mTemplateListView.show();
        mTemplateListView.playSwf();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        // Runs in the reverse order of onAttach: playback stops first, then the list is hidden.
        mTemplateListView.stopSwf();
        mTemplateListView.hide();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The list is torn down before super, while the bound view fields are still set.
        mTemplateListView.destroy();
        mTemplateListView.setListener(null);

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mDecoData = null;

        super.onDestroy();
    }


    @Override
    public void updateState() {
        // Skipped once the view is destroyed. The selection is also skipped while mDecoData is null,
        // which the Bundle constructor does not set.
        if(isViewDestroyed()) return;

        super.updateState();
        if(mDecoData == null) return;

        // The index comes straight from the asset name and is passed to the list as is, whatever
        // value getTemplateIndex returns.
        int index = DecoTemplateManager.shared().getTemplateIndex(mDecoData.mAssetName);
        mTemplateListView.selectedItemAtIndex(index);
    }

    private void addEvent() {
        mTemplateListView.setListener(new DecoTemplateListView.Listener() {
            @Override
            public void onClickTemplateItem(DecoTemplateListView view, NSDictionary template) {
                // This controller never changes mDecoData itself; it only hands the deco and the
                // tapped template to the delegate.
                if(mDelegate !=null){
                    mDelegate.onChange(DecoTemplateSubmenuController.this, mDecoData, template);
                }
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed; when the base class does not handle it, it finishes the same
        // way the Done button does.
        if(super.handleBack()) {
            return true;
        }

        if(mDelegate != null) {
            mDelegate.onFinish(this);
        }
        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone(){
        if(mDelegate!=null){
            mDelegate.onFinish(this);
        }
    }

    /**
     * Public pass-throughs that control the list's playback outside the attach and detach
     * callbacks.
     */
    public void playSwf() {
        mTemplateListView.playSwf();
    }
    public void stopSwf() {
        mTemplateListView.stopSwf();
    }



    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_template;
    }

}
