/*
 * Shows a looping busy indicator with a message while work runs. The message is stored in the args
 * Bundle and shown in onViewBound, which also builds the indicator's SWFController. Attaching the
 * view shows the indicator and starts it, detaching stops and hides it, and destroying the view
 * destroys the indicator. Because the SWFController is created at bind time, play and stop find it
 * in place on attach and detach.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

public class WaitingController extends BaseController {
    private static final String KEY_MESSAGE = "WaitingController.message";

    //---------------------------------------------------------------------------------------------- Views
    @BindView(R.id.view_indicator) SWFView mViewIndicator;
    @BindView(R.id.tv_desc) TextView mTvDesc;

    //---------------------------------------------------------------------------------------------- Method
    public WaitingController(final String message) {
        // Keeping the message in args means a controller rebuilt from its Bundle still shows it.
        this((new BundleBuilder(new Bundle()).putString(KEY_MESSAGE, message)).build());
    }

    public WaitingController(@Nullable Bundle args) {
        super(args);
    }

    //-------------------------------------------------------------------------------------- Life Cycle
    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        // Must run before onAttach, because playIndicator reads the controller set here.
        loadIndicator();

        mTvDesc.setText(getArgs().getString(KEY_MESSAGE));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        playIndicator();
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        stopIndicator();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        if(mViewIndicator != null) {
            mViewIndicator.destroy();
        }

        super.onDestroyView(view);
    }

    //-------------------------------------------------------------------------------------- Indicator
    private void loadIndicator() {
        SWFController ctrlSWF = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        // Repeat is enabled once here; only stopIndicator, on detach, halts the movie.
        ctrlSWF.setRepeat(true);

        mViewIndicator.setSwfController(ctrlSWF);
    }

    private void playIndicator() {
        mViewIndicator.setVisibility(View.VISIBLE);
        mViewIndicator.getSwfController().start();
    }

    private void stopIndicator() {
        mViewIndicator.getSwfController().stop();
        // INVISIBLE rather than GONE keeps the indicator's space in the layout while it is
        // stopped.
        mViewIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_waiting;
    }

    @Override
    public void update() {

    }
}
