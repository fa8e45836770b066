/*
 * Shows one photo or video full screen, with the media type and path stored in the controller's
 * args Bundle, so the Bundle constructor can rebuild the controller. configureUI reads the args
 * once the view is bound. It shows either the ImageView, loaded through Glide, or the VideoView,
 * looped and started at once, and hides the other. The lifecycle hooks then resume, pause or
 * release only the view that matches mSourceType, and the cancel button pops this controller.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.BundleBuilder;

public class MediaPreviewController extends BaseController {

    /**
     * Values stored under KEY_SOURCE_TYPE. Any other value matches no switch case, so both views
     * keep their layout visibility and nothing is loaded.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    public static final String KEY_SOURCE_TYPE = "MediaPreviewController.type";
    public static final String KEY_SOURCE_PATH = "MediaPreviewController.path";

    @BindView(R.id.iv_photo)
    ImageView mIvPhoto;

    @BindView(R.id.vv_video)
    VideoView mVvVideo;

    //------------------------------------------------------------------------------------------------

    private int mSourceType;

    //------------------------------------------------------------------------------------------------

    public MediaPreviewController(int type, String path) {
        // Packs type and path into the args and delegates to the Bundle constructor, so both
        // constructors read state the same way.
        this(new BundleBuilder(new Bundle())
                .putInt(KEY_SOURCE_TYPE, type)
                .putString(KEY_SOURCE_PATH, path)
                .build()
        );
    }

    /**
     * Args must carry both keys; with no type key, getInt yields 0, which is read as TYPE_PHOTO.
     */
    public MediaPreviewController(@Nullable Bundle args) {
        super(args);
    }

    //------------------------------------------------------------------------------------------------
    // # Life cycle

    @Override
    protected int layoutResID() {
        return R.layout.controller_media_preview;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // mSourceType is set by configureUI during onViewBound, so it is known before the view
        // attaches.
        if (mSourceType == TYPE_VIDEO)
            mVvVideo.resume();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        if (mSourceType == TYPE_VIDEO)
            mVvVideo.pause();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Any type other than TYPE_PHOTO takes the video branch and stops playback.
        if (mSourceType == TYPE_PHOTO)
            mIvPhoto.setImageBitmap(null);
        else
            mVvVideo.stopPlayback();

        super.onDestroyView(view);
    }

    //------------------------------------------------------------------------------------------------

    private void configureUI() {
        mSourceType = getArgs().getInt(KEY_SOURCE_TYPE);
        String path = getArgs().getString(KEY_SOURCE_PATH);

        switch (mSourceType) {
            case TYPE_PHOTO:
                mIvPhoto.setVisibility(View.VISIBLE);
                mVvVideo.setVisibility(View.GONE);
                // Loading through the application context means the Glide request is not tied to
                // this screen's lifecycle.
                Glide.with(getApplicationContext())
                        .load(path)
                        .into(mIvPhoto);
                break;

            case TYPE_VIDEO:
                mIvPhoto.setVisibility(View.GONE);
                mVvVideo.setVisibility(View.VISIBLE);
                mVvVideo.setVideoURI(Uri.parse(path));
                // Restarts the video from 0 on completion, so the preview loops until the screen
                // is left.
                mVvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.seekTo(0);
                        mp.start();
                    }
                });
                mVvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error handled, so VideoView neither shows its
                        // own error dialog nor calls the completion listener, which would restart
                        // playback.
                        mp.stop();
                        return true;
                    }
                });

                mVvVideo.start();
                break;
        }
    }

    //------------------------------------------------------------------------------------------------
    // #Actions

    @OnClick(R.id.container_btn_cancel)
    protected void onBtnCancel() {
        getRouter().popCurrentController();
    }

    /**
     * Nothing to refresh; the content is fixed by the args.
     */
    @Override
    public void update() {}
}
