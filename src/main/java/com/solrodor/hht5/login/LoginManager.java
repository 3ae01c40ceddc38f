/*
 * Checks credentials against the account stored in Configuration or, when none is stored, against
 * the server through ProxyServer. A successful server login stores the account, syncs the clock
 * and applies the settings the server returns. Passwords pass through encrypt when set, so stored
 * and compared passwords are in encrypted form. Callers set the ID and password before login or
 * resetAccount, and the constructor preloads both from the stored session.
 */
package com.solrodor.hht5.login;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.login.ServerState;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.login.LoginResult;
import com.solrodor.hht5.pn.PushNotificationManager;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.AppFirstUseTask;
import com.solrodor.hht5.service.task.LoginTask;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DESEncrypt;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;

import org.joda.time.DateTime;

public class LoginManager {

	public static final String EMPTY_DATA = "";
	protected Context context;
	protected String accountID;
	protected String accountPassword;
	private ProxyServer proxyServer;

	/**
	 * The stored password was saved already encrypted, so it is assigned directly rather than
	 * through setAccountPassword, which would encrypt it again.
	 */
	public LoginManager(Context context, ProxyServer proxyServer) {
		this.context = context;
		this.proxyServer = proxyServer;
		accountID = Configuration.getLogInSessionAccountID();
		accountPassword = Configuration.getLoginSessionAccountPassword();
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setAccountPassword(String accountPassword) {
		this.accountPassword = encrypt(accountPassword);
	}

	/**
	 * Once saveAccount has stored an ID, later logins are checked locally with no network call. An
	 * empty or "-1" saved ID sends the login to the server.
	 */
	public LoginResult login() {
		return isAccountSaved() ? localLogin() : remoteLogin();
	}

	public LoginResult remoteLogin() {
		HttpResponseResult httpResponseResult = proxyServer.login(accountID,
				accountPassword);
		// A transport failure yields an error result with the network tip, kept separate from a
		// server rejection, which yields a failed result.
		if (httpResponseResult
				.equals(HttpResponseResult.RESPONSE_EXCEPTION_RESULT)) {
			return LoginResult.error(context
					.getString(R.string.net_error_tip));
		}
		boolean isRemoteLoginSuccessful = httpResponseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED;
		if (isRemoteLoginSuccessful) {
			ServerState serverState = JsonConverter.convertJsonToObject(
					httpResponseResult.getResponseResult(),
					TypeToken.get(ServerState.class));
			// Server time becomes the Clock reference, so Clock.now() callers follow the server
			// rather than the device clock.
			syncDeviceTimeWithServerTime(new DateTime(serverState
					.getServerTime()));
			AppFirstUseTask.clearLastThreeMonthsAgoData(context);
			Configuration.setLoginSessionOriginCode(serverState.getZoneCode());
			Configuration.setLoginSessionFullName(serverState.getFullname());
			HHT5Application.getInstance().setRemoteLoggedIn(true);
			// Saving here is what turns every later login into a local one, until clearAccountInfo
			// empties the stored ID.
			saveAccount(serverState.getAccountLevel());
			Configuration.setOfficeAutomationEnabled(serverState.isOfficeAutomationEnabled());

			// The push token is stored and the timer started only when the feature flag is on.
			if (PropertyUtil.propertyUtil().isFeatureEnabled(
					"feature.pn.enabled")) {
				Configuration.setPnToken(serverState.getToken());
				PushNotificationManager.pushNotificationManager(context)
						.startTimer();
			}
			return LoginResult.success();
		}
		return LoginResult.failed(httpResponseResult);
	}

	private void syncDeviceTimeWithServerTime(DateTime serverTime) {
		Clock.setReferenceTime(serverTime);
	}

	/**
	 * Both values are compared in encrypted form against the stored session. The ID is checked
	 * first, so a wrong ID reports the ID tip even if the password is also wrong.
	 */
	private LoginResult localLogin() {
		String savedAccountID = Configuration.getLogInSessionAccountID();
		String savedAccountPassword = Configuration
				.getLoginSessionAccountPassword();

		if (!accountID.equals(savedAccountID)) {
			return LoginResult.failed(context
					.getString(R.string.login_account_id_wrong_tip));
		} else if (!accountPassword.equals(savedAccountPassword)) {
			return LoginResult.failed(context
					.getString(R.string.login_account_password_wrong_tip));
		} else {
			// A local success still queues LoginTask for background work.
			BackgroundTaskService.submitTask(LoginTask.class);
			return LoginResult.success();
		}
	}

	private void saveAccount(String accountLevel) {
		Configuration.setLoginSessionAccountID(accountID);
		Configuration.setLoginSessionAccountPassword(accountPassword);
		Configuration.setLoginSessionAccountLevel(accountLevel);
	}

	private boolean isAccountSaved() {
		String logInSessionAccountID = Configuration.getLogInSessionAccountID();
		return StringUtil.isNotBlank(logInSessionAccountID)
				&& !logInSessionAccountID.equals("-1");
	}

	/**
	 * localLogin and isResetAccount compare outputs of this method, so they depend on the same
	 * input giving the same encrypted string.
	 */
	private String encrypt(String password) {
		DESEncrypt encrypt = new DESEncrypt("123456");
		return encrypt.encrypt(password);
	}

	/**
	 * The password field ends up holding the encryption of the empty string, and saveAccount
	 * stores it with an empty ID and a null level. The empty ID makes isAccountSaved false, so the
	 * next login goes to the server.
	 */
	public void clearAccountInfo() {
		HHT5Application.getInstance().setRemoteLoggedIn(false);
		Configuration.setLoginSessionOriginCode("-1");
		Configuration.setLastClearDate(null);
		setAccountID(EMPTY_DATA);
		setAccountPassword(EMPTY_DATA);
		saveAccount(null);
	}

	/**
	 * The password is matched by comparing encrypted strings, and the ID must equal the fixed
	 * reset ID.
	 */
	public boolean isResetAccount(String accountID, String accountPassword) {
		String defaultResetAccountPassword = encrypt("999999");
		String inputAccountPassword = encrypt(accountPassword);
		return "999999".equals(accountID)
				&& defaultResetAccountPassword.equals(inputAccountPassword);
	}

	/**
	 * Runs the same server check as remoteLogin with the current fields but saves nothing and
	 * syncs nothing. A transport failure gives an error result and a rejection gives a failed
	 * result.
	 */
	public LoginResult resetAccount() {
		HttpResponseResult httpResponseResult = proxyServer.login(accountID,
				accountPassword);
		if (httpResponseResult
				.equals(HttpResponseResult.RESPONSE_EXCEPTION_RESULT)) {
			return LoginResult.error(context
					.getString(R.string.net_error_tip));
		}
		boolean isRemoteLoginSuccessful = httpResponseResult.getResultType() == ResponseResult.ResponseResultType.SUCCEEDED;
		return isRemoteLoginSuccessful ? LoginResult.success()
				: LoginResult.failed(httpResponseResult);
	}

}
