/*
 * Timeline duration block for sticker and template decos that shows a still preview of the
 * sticker's SWF animation. It uses the deco_duration_sticker layout. configure only logs
 * unexpected deco types and does not reject them. updateInfo looks up the sticker's Movie in the
 * shared AssetCacheManager by the actor's asset path. It wraps that Movie in a new SWFController
 * on the bound SWF view and moves the controller to frame 1.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.flagstone.transform.Movie;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.resourceManager.AssetCacheManager;

public class DecoDurationSticker extends DecoDurationBase {
    /**
     * Bound from view_swf_sticker by DecoDurationSticker_ViewBinding; updateInfo replaces its
     * controller on every call.
     */
    @BindView(R.id.view_swf_sticker) protected SWFView mSwfView;

    public DecoDurationSticker(@NonNull Context context) {
        super(context);
    }

    public DecoDurationSticker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationSticker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationSticker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_sticker;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    public void configure(DecoData decoData, int normalColor, int editColor) {
        super.configure(decoData, normalColor, editColor);

        switch (mDecoData.type()) {
            case "sticker":
            case "template":
                break;
            default:
                Log.d("jdoe", "DecoDurationSticker - wrong type - " + mDecoData.type());
                break;
        }
    }

    @Override
    public void updateInfo() {
        super.updateInfo();

        // Requires the deco to be an ActorData; any other class throws ClassCastException here.
        ActorData ad = (ActorData) mDecoData;
        Movie movie = AssetCacheManager.INSTANCE.getMovieForAssetPath(ad.assetPath);
        // A fresh controller is built on each updateInfo call and replaces the one the view held.
        // Repeated calls therefore reset the preview rather than continuing an earlier playback
        // position.
        mSwfView.setSwfController(new SWFController(movie, null));
        mSwfView.getSwfController().gotoFrame(1);
    }
}
