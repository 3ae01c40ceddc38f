/*
 * Screen for filling in and printing an electronic waybill on three pages (sender, consignee,
 * express/pay info), which the header tab strip switches between. One ElectronicInfo holds the
 * form data for all three views; it comes from the launching intent or a history pick, and the
 * views write their edits back into it before printing. Printing takes the first number from a
 * locally stored pool of waybill numbers. It then records the shipment status, a shipment result
 * and the waybill in the history database, queues an upload and closes. When the pool is empty, a
 * background task fetches a new pool from the proxy server: silently on start, or with a loading
 * dialog when the user asks.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.connectivity.ProxyServer;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.invoice.ElectronicWaybillPrinter;
import com.solrodor.hht5.invoice.PrintActivity;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadElectronicWaybillTask;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.ElectronicWaybillConverter;
import com.solrodor.hht5.util.JsonConverter;

import java.util.Arrays;
import java.util.List;

public class ElectronicDetailActivity extends PrintActivity {
	/**
	 * Request code for ElectronicHistoryActivity; an OK result replaces the form with the chosen
	 * record.
	 */
	public final static int REQUEST_HISTORY = 1;
	/**
	 * Request code for SFTicketActivity; an OK result carries the ticket money and number for the
	 * express view.
	 */
	public final static int REQUEST_SF_TICKET = 5;

	private ElectronicWaybillHeader electronicWaybillHeader;

	private ExpressInfoView expressInfoView;
	private ConsigneeInfoView consigneeInfoView;
	private SenderInfoView senderInfoView;
	private ElectronicInfo electronicInfo;
	/**
	 * Starts at SENDER to match the header's initial tab; setSelectedItemType reads it to hide the
	 * page being left.
	 */
	private ElectronicWaybillHeader.ItemType selectedItemType = ElectronicWaybillHeader.ItemType.SENDER;
	/**
	 * Page views keyed by ItemType ordinal; initUi fills all three keys, so every header selection
	 * finds a page.
	 */
	private SparseArray<View> pages;
	private View downloadBillButton;
	private HHT5Dialog loadAlertDialog;

	public ElectronicDetailActivity() {
		super(new ElectronicWaybillPrinter(), R.layout.electronic_detail);
	}

	private void initUi() {
		pages = new SparseArray<View>(ElectronicWaybillHeader.ItemType.values().length);
		expressInfoView = (ExpressInfoView) findViewById(R.id.express_info_view);
		consigneeInfoView = (ConsigneeInfoView) findViewById(R.id.consignee_info_view);
		senderInfoView = (SenderInfoView) findViewById(R.id.sender_info_view);
		pages.put(ElectronicWaybillHeader.ItemType.SENDER.ordinal(), senderInfoView);
		pages.put(ElectronicWaybillHeader.ItemType.RECEIVER.ordinal(), consigneeInfoView);
		pages.put(ElectronicWaybillHeader.ItemType.PAY_INFO.ordinal(), expressInfoView);
		electronicWaybillHeader = (ElectronicWaybillHeader) findViewById(R.id.waybill_header);
		// The download button lives inside the express info view's layout.
		downloadBillButton = expressInfoView.findViewById(R.id.download_electric_bill);
		changeDownloadButtonStyle();
		loadAlertDialog = new HHT5Dialog(this);
		expressInfoView.setOnPrintListener(new ExpressInfoView.OnPrintListener() {
			@Override
			public void onPrint() {
				// Pushes the sender and consignee edits into the shared ElectronicInfo so the
				// print uses the current input.
				senderInfoView.updateModel();
				consigneeInfoView.updateModel();
				tryStartPrint();
			}
		});
		setActivityTitle(R.string.electronic_waybill);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key's release, so the superclass never gets it; all other keys go to
		// super.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyUp(keyCode, event);
	}

	/**
	 * Takes the head of the pool and saves the rest, e.g. pool [A, B, C] returns A and stores [B,
	 * C]. The pool must not be empty, because remove(0) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private String popWaybillNumber() {
		List<String> electricBillNumbers = getElectricBillNumbers();
		String firstWaybillNumber = electricBillNumbers.remove(0);
		updateElectricBillNumbers(electricBillNumbers);
		return firstWaybillNumber;
	}

	protected List<String> getElectricBillNumbers() {
		return Configuration.getElectricBillNumbers();
	}

	protected void updateElectricBillNumbers(List<String> electricBillNumbers) {
		Configuration.setElectricBillNumbers(electricBillNumbers);
	}

	@Override
	protected List<PrintValidator> getPrintValidatorList() {
		// If the sender input fails, the header switches to the sender page, so the user lands on
		// the bad fields; the consignee validator does the same for its page.
		PrintValidator senderInfoValidator = new PrintValidator() {
			@Override
			public boolean isIllegal() {
				boolean illegal = !senderInfoView.validateInput();
				if (illegal)
					electronicWaybillHeader.selectItem(ElectronicWaybillHeader.ItemType.SENDER);
				return illegal;
			}
		};
		PrintValidator consigneeInfoValidator = new PrintValidator() {
			@Override
			public boolean isIllegal() {
				boolean illegal = !consigneeInfoView.validateInput();
				if (illegal)
					electronicWaybillHeader.selectItem(ElectronicWaybillHeader.ItemType.RECEIVER);
				return illegal;
			}
		};
		return Arrays.asList(senderInfoValidator, consigneeInfoValidator);
	}

	@Override
	protected void starPrint() {
		// The number leaves the pool before printing, so the next print gets a different one. A
		// failed print saves nothing and stays on the screen.
		final String waybillNumber = popWaybillNumber();
		// The number goes into the shared info before printing, so the printout and the saved
		// records carry the same number.
		electronicInfo.setBillNumber(waybillNumber);
		if (!printBody(electronicInfo)) {
			return;
		}
		endPrint(waybillNumber);
	}

	private void endPrint(String waybillNumber) {
		saveResult(waybillNumber);
		finish();
	}

	private void saveResult(String waybillNumber) {
		// Order of saving: shipment status keyed by the new number and order id, then the shipment
		// result row, then the waybill record with its upload task.
		ShipmentHelper.updateShipmentStatus(waybillNumber, electronicInfo.getExpressInfo().getOrderId());
		insertShipmentResult();
		saveElectronicInfoAsElectronicWaybill();
	}

	protected void saveElectronicInfoAsElectronicWaybill() {
		ElectronicWaybill electronicWaybill = ElectronicWaybillConverter.convertToElectronicWaybill(electronicInfo);
		HistoryDatabaseHelper.historyDatabaseHelper().insertElectricWaybill(electronicWaybill);
		BackgroundTaskService.submitTask(UploadElectronicWaybillTask.class);
	}

	protected void changeDownloadButtonStyle() {
		// Enabled only while the pool is empty, so a new pool can be fetched only after the
		// current one is used up.
		downloadBillButton.setEnabled(getElectricBillNumbers().isEmpty());
	}

	private void fillData() {
		senderInfoView.setModel(electronicInfo);
		expressInfoView.setModel(electronicInfo, getElectricBillNumbers());
		consigneeInfoView.setModel(electronicInfo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// receiveData and initUi must both run before fillData, which needs the data and the
		// views. The automatic download check comes last, after the dialog and listeners exist.
		super.onCreate(savedInstanceState);
		receiveData(getIntent());
		initUi();
		initListener();
		fillData();
		checkIfNeedDownloadWaybill();
	}

	private void checkIfNeedDownloadWaybill() {
		List<String> electricBillNumbers = getElectricBillNumbers();
		// A download started here shows no loading dialog.
		if (electricBillNumbers.isEmpty())
			new ElectronicWaybillDownloadTask(false).execute();
	}

	/**
	 * Replaces the shared ElectronicInfo, with the waybill passed under "ELECTRONIC_WAYBILL_INFO"
	 * or with a blank one; fillData must follow so the views get the new object.
	 */
	private void receiveData(Intent intent) {
		if (intent.hasExtra("ELECTRONIC_WAYBILL_INFO")) {
			ElectronicWaybill electronicWaybill = (ElectronicWaybill) intent
					.getSerializableExtra("ELECTRONIC_WAYBILL_INFO");
			electronicInfo = new ElectronicInfo(electronicWaybill);
		} else
			electronicInfo = new ElectronicInfo();
	}

	private void initListener() {
		downloadBillButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ElectronicWaybillDownloadTask(true).execute();
			}
		});
		expressInfoView.setOnValidateClickListener(new ExpressInfoView.OnValidateClickListener() {
			@Override
			public void onValidateClick() {
				Intent intent = new Intent(ElectronicDetailActivity.this, SFTicketActivity.class);
				startActivityForResult(intent, REQUEST_SF_TICKET);
			}
		});
		senderInfoView.setOnHistoryClickListener(new SenderInfoView.OnHistoryClickListener() {
			@Override
			public void onHistoryClick() {
				gotoElectronicHistoryActivity();
			}
		});
		electronicWaybillHeader.setOnItemSelectedListener(new ElectronicWaybillHeader.OnItemSelectedListener() {
			@Override
			public void onItemSelected(ElectronicWaybillHeader.ItemType itemType) {
				setSelectedItemType(itemType);
			}
		});
		// A freight change on the consignee page makes the express page recompute its total.
		consigneeInfoView.setOnFreightChangeListener(new ConsigneeInfoView.OnFreightChangeListener() {
			@Override
			public void onFreightChange() {
				expressInfoView.refreshTotalPriceTextViewAndUpdateModel();
			}
		});
	}

	private void setSelectedItemType(ElectronicWaybillHeader.ItemType itemType) {
		// INVISIBLE hides the old page but keeps its layout space.
		pages.get(selectedItemType.ordinal()).setVisibility(View.INVISIBLE);
		pages.get(itemType.ordinal()).setVisibility(View.VISIBLE);
		selectedItemType = itemType;
	}

	private void gotoElectronicHistoryActivity() {
		Intent intent = new Intent(this, ElectronicHistoryActivity.class);
		startActivityForResult(intent, REQUEST_HISTORY);
	}

	protected void updateBillNumbers(List<String> billNumbers) {
		Configuration.setElectricBillNumbers(billNumbers);
	}

	/**
	 * Runs after the pool is stored: the number display refreshes, the button is disabled again
	 * once numbers exist, and the dialog closes even if this download never showed it.
	 */
	private void updateUi(List<String> billNumbers) {
		expressInfoView.updateAvailableNumberView(billNumbers);
		changeDownloadButtonStyle();
		loadAlertDialog.cancel();
	}

	/**
	 * Reuses the loading dialog with two buttons: cancel closes it, and retry starts a new
	 * download that shows the loading dialog.
	 */
	private void showFailed() {
		loadAlertDialog.setTitle(getString(R.string.invoice_segment_load_failed));
		loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
		loadAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadAlertDialog.cancel();
			}
		});
		loadAlertDialog.setPositiveButton(getResources().getString(R.string.login_reset_account_failure_retry),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ElectronicWaybillDownloadTask(true).execute();
					}
				});
	}

	private void prepareLoadingDialog() {
		loadAlertDialog.setTitle(getString(R.string.invoice_segment_loading));
		loadAlertDialog.withDefaultAnimation();
		loadAlertDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
		loadAlertDialog.startAnimation();
		// Cancel only closes the dialog; the download task keeps running and still stores its
		// result.
		loadAlertDialog.setPositiveButton(getString(R.string.invoice_segment_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadAlertDialog.cancel();
			}
		});
	}

	private class ElectronicWaybillDownloadTask extends AsyncTask<Void, Void, HttpResponseResult> {
		/**
		 * True when the user started the download and should see a waiting dialog.
		 */
		private boolean isNeedWaitingDialog;

		public ElectronicWaybillDownloadTask(boolean isNeedDialog) {
			this.isNeedWaitingDialog = isNeedDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isNeedWaitingDialog) {
				prepareLoadingDialog();
				loadAlertDialog.show();
			}
		}

		@Override
		protected HttpResponseResult doInBackground(Void... voids) {
			ProxyServer proxyServer = new ProxyServer();
			// Runs off the UI thread; the result is handled on the UI thread in onPostExecute.
			return proxyServer.loadElectricWaybills();
		}

		@Override
		protected void onPostExecute(HttpResponseResult httpResponseResult) {
			// A FAILED result shows the retry dialog and leaves the pool as it was; any other
			// result type is parsed as a JSON list of bill numbers.
			if (httpResponseResult.getResultType().equals(ResponseResult.ResponseResultType.FAILED)) {
				showFailed();
			} else {
				String responseResult = httpResponseResult.getResponseResult();
				List<String> billNumbers = JsonConverter.convertObjectListFromJson(responseResult, TypeToken
						.get(List.class));
				// The pool is stored before updateUi, because changeDownloadButtonStyle reads the
				// pool back through getElectricBillNumbers.
				updateBillNumbers(billNumbers);
				updateUi(billNumbers);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are read only on RESULT_OK, when the returned intent is expected to carry the
		// extras.
		if (REQUEST_SF_TICKET == requestCode && resultCode == RESULT_OK) {
			String money = data.getStringExtra("sf_ticket_money");
			String sfTicketNumber = data.getStringExtra("sf_ticket_number");
			expressInfoView.updateSFTicket(money, sfTicketNumber);

		} else if (REQUEST_HISTORY == requestCode && resultCode == RESULT_OK) {
			receiveData(data);
			fillData();
		}
	}

	protected void insertShipmentResult() {
		ShipmentResult shipmentResult = ElectronicWaybillConverter.convertToShipmentResult(electronicInfo);
		HistoryDatabaseHelper.historyDatabaseHelper().insertShipmentResult(shipmentResult);
	}
}
