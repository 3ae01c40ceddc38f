/*
 * Runs the login screen. It reads the entered ID and password and sends two fixed credential pairs
 * to the reset dialog and the self-test screen. Any other pair goes to a LoginManager, which a
 * background task calls before the app opens the main screen or shows the failure. While that task
 * runs, the input panel fades out and an animated progress label fades in, and the two swap back
 * on failure. The screen also shows a staff-star card built from the info database and a
 * downloaded picture, offers phone registration by SMS, and watches released keys for a sequence
 * that opens the home screen.
 */
package com.solrodor.hht5.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Joiner;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.StaffStar;
import com.solrodor.hht5.domain.login.LoginResult;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.menu.MainActivity;
import com.solrodor.hht5.service.ConnectivityChangeReceiver;
import com.solrodor.hht5.service.DownloadStaffStarPictureService;
import com.solrodor.hht5.service.TimerTask;
import com.solrodor.hht5.service.task.DownloadFileTask;
import com.solrodor.hht5.sms.SmsMessageReceiver;
import com.solrodor.hht5.sms.SmsMessageSender;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.ComposeKeyHandler;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.MainTabActivity;

import java.io.File;
import java.util.List;

public class LoginActivity extends FragmentActivity {

	public static final String TAG = LoginActivity.class.getSimpleName();
	public static final String RESET_ACCOUNT_DIALOG_TAG = "ResetAccountDialog";

	// key code sequence that sends the user to the home screen
	private static final String HOME_KEY_COMPOSE = String.format(
			".*(%s|%s)%s%s%s%s.*", 132, 137,
			10, 16, 11,
			15);

	/**
	 * Copied from the input fields by tryLogin, then handed to the manager by login or
	 * resetAccount.
	 */
	private String accountID;
	private String accountPassword;
	private Button loginButton;
	private Button registerButton;
	private EditText accountIDView;
	private EditText accountPasswordView;
	private View loginView;
	private TextView loginProgress;
	/**
	 * Each fade swap starts one of these on loginView and the other on loginProgress, so the same
	 * two Animation objects serve both views.
	 */
	private Animation fadeOut;
	private Animation fadeIn;
	private SmsMessageReceiver smsMessageStatusReceiver;
	private ResetAccountDialogFragment resetAccountDialogFragment;
	private LoginManager loginManager;
	private StaffStar staffStar;
	private PopupWindow summaryPopupWindow;

	/**
	 * onKeyUp feeds every released key code to this handler, and handle receives the collected
	 * list and jumps home once it matches.
	 */
	private ComposeKeyHandler composeKeyHandler = new ComposeKeyHandler(
			new ComposeKeyHandler.ComposeKeyListener() {
				@Override
				public void handle(List<Integer> keyList) {
					if (isCompleted(keyList)) {
						goHome();
					}
				}

				@Override
				protected boolean isCompleted(List<Integer> keyList) {
					// Codes are concatenated with no separator, so matching works on one digit
					// string: a list [7, 132, 10, 16, 11, 15] becomes "713210161115", which the
					// surrounding .* lets match anywhere in the list.
					String keySerial = Joiner.on("").join(keyList);
					return keySerial.matches(HOME_KEY_COMPOSE);
				}
			});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initUI();
		initListener();
		initAndRegisterSmsStatusReceiver();
	}

	/**
	 * Pairs with the registration made in onCreate, so the receiver is registered exactly once per
	 * activity instance.
	 */
	public void onDestroy() {
		unregisterReceiver(smsMessageStatusReceiver);
		super.onDestroy();
	}

	/**
	 * Every touch passes through KeyboardHelper with both input fields before normal dispatch,
	 * whichever view it lands on.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, accountPasswordView,
				accountIDView);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		// disable it
	}

	private void runAlarmBroadcast() {
		TimerTask.enableAlarm();
	}

	private void initAndRegisterSmsStatusReceiver() {
		IntentFilter smsStatusFilter = new IntentFilter();
		smsStatusFilter.addAction("SENT_REGISTER_PHONE_SMS_ACTION");
		smsMessageStatusReceiver = new SmsMessageReceiver();
		registerReceiver(smsMessageStatusReceiver, smsStatusFilter);
	}

	/**
	 * The checks run in order: database present, ID not blank, password not blank, reset pair,
	 * self-test pair, and only then a real login. The first failing check shows a toast and stops.
	 */
	private void tryLogin() {
		if (!InfoDatabaseHelper.infoDatabaseHelper().isDatabaseExists()) {
			showDatabaseNotExistMessage();
		} else {
			accountID = accountIDView.getText().toString();
			accountPassword = accountPasswordView.getText().toString();
			if (StringUtil.isBlank(accountID)) {
				showMessage(getString(R.string.login_account_id_empty_tip));
			} else if (StringUtil.isBlank(accountPassword)) {
				showMessage(getString(R.string.login_account_password_empty_tip));
			} else if (getLoginManager().isResetAccount(accountID,
					accountPassword)) {
				// Checked before the self-test pair and before login, so the reset credentials
				// never start a LoginAsyncTask.
				resetAccount();
			} else if ("000000".equals(accountID)
					&& "88888888"
							.equals(accountPassword)) {
				// This fixed ID and password pair opens SelfTestActivity and contacts no login
				// manager.
				startActivity(new Intent(LoginActivity.this,
						SelfTestActivity.class));
			} else {
				login();
			}
		}
	}

	private void initListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tryLogin();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no usable SIM, the dialog is skipped because the registration SMS could not
				// be sent.
				if (isSimNotReady()) {
					Toast.makeText(getApplicationContext(),
							R.string.do_not_install_sim_card,
							Toast.LENGTH_SHORT).show();
				} else {
					showConfirmDialog();
				}
			}

			private void showConfirmDialog() {
				final HHT5Dialog confirmDialog = new HHT5Dialog(
						LoginActivity.this);
				confirmDialog.setTitle(getString(R.string.tip_title));
				confirmDialog
						.setMessage(getString(R.string.register_phone_number_message));
				confirmDialog.setNegativeButton(
						getString(R.string.not_agree),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
				confirmDialog.setPositiveButton(getString(R.string.agree),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sends the SMS with the device IMSI; its sent status comes back
								// to the receiver registered in onCreate.
								registerPhoneNumber();
								confirmDialog.dismiss();
							}
						});
				confirmDialog
						.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
				confirmDialog.show();
			}

			private void registerPhoneNumber() {
				new SmsMessageSender(getApplicationContext())
						.registerPhoneNumber(DeviceUtil.getIMSI());
			}

			private boolean isSimNotReady() {
				return !DeviceUtil.isSimReady(getApplicationContext());
			}
		});

		// Enter in the password field hides the keyboard and submits, and the listener returns
		// true to consume the key.
		accountPasswordView.setOnKeyListener(new OnEnterKeyListener() {
			public boolean onEnter(View view) {
				KeyboardHelper.hideKeyboard(getApplicationContext(), view);
				loginButton.requestFocus();
				// The button is disabled while a LoginAsyncTask is running, so this guard stops
				// Enter from starting a second one.
				if (loginButton.isEnabled()) {
					tryLogin();
				}
				return true;
			}
		});
	}

	/**
	 * The manager must hold the credentials before the task starts, because doInBackground reads
	 * them from it. Disabling the button blocks repeat submits until onPostExecute re-enables it.
	 */
	private void login() {
		getLoginManager().setAccountID(accountID);
		getLoginManager().setAccountPassword(accountPassword);
		loginButton.setEnabled(false);
		new LoginAsyncTask().execute();
		fadeOut();
	}

	/**
	 * Assumes loginProgress has an AnimationDrawable as its left compound drawable; any other
	 * drawable there makes the cast throw.
	 */
	private void fadeOut() {
		loginView.startAnimation(fadeOut);
		loginProgress.startAnimation(fadeIn);
		((AnimationDrawable) loginProgress.getCompoundDrawables()[0]).start();
	}

	private void fadeIn() {
		loginView.startAnimation(fadeIn);
		loginProgress.startAnimation(fadeOut);
		((AnimationDrawable) loginProgress.getCompoundDrawables()[0]).stop();
	}

	private void gotoMainActivity() {
		// An office-automation account opens the dashboard; any other the main tabs.
		Intent intent = new Intent(this, Configuration.isOfficeAutomationEnabled() ? MainActivity.class : MainTabActivity.class);
		startActivity(intent);
	}

	private void initUI() {
		accountPasswordView = (EditText) findViewById(R.id.account_pwd);
		accountIDView = (EditText) findViewById(R.id.account_id);
		loginButton = (Button) findViewById(R.id.login);
		loginView = findViewById(R.id.login_input_view);
		loginProgress = (TextView) findViewById(R.id.login_progress);
		registerButton = (Button) findViewById(R.id.register_phone_number_button);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// Registration is not offered on the device type DeviceUtil reports as HHT5.
		if (DeviceUtil.isHHT5Device()) {
			registerButton.setVisibility(View.GONE);
		}

		// The dialog gets the manager instance that exists now; its success callback clears both
		// fields and puts focus back on the ID.
		resetAccountDialogFragment = new ResetAccountDialogFragment();
		resetAccountDialogFragment.setLoginManager(getLoginManager());
		resetAccountDialogFragment
				.setSuccessCallBack(new ResetAccountDialogFragment.SuccessCallBack() {
					@Override
					public void onSuccess() {
						accountIDView.setText("");
						accountPasswordView.setText("");
						accountIDView.requestFocus();
					}
				});
		// The staff-star card and its summary popup are built only when the info database exists;
		// otherwise only the toast appears.
		if (InfoDatabaseHelper.infoDatabaseHelper().isDatabaseExists()) {
			initStaffStar();
			initStaffStarSummaryPopupWindow();
		} else {
			showDatabaseNotExistMessage();
		}

		TextView versionView = (TextView) findViewById(R.id.login_version_info);
		// Tapping the version label downloads the staff-star picture into the app's files as
		// sfstar.jpg.
		versionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InfoDatabaseHelper.infoDatabaseHelper().isDatabaseExists()) {
					showMessage("start download picture");
					final String pictureUrl = InfoDatabaseHelper
							.infoDatabaseHelper().loadStaffStar().getPicUrl();
					DownloadFileTask downloadFileTask = new DownloadFileTask(
							getApplicationContext(),
							DownloadStaffStarPictureService
									.constructUrl(pictureUrl),
							"sfstar.jpg");
					downloadFileTask
							.setDownloadListener(new DownloadFileTask.DownloadListener() {
								@Override
								public void onDownloadCompleted(String filePath) {
									// Recording the URL makes isStaffStarDownloaded true for this
									// star, so the initStaffStar call that follows makes the card
									// visible.
									Configuration
											.setStaffStarDownloadedPictureUrl(pictureUrl);
									initStaffStar();
								}
							});
					downloadFileTask.execute();
				}
			}
		});
		versionView.setText(PropertyUtil.propertyUtil().getVersionName());
	}

	private void showDatabaseNotExistMessage() {
		Toast.makeText(getApplicationContext(),
				R.string.information_database_health_check_failed,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Created on first use: the monkey.build.enabled feature flag selects FakeLoginManager, and
	 * any other build gets a LoginManager backed by a new ProxyServer.
	 */
	private LoginManager getLoginManager() {
		if (loginManager == null) {
			if (PropertyUtil.propertyUtil().isFeatureEnabled(
					"monkey.build.enabled")) {
				loginManager = new FakeLoginManager(getApplicationContext(),
						null);
			} else {
				loginManager = new LoginManager(this, new ProxyServer());
			}
		}
		return loginManager;
	}

	/**
	 * The reset dialog keeps the instance it was given in initUI, so a manager set here after
	 * onCreate is used by login but not by that dialog.
	 */
	public void setLoginManager(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fills in the manager's fields first (the setter encrypts the password) so the dialog works
	 * with the entered credentials.
	 */
	private void resetAccount() {
		getLoginManager().setAccountID(accountID);
		getLoginManager().setAccountPassword(accountPassword);
		resetAccountDialogFragment.show(getSupportFragmentManager(),
				RESET_ACCOUNT_DIALOG_TAG);
	}

	/**
	 * Loads the star from the database each call. Without the monkey flag, the card appears only
	 * when the star's picture URL matches the one recorded after a finished download.
	 */
	private void initStaffStar() {
		staffStar = InfoDatabaseHelper.infoDatabaseHelper().loadStaffStar();
		View starContainer = findViewById(R.id.staff_star_container);
		if (PropertyUtil.propertyUtil().isFeatureEnabled(
				"monkey.build.enabled")) {
			// In monkey builds a fake star replaces the loaded one and the card is shown with no
			// download check.
			staffStar = staffStar.getFakeStaffStar();
			starContainer.setVisibility(View.VISIBLE);
		} else if (!isStaffStarDownloaded()) {
			starContainer.setVisibility(View.GONE);
			return;
		}
		// Shown again once the picture has been downloaded after the screen opened.
		starContainer.setVisibility(View.VISIBLE);
		initStarContainer(starContainer);
	}

	/**
	 * Fills the picture, name and area/department caption, and wires taps on the card to the
	 * summary popup.
	 */
	private void initStarContainer(View starContainer) {
		ImageView starPictureView = (ImageView) findViewById(R.id.staff_star_picture);
		Drawable starPicture = loadLocalStaffStarPicture();
		if (starPicture != null) {
			starPictureView.setImageDrawable(starPicture);
		}
		TextView starTitle = (TextView) findViewById(R.id.employee_name);
		starTitle.setText(staffStar.getEmployeeName());
		TextView starCaption = (TextView) findViewById(R.id.area_dept_name);
		String areaAndDeptText = getAreaAndDeptText();
		starCaption.setText(areaAndDeptText);

		starContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showStaffStarSummary();
			}
		});
	}

	protected String getAreaAndDeptText() {
		return StringUtil.formatTemplateString(getApplicationContext(),
				R.string.staff_star_area_and_dept_name,
				staffStar.getAreaName(), staffStar.getDeptName());
	}

	/**
	 * A blank picture URL always counts as not downloaded. Otherwise the URL must equal the one
	 * saved when the last download finished, so a star with a new picture URL stays hidden until
	 * that picture is fetched.
	 */
	private boolean isStaffStarDownloaded() {
		String picUrl = staffStar.getPicUrl();
		return StringUtil.isNotBlank(picUrl)
				&& Configuration.getStaffStarDownloadedPictureUrl().equals(
						picUrl);
	}

	/**
	 * Focusable and outside-touchable, so a touch outside the popup can dismiss it. Its width is
	 * set on each show.
	 */
	private void initStaffStarSummaryPopupWindow() {
		summaryPopupWindow = new PopupWindow(getApplicationContext());
		View summaryContent = initSummaryContentView();
		summaryPopupWindow.setContentView(summaryContent);
		summaryPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		summaryPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popup_window));
		summaryPopupWindow.setFocusable(true);
		summaryPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * The summary text is set once here from the star loaded at creation; a later initStaffStar
	 * call does not update it.
	 */
	private View initSummaryContentView() {
		View summaryContent = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.login_summary_content_view, null);
		TextView summaryTextView = (TextView) summaryContent
				.findViewById(R.id.staff_star_summary);
		summaryTextView.setText(staffStar.getSummary());
		return summaryContent;
	}

	/**
	 * Shows nothing for a blank summary. Otherwise the popup spans from the login area's left edge
	 * to the display's right edge and is shifted left by half that margin: with the input area at
	 * x = 100 on an 800-pixel display, width is 700 and xoff is -50.
	 */
	private void showStaffStarSummary() {
		if (!StringUtil.isBlank(staffStar.getSummary())) {
			int marginLeft = getLoginPanelMarginLeft();
			int popupWindowWidth = getPopupWindowWidth(marginLeft);
			summaryPopupWindow.setWidth(popupWindowWidth);
			int xoff = -marginLeft / 2;
			int yoff = 0;
			summaryPopupWindow.showAsDropDown(findViewById(R.id.employee_name),
					xoff, yoff);
		}
	}

	private int getPopupWindowWidth(int margin) {
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth() - margin;
	}

	/**
	 * Returns the x position of the login input area within the window, which is used as the
	 * margin.
	 */
	private int getLoginPanelMarginLeft() {
		int[] location = new int[2];
		findViewById(R.id.login_input_area).getLocationInWindow(location);
		return location[0];
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (summaryPopupWindow != null
				&& event.getSource() != R.id.staff_star_container) {
			summaryPopupWindow.dismiss();
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Uses the downloaded file only when it exists and is non-empty; otherwise falls back to the
	 * bundled default picture.
	 */
	Drawable loadLocalStaffStarPicture() {
		File file = new File(getFilesDir(),
				"sfstar.jpg");
		if (file.exists() && file.length() > 0) {
			return new BitmapDrawable(file.getAbsolutePath());
		} else {
			return getResources().getDrawable(R.drawable.img_sf_star_default);
		}
	}

	/**
	 * Every released key goes to the compose handler first, then normal handling continues.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		composeKeyHandler.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * If no home activity resolves, the exception is swallowed and the screen stays as it is.
	 */
	private void goHome() {
		Intent homeIntent = new Intent("android.intent.action.MAIN", null);
		homeIntent.addCategory("android.intent.category.HOME");
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		try {
			startActivity(homeIntent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * doInBackground runs the manager's login off the UI thread, and onPostExecute applies the
	 * result on the UI thread.
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Object, LoginResult> {

		@Override
		protected LoginResult doInBackground(Void... params) {
			return getLoginManager().login();
		}

		@Override
		protected void onPostExecute(LoginResult loginResult) {
			// Re-enabled in both outcomes so a failed attempt can be retried.
			loginButton.setEnabled(true);
			if (loginResult.isSuccessful()) {
				// On success the login time, alarm and connectivity receiver are set up before the
				// main screen opens. finish then removes this screen from the back stack.
				Configuration.updateLoginTime(Clock.now());
				runAlarmBroadcast();
				ConnectivityChangeReceiver.register(getApplicationContext());
				gotoMainActivity();
				LoginActivity.this.finish();
			} else {
				showMessage(loginResult.getMessage(getApplicationContext()));
				fadeIn();
			}
		}

	}

}
