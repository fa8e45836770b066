/*
 * Shows an event splash. On view bind it sizes and starts two looping SWF animations read from the
 * app assets. After a fixed delay it fades in the action area and staggers in the name-change
 * animation, the description and the start button. Tapping start records the event as shown in app
 * config and replaces this controller with the main menu using fades. Back is reported as handled
 * on every path, and both SWF views are destroyed before the base view teardown.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;

import java.io.IOException;
import java.io.InputStream;

public class EventSplashController extends BaseController
{
    /**
     * Delay, in milliseconds, before the staggered fade-ins begin.
     */
    private final static int SHOW_DURATION = 3000;

    private final static String LOGO_ASSET_NAME = "events/name_change_popup_1.swf";
    /**
     * Logo side length as a fraction of the screen's shorter side.
     */
    private final static float LOGO_SCREEN_RATIO = 1.0f;

    private final static String SWF_NAME_CHANGE = "events/name_change_desc.swf";

    @BindView(R.id.view_logo)
    SWFView mLogoView;

    @BindView(R.id.view_name_change)
    SWFView mNameChange;

    @BindView(R.id.tv_desc)
    View mTvDesc;

    @BindView(R.id.btn_start)
    View mBtnStart;

    @BindView(R.id.view_action)
    View mViewAction;

    public EventSplashController()
    {
        super();
    }

    public EventSplashController(@Nullable Bundle args)
    {
        super(args);
    }

    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);

        loadAndPlayLogo();

        // The posted task is not cancelled on teardown, so the isViewDestroyed check guards the
        // case where the view is already gone when it fires.
        new Handler().postDelayed(() -> {

            if (isViewDestroyed())
            {
                return;
            }

            // animate show items
            mViewAction.setVisibility(View.VISIBLE);
            // Timeline from bind: the action area fades in from 3000 to 3500 ms, the name change
            // from 3500 to 4500, the description from 4500 to 5500 and the start button from 5500
            // to 6500.
            mViewAction.setAlpha(0);
            mViewAction.animate().alpha(1).setDuration(500).start();

            mNameChange.setAlpha(0);
            mNameChange.animate().setStartDelay(500).alpha(1).setDuration(1000).start();

            mTvDesc.setAlpha(0);
            mTvDesc.animate().setStartDelay(1500).alpha(1).setDuration(1000).start();

            mBtnStart.setAlpha(0);
            mBtnStart.animate().setStartDelay(2500).alpha(1).setDuration(1000).start();

        }, SHOW_DURATION);
    }

    @Override
    protected void onDestroyView(@NonNull View view)
    {
        // Stops both SWF views before the base class teardown runs.
        mLogoView.destroy();
        mNameChange.destroy();

        super.onDestroyView(view);
    }

    @Override
    public boolean handleBack()
    {
        // Both branches return true, so back is reported as handled whatever the base class
        // returns.
        if (super.handleBack())
        {
            return true;
        }
        else
        {
            return true;
        }
    }

    @Override
    protected int layoutResID()
    {
        return R.layout.controller_event_splash;
    }

    @OnClick(R.id.btn_start)
    protected void onBtnStart()
    {
        // The flag stored under this key marks the event as seen.
        AppConfig.setBooleanConfigValue(getApplicationContext(), "shownNameChangeEvent", true);
        // replaceTopController takes this splash off the back stack, so back from the main menu
        // does not return here.
        getRouter().replaceTopController(RouterTransaction.with(new MainMenuController())
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler())
                .tag("MainMenuController"));
    }

    private void loadAndPlayLogo()
    {
        // If the shorter side is 1080 px, the logo becomes 1080 by 1080 and is shifted up 324 px,
        // which is 30% of its size.
        int size = (int) (DeviceManager.shared().getScreenMinSideInPx() * LOGO_SCREEN_RATIO);

        ViewGroup.LayoutParams params = mLogoView.getLayoutParams();
        params.width = size;
        params.height = size;
        mLogoView.setLayoutParams(params);
        mLogoView.setTranslationY(-size * 0.3f);

        try
        {
            // An IOException from either asset skips every step after it, so a failed logo load
            // also leaves the name-change view unloaded and unstarted.
            InputStream swfStream = getApplicationContext().getAssets().open(LOGO_ASSET_NAME);

            mLogoView.initWithInputStream(swfStream, null);
            swfStream.close();

            mLogoView.getSwfController().setRepeat(true);
            mLogoView.getSwfController().start();

            // init name change swf
            swfStream = getApplicationContext().getAssets().open(SWF_NAME_CHANGE);
            mNameChange.initWithInputStream(swfStream, null);
            swfStream.close();
            mNameChange.getSwfController().setRepeat(true);
            mNameChange.getSwfController().start();
        }
        catch (IOException e)
        {
            Log.d("choi", "Exception at onCreate()");
            e.printStackTrace();
        }
    }

    private void showExitDialog()
    {
        String title = getResources().getString(R.string.no_permission_title);
        String desc = getResources().getString(R.string.no_permission_desc);
        String[] btnTitles = {getResources().getString(R.string.common_exit)};

        // Both the single button and cancelling finish the host activity.
        DialogController dialogController = new DialogController(title, desc, btnTitles, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController dialogController, int index)
            {
                getActivity().finish();
            }

            @Override
            public void onCancel(DialogController dialogController)
            {
                getActivity().finish();
            }
        });

        // show dialog
        getRouter().pushController(RouterTransaction.with(dialogController)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }
}
