/*
 * Thread-safe FIFO of player commands, each a numeric code paired with a Runnable; every public
 * method locks on the queue. enqueue() always appends, while replace() coalesces repeats. If the
 * newest queued command has the same code, only its action is swapped, so a burst of same-code
 * requests keeps one slot and runs the latest action. dequeue() takes from the front and returns
 * null when the queue is empty.
 */
package com.syletia.vimomodule.VMMediaFramework.player;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class VMCommandQueue
{
    public static class VMCommand
    {
        /**
         * Code that replace() compares to coalesce commands; the queue gives it no other meaning.
         */
        public int mCmdCode;
        /**
         * Public and mutable so replace() can swap the action of a command already queued.
         */
        public Runnable mAction;


        public VMCommand(int cmdCode, Runnable action)
        {
            mCmdCode = cmdCode;
            mAction = action;
        }

        /**
         * Appends one line with the position, the code, and "null" or "callback" instead of the
         * action itself.
         */
        public void debugOut(StringBuilder stringBuilder, int index)
        {
            stringBuilder.append("[");
            stringBuilder.append(index);
            stringBuilder.append(", code: ");
            stringBuilder.append(mCmdCode);
            stringBuilder.append(", action: ");
            stringBuilder.append((mAction == null ? "null" : "callback"));
            stringBuilder.append("]");
            stringBuilder.append("\n");
        }
    }

    public VMCommandQueue()
    {
        mList = new LinkedList<>();
    }

    public synchronized void replace(VMCommand command)
    {
        if(command == null)
            return;

        if(mList.size() > 0)
        {
            VMCommand lastCommand = mList.get(mList.size() - 1);
            // Only the newest entry is checked; an equal code deeper in the queue does not prevent
            // appending.
            if(lastCommand.mCmdCode == command.mCmdCode)
            {
                // The queued object keeps its place and the passed command object is discarded, so
                // it never enters the queue.
                lastCommand.mAction = command.mAction;
                return;
            }
        }

        mList.add(command);
    }

    public synchronized void enqueue(VMCommand command)
    {
        if(command != null)
            mList.add(command);
    }

    public synchronized VMCommand dequeue()
    {
        if(mList.size() == 0)
        {
            return null;
        }
        else
        {
        VMCommand removed = mList.get(0);
        mList.remove(0);
        // Returns the oldest command first; callers must handle null for an empty queue.
        return removed;
        }
    }

    public synchronized void clear()
    {
        mList.clear();
    }

    public synchronized void debugOut()
    {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < mList.size(); i++)
        {
            mList.get(i).debugOut(stringBuilder, i);
        }

        Log.d("devlog", stringBuilder.toString());
    }

    private List<VMCommand> mList;

}
