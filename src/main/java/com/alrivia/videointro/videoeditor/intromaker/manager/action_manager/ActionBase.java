/*
 * Base type for one undoable edit step, holding time offsets from before and after the step. Each
 * stored time goes through copy() on the way in and on the way out. Here doAction and undoAction
 * do nothing, the type is ACTION_TYPE_NONE and the display name is "None".
 */
package com.alrivia.videointro.videoeditor.intromaker.manager.action_manager;

import androidx.annotation.NonNull;

import com.syletia.vimoutil.time.CMTime;

/**  actionGroup(여러개의 ActionBase 들을 묶은 것)을 구성하는
 *   Action 클래스의 super 클래스이다.
 */

public class ActionBase {
    public enum ACTION_TYPE {
        ACTION_TYPE_NONE,
        ACTION_TYPE_PROJECT,
        ACTION_TYPE_CLIP,
        ACTION_TYPE_TRANSITION,
        ACTION_TYPE_DECO}

    protected CMTime mBeforeTime;  // action 실행 이전의 time offset
    protected CMTime mAfterTime;   // action 실행 이후의 time offset


    /**
     * Both offsets start as copies of the same time until a setter changes one of them.
     */
    public ActionBase(@NonNull CMTime time) {
        mBeforeTime = time.copy();
        mAfterTime = time.copy();
    }

    public void doAction() {
    }

    public void undoAction() {
    }

    public String getDisplayName() {
        return "None";
    }

    public ACTION_TYPE getType() {
        return ACTION_TYPE.ACTION_TYPE_NONE;
    }

    public CMTime getBeforeTime() {
        return mBeforeTime.copy();
    }

    public void setBeforeTime(@NonNull CMTime time) {
        mBeforeTime = time.copy();
    }

    public CMTime getAfterTime() {
        return mAfterTime.copy();
    }

    public void setAfterTime(@NonNull CMTime time) {
        mAfterTime = time.copy();
    }

    public StringBuilder debugString() {
        // Returns an empty builder, so the base type adds no debug text.
        return new StringBuilder();
    }
}
