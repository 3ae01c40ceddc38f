package com.solrodor.hht5.domain;

import org.junit.Test;

import static com.solrodor.hht5.domain.ResponseResult.ResponseResultType.SUCCEEDED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpResponseResultTest {

    @Test
    public void aCallWithoutAnswerIsAnEmptyFailure() {
        HttpResponseResult result = HttpResponseResult.RESPONSE_EXCEPTION_RESULT;
        assertTrue(result.isFailed());
        assertFalse(result.isSuccess());
        assertTrue(result.isEmpty());
    }

    @Test
    public void anAnswerIsEmptyOnlyWithoutText() {
        HttpResponseResult answer = new HttpResponseResult(SUCCEEDED, "{}");
        assertTrue(answer.isSuccess());
        assertFalse(answer.isFailed());
        assertFalse(answer.isEmpty());
        assertTrue(new HttpResponseResult(SUCCEEDED, " \n").isEmpty());
    }
}
