package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore SDK's AdError (not served by any registry): an error code and message.
 */
public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
