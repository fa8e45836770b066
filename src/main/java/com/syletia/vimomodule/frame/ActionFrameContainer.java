/*
 * Keeps a list of keyframes ordered by time and answers what the frame looks like at a given
 * moment. The first element acts as the start frame, which removeFrame skips and clearActionFrames
 * keeps. actionFrame finds the pair of frames around a time and interpolates a copy between them.
 * setActionFrame, setStartFrame and setEndFrame post a change notification carrying the container.
 * Most methods lock on the container, but getActionFrameList hands out the live list.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.time.CMTime;

import java.util.LinkedList;
import java.util.List;

public class ActionFrameContainer {

    /* static members */
    public static String ActionFrameListKey_Changed     = "ActionFrameListKey_Changed";
    public static String ActionFrameListKey_Move        = "ActionFrameListKey_Move";

    /* static functions */
    public static ActionFrameContainer initWithRepresentation(NSArray array) {
        ActionFrameContainer actionFrameList = new ActionFrameContainer();
        actionFrameList.init(array);
        return actionFrameList;
    }

    /* members */
    private List<ActionFrame> mActionFrameList;

    public ActionFrameContainer() {
        mActionFrameList = new LinkedList<>();
    }

    synchronized public List<ActionFrame> getActionFrameList() {
        return mActionFrameList;
    }

    synchronized public int getCount() {
        return mActionFrameList.size();
    }

    synchronized public ActionFrame getFrameAtIndex(int frameIndex) {
        if (frameIndex < mActionFrameList.size()) {
            return mActionFrameList.get(frameIndex);
        } else {
            return null;
        }
    }

    synchronized public ActionFrame findFrameAtTime(CMTime time) {
        for (ActionFrame frame : mActionFrameList) {
            if (CMTime.Compare(time, frame.mTime) == 0) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Inserts before the first frame with a later time, replaces a frame with an equal time, and
     * otherwise appends; e.g. times 0, 2, 5 plus a new frame at 3 give 0, 2, 3, 5.
     */
    synchronized public void setActionFrame(ActionFrame frame) {
        boolean doAppend = true;
        for (int i = 0; i < mActionFrameList.size(); i++) {
            int ret = CMTime.Compare(mActionFrameList.get(i).mTime, frame.mTime);
            if (ret > 0) {
                mActionFrameList.add(i, frame);
                doAppend = false;
                break;
            } else if (ret == 0) {
                mActionFrameList.remove(i);
                mActionFrameList.add(i, frame);
                doAppend = false;
                break;
            }
        }
        if (doAppend) {
            mActionFrameList.add(frame);
        }
        ObservingService.postNotification(null, ActionFrameListKey_Changed, this);
    }

    /**
     * Every frame moves by the same offset, so the order holds; no notification is posted.
     */
    synchronized public void shiftTime(CMTime time) {
        for (ActionFrame frame : mActionFrameList) {
            frame.mTime = CMTime.Add(frame.mTime, time);
        }
    }

    public void removeActionFrame(ActionFrame frame) {
        removeFrame(frame.mTime);
    }

    synchronized public void removeFrame(CMTime time) {
        for (ActionFrame frame : mActionFrameList) {
            // A frame matching the start frame's position is skipped, so the start frame is never
            // removed here.
            if (frame == mActionFrameList.get(0)) {
                continue;
            }
            if (CMTime.Compare(frame.mTime, time) == 0) {
                mActionFrameList.remove(frame);
                break;
            }
        }
    }

    synchronized public void setStartFrame(CMTime newTime) {

        // Requires a non-empty list. Only frames right after the start are dropped; e.g. moving
        // the start from 0 to 3 over 0, 1, 2, 4 leaves 3, 4.
        mActionFrameList.get(0).mTime = newTime;
        // drop the frames following the start frame that now lie before it
        while (1 < mActionFrameList.size()) {
            ActionFrame currentAction = mActionFrameList.get(1);
            if (CMTime.Compare(currentAction.mTime, newTime) == -1) {
                mActionFrameList.remove(currentAction);
            } else {
                break;
            }
        }

        ObservingService.postNotification(null, ActionFrameListKey_Changed, this);
    }

    synchronized public void clearActionFrames() {
        if (mActionFrameList.size() > 0) {
            ActionFrame startFrame = mActionFrameList.get(0);
            mActionFrameList.clear();
            mActionFrameList.add(startFrame);
        }
    }

    synchronized public void setEndFrame(CMTime newTime) {

        // The end is clamped to the start time so the start frame survives; frames are dropped
        // from the tail, e.g. 0, 2, 5, 8 with end 4 leave 0, 2.
        newTime = CMTime.Max(newTime, mActionFrameList.get(0).mTime);
        for (int i = mActionFrameList.size() - 1; i >= 0; --i) {
            ActionFrame currentAction = mActionFrameList.get(i);
            if (CMTime.Compare(currentAction.mTime, newTime) == 1) {
                mActionFrameList.remove(currentAction);
            } else {
                break;
            }
        }

        ObservingService.postNotification(null, ActionFrameListKey_Changed, this);
    }

    /**
     * When interpolated is false, the start frame itself is returned, not a copy, whatever the
     * time.
     */
    synchronized public ActionFrame actionFrame(CMTime time, boolean interpolated) {
        ActionFrame prevFrame = mActionFrameList.get(0);
        if (!interpolated) {
            return prevFrame;
        } else {
            for (ActionFrame frame : mActionFrameList) {
                if (CMTime.Compare(frame.mTime, time) == 0) {
                    return frame.copy();
                } else if (CMTime.Compare(frame.mTime, time) == 1) {
                    // This is the first frame later than time. The previous frame is copied and
                    // blended toward it; e.g. frames at 0 and 4 with time 1 give t=1 and d=4. A
                    // time before the start also lands here, with the start frame as both ends, so
                    // d is zero.
                    ActionFrame newFrame = prevFrame.copy();
                    // @todo: Add support for both 'curve' and 'easing' params.
                    newFrame.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, prevFrame, frame, time);
                    return newFrame;
                }
                prevFrame = frame;
            }
            // Past the last frame, the last one is held: copied and retimed to the requested time.
            ActionFrame newFrame = mActionFrameList.get(mActionFrameList.size() - 1).copy();
            newFrame.mTime = time;
            return newFrame;
        }
    }

    synchronized public float maxValue() {
        float max = 0.0f;
        for (ActionFrame frame : mActionFrameList) {
            if (frame.mValue > max)
                max = frame.mValue;
        }
        return max;
    }

    synchronized public NSArray representation() {
        NSArray array = new NSArray(mActionFrameList.size());
        for (int i = 0; i < mActionFrameList.size(); ++i) {
            array.setValue(i, mActionFrameList.get(i).representation());
        }
        return array;
    }

    synchronized public ActionFrameContainer copy() {
        // Copies by archiving and rebuilding, so each frame comes back as its archived type.
        return ActionFrameContainer.initWithRepresentation(representation());
    }

    private void init(NSArray array) {
        for (int i = 0; i < array.count(); i++) {
            ActionFrame frame = createFromArchive((NSDictionary) array.objectAtIndex(i));
            // Entries whose type matches no case yield null and are skipped.
            if (frame != null)
                mActionFrameList.add(frame);
        }
    }

    private ActionFrame createFromArchive(NSDictionary dict) {

        String type = dict.containsKey(ActionFrame.kTYPE) ? dict.objectForKey(ActionFrame.kTYPE).toString() : null;
        ActionFrame frame = null;

        if (type == null) {
            // Dictionaries without a type are read as overlay frames.
            type = "overlay";
        }
        switch (type) {
            case "default":
                frame = new ActionFrame(dict);
                break;
            case "overlay":
                frame = new ActionFrameOverlay(dict);
                break;
            case "filter_adjust":
                frame = new ActionFrameAdjust(dict);
                break;
            case "clip":
                frame = new ActionFrameClip(dict);
                break;
        }
        return frame;
    }

    public String description() {
        return "actionFrameList description";
    }
}
