/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

/**
 * An ad load error: a code and a message.
 */
public class AdError {
    /** The only error given here: no ad to serve. */
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error code.
     */
    public int getErrorCode() {
        return code;
    }

    /**
     * The error message.
     */
    public String getErrorMessage() {
        return message;
    }
}
