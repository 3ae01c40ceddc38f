/*
 * Carries the outcome of a login attempt: successful, failed with a message or code, or errored.
 * Static factories build each case, while failed(HttpResponseResult) parses the server's response
 * body instead. getMessage resolves the text shown to the user, preferring an explicit message and
 * otherwise mapping the code to a string resource.
 */
package com.solrodor.hht5.domain.login;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginResult{
	private boolean isSuccessful;
	
	private String code;
	
	private boolean isError;
	
	private String message;

	private static final String TAG = LoginResult.class.getSimpleName();
	
	/**
	 * Maps server result codes to tip resources; any code not listed here falls back to the
	 * un_known_error template in getMessageByCode.
	 */
	private static Map<String, Integer> errorCodeMap = new HashMap<String, Integer>(){{
		this.put("301", R.string.login_account_password_wrong_tip);
		this.put("401", R.string.login_remote_login_failed_tip);
		this.put("501", R.string.login_account_phone_number_wrong_tip);
	}};
	
	private LoginResult(){}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A blank message defers to the code, so a result with code "301" and no message yields
	 * R.string.login_account_password_wrong_tip.
	 */
	public String getMessage(Context context) {
		return StringUtil.isBlank(message)?this.getMessageByCode(context, code):message;
	}

	private String getMessageByCode(Context context, String code) {
		Integer resId = errorCodeMap.get(code);
		// An unmapped code is formatted into the un_known_error template; for example, code "999"
		// fills that template with "999".
		return resId==null?StringUtil.formatTemplateString(context, R.string.un_known_error, code):context.getString(resId);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public static LoginResult success(){
		LoginResult loginResult = new LoginResult();
		loginResult.setSuccessful(true);
		return loginResult;
	}
	
	public static LoginResult failed(String message){
		LoginResult loginResult = new LoginResult();
		loginResult.setSuccessful(false);
		loginResult.setMessage(message);
		return loginResult;
	}
	
	/**
	 * The response body is parsed as JSON into a LoginResult, so the flags, code and message come
	 * from the server rather than being set here.
	 */
	public static LoginResult failed(HttpResponseResult httpResponseResult) {
		LoginResult result = null;
		try{
			result = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), TypeToken.get(LoginResult.class));
		}catch(Exception ex){
			Log.e(TAG, ex.toString());
			result = error(ex.getMessage());
		}
		return result;
	}
	
	public static LoginResult error(String message){
		LoginResult loginResult = new LoginResult();
		loginResult.setError(true);
		loginResult.setMessage(message);
		return loginResult;
	}
}
