/*
 * Shared state for generators: cancel, complete and error flags written by a worker thread and
 * polled from others, hence volatile, plus the listener that subclasses report to.
 */
package com.syletia.vimomodule.generator;

public abstract class VLGeneratorBase {

    protected volatile boolean mCancel;
    protected volatile boolean mComplete;
    protected volatile boolean mError;

    protected VLGeneratorListener mListener;


    abstract public boolean start();
    abstract public void cancel();

    public boolean isComplete() {
        return mComplete;
    }

    public boolean isCanceled() {
        return mCancel;
    }

    public boolean isError() {
        return mError;
    }

    public void setListener(VLGeneratorListener listener) {
        mListener = listener;
    }

    public VLGeneratorBase() {
        mCancel = false;
        mComplete = false;
        mError = false;
        mListener = null;
    }
}
