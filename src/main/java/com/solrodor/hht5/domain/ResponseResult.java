package com.solrodor.hht5.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a request that yields a list. It has FAILED once an exception is set, and SUCCEEDED
 * otherwise.
 */
public class ResponseResult<T> {

    public enum ResponseResultType {
        SUCCEEDED,
        FAILED
    }

    private List<T> resultList = new ArrayList<T>();

    private Exception exception;

    public ResponseResultType getResultType() {
        return exception == null ? ResponseResultType.SUCCEEDED : ResponseResultType.FAILED;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public List<T> getResultList() {
        return resultList;
    }

    public void setResultList(List<T> resultList) {
        this.resultList = resultList;
    }
}
