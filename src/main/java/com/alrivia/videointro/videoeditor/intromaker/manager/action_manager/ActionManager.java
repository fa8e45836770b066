package com.alrivia.videointro.videoeditor.intromaker.manager.action_manager;

import androidx.annotation.NonNull;

import com.alrivia.videointro.videoeditor.intromaker.manager.HistoryQueue;

/**
 * application 에서 사용자에 의해 일어나는 변화를 관리할 수 있도록 해준다.
 * - ActionBase 의 singular action 과 ActionGroup 의 complex action 을 다룬다.
 */

public class ActionManager {

    /*********************************************************************************************
     * Actions popped from the undo stack are kept in the redo stack so they can be applied again.
     * Specific positions in the undo stack can be remembered with marks as below.
     *********************************************************************************************/
    private HistoryQueue<ActionBase> mUndoStack;
    private HistoryQueue<ActionBase> mRedoStack;


    /**
     * mark stack
     * instead of actions, the undo stack position (integer) is stored.
     */
    private HistoryQueue<Integer> mMarkStack;


    public ActionManager() {
        mUndoStack = new HistoryQueue<>();
        mRedoStack = new HistoryQueue<>();

        mMarkStack = new HistoryQueue<>();
    }

    public boolean canUndo() {
        return (mUndoStack.count() > 0);
    }

    public boolean canRedo() {
        return (mRedoStack.count() > 0);
    }

    /**
     * action 을 add 하면 모두 undo stack 에 push 하고 redo stack 은 모두 초기화.
     * @param aAction - undo operation 이 가능하도록 히스토리에 추가됨.
     * @return action instance.
     */
    public ActionBase addAction(@NonNull ActionBase aAction) {

        mUndoStack.push(aAction);
        // Any new action drops the redo history, so redo only replays actions undone since the
        // last add.
        mRedoStack.clear();

        return aAction;
    }

    /**
     * - undo stack 에서 현재 action 을 pop 한 뒤 redo 를 가능하게 하기위해 redo stack 에 push.
     * @return 히스토리에서 꺼낸 action 을 반환.
     */
    public ActionBase undoAction() {

        // stack 이 0 이면 null 을 리턴
        if(mUndoStack.count() == 0) {
            // Returns null when there is nothing to undo, so callers must check before using the
            // result.
            return null;
        }

        ActionBase action = mUndoStack.pop();
        // Each call moves one action across, so an action sits in only one of the two stacks at a
        // time.
        mRedoStack.push(action);

        return action;
    }

    /**
     * - redo stack 에서 현재 action 을 pop 한 뒤, undo 할 수 있도록 하기위해 undo stack 에 push.
     * @return action instance.
     */
    public ActionBase redoAction() {

        if(mRedoStack.count() == 0) {
            return null;
        }

        ActionBase action = mRedoStack.pop();
        mUndoStack.push(action);

        return action;
    }


    /**
     * undo stack 의 현재 위치를 mark 로 기억.
     * @return mark stack 에 넣어진 undo stack 의 action 갯수
     */
    public int pushMark() {

        // mark position is undo history count
        int markPosition = mUndoStack.count();

        // The mark is the undo count at this moment. For example, with 3 actions the mark is 3,
        // and after two more actions popToLastMarkPoint trims the stack back to 3.
        mMarkStack.push(markPosition);

        return markPosition;
    }

    /**
     * undo stack 을 mMark 의 position 까지 action 을 삭제한다.
     * undo stack 을 정리하고 redo stack 은 액션들을 모두 삭제한다.
     * - clear the undo stack up to marked position
     */
    public void popToLastMarkPoint() {
        // Without marks this does nothing, and undo and redo stay as they are.
        if (mMarkStack.count() == 0) return;

        int markPosition = mMarkStack.pop();

        mUndoStack.popToPosition(markPosition);

        // Redo history is dropped here, the same as in addAction.
        mRedoStack.clear();
    }

    /**
     * Only the marks are dropped; undo and redo stacks stay as they are.
     */
    public void clearMarks() {
        mMarkStack.clear();
    }


    public void debugPrint() {
    }
}
