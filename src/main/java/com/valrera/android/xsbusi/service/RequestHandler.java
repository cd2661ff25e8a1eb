package com.valrera.android.xsbusi.service;

/**
 * Answer of a server request; R is the type the answer is parsed into. Called on the request's
 * background thread.
 */
public interface RequestHandler<R> {
    /**
     * rawJson is the answer's text as received, next to data already parsed into R.
     */
    void onPostRequestSuccess(String action, R data, String rawJson);

    /**
     * The request did not get an answer (network error or HTTP status other than 200).
     */
    void onPostRequestFail(String action, int code, String msg);

    /**
     * The answer's code is not "0".
     */
    void onPostRequestServerError(String rawJson, String code, String msg);
}
