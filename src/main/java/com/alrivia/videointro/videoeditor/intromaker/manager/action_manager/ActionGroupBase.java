package com.alrivia.videointro.videoeditor.intromaker.manager.action_manager;

import androidx.annotation.NonNull;

import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Action 여러개가 하나의 concrete action 을 구성하는 경우에 사용되는 class 로서 내부에 여러 action 을 가지고 있다.
 */

public class ActionGroupBase extends ActionBase {
    protected List<ActionBase> mActions;


    public ActionGroupBase(@NonNull CMTime time, @NonNull ActionBase... actions) {
        super(time);

        // The array is wrapped in a new ArrayList because Arrays.asList alone is fixed-size and
        // could not take more actions.
        mActions = new ArrayList<>(Arrays.asList(actions));
    }

    /**
     * Starts with no actions.
     */
    public ActionGroupBase(@NonNull CMTime time) {
        super(time);

        mActions = new ArrayList<>();
    }

    @Override
    public StringBuilder debugString() {
        return super.debugString();
    }
}
