/*
 * Tracks a playback time for controllers, starting at zero and storing copy() of any time handed
 * in. Each update refreshes subclass state through updateState, then hands the stored time back to
 * updateToTime.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.syletia.vimoutil.time.CMTime;

public abstract class TimedControllerBase extends BaseController {

    protected CMTime mCurrentTime;

    //Construction
    public TimedControllerBase() {
        super();
        mCurrentTime = CMTime.kCMTimeZero();
    }

    public TimedControllerBase(@Nullable Bundle args) {
        super(args);
        mCurrentTime = CMTime.kCMTimeZero();
    }

    public void setCurrentTime(@NonNull CMTime currentTime) {
        // Stores copy() of the argument, not the caller's object.
        mCurrentTime = currentTime.copy();
    }

    public CMTime getCurrentTime() {
        return  mCurrentTime;
    }

    //Update
    public void updateToTime(@NonNull CMTime outPlayerTime) {
        mCurrentTime = outPlayerTime.copy();
    }

    //External API
    @Override
    public void update() {
        if (isViewDestroyed())
            return;

        super.update();

        updateState();
        // Order matters: state is refreshed first and the time re-applied second, so an override
        // of updateToTime runs against the new state.
        updateToTime(mCurrentTime);
    }

    //Override
    public void updateState() {
    }

}
