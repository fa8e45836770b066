package com.alrivia.videointro.videoeditor.intromaker.inapp.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    public IabException(IabResult r) {
        // The cast selects the constructor that takes an Exception, leaving the cause null.
        this(r, (Exception) null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    IabResult mResult;

    /**
     * Main constructor that the others delegate to. The message comes from the result, so r must
     * be non-null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB Result (error) that this exception signals. */
    public IabResult getResult() {
        return mResult;
    }
}
