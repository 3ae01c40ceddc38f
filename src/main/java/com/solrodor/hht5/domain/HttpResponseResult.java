package com.solrodor.hht5.domain;

/**
 * The answer to one HTTP call: SUCCEEDED with the body of a 200 answer, FAILED with the body of a
 * 500 answer. A call that got no answer at all returns the shared RESPONSE_EXCEPTION_RESULT.
 */
public class HttpResponseResult {
    /**
     * FAILED with an empty body, so callers that only test the result type take their network
     * error branch.
     */
    public static final HttpResponseResult RESPONSE_EXCEPTION_RESULT =
            new HttpResponseResult(ResponseResult.ResponseResultType.FAILED, "");

    private final ResponseResult.ResponseResultType resultType;

    private final String responseResult;

    public HttpResponseResult(ResponseResult.ResponseResultType resultType, String responseResult) {
        this.resultType = resultType;
        this.responseResult = responseResult;
    }

    public ResponseResult.ResponseResultType getResultType() {
        return resultType;
    }

    /**
     * The body as the server sent it, usually JSON.
     */
    public String getResponseResult() {
        return responseResult;
    }

    public boolean isSuccess() {
        return resultType == ResponseResult.ResponseResultType.SUCCEEDED;
    }

    public boolean isFailed() {
        return resultType == ResponseResult.ResponseResultType.FAILED;
    }

    /**
     * True when the body holds nothing but white space.
     */
    public boolean isEmpty() {
        return responseResult.trim().isEmpty();
    }
}
