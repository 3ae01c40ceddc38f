/*
 * Lists the saved electronic waybills from the history database and lets the user reprint one or
 * load one back into the detail screen. The records are read in a QueryTask started from onCreate,
 * and the adapter keeps the selected row, with Integer.MIN_VALUE meaning that no row is selected.
 * Reprint builds an ElectronicInfo from the selected record and goes through the base print flow.
 * Load clears the record's per-shipment fields and returns it as an OK result.
 */
package com.solrodor.hht5.shipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.finance.QueryTask;
import com.solrodor.hht5.invoice.ElectronicWaybillPrinter;
import com.solrodor.hht5.invoice.PrintActivity;

import java.util.Arrays;
import java.util.List;

public class ElectronicHistoryActivity extends PrintActivity {
	private ListView listView;
	private ElectronicWaybillHistoryAdapter waybillHistoryAdapter;
	private Button loadButton;
	private Button reprintButton;
	private ElectronicInfo electronicInfo;

	public ElectronicHistoryActivity() {
		super(new ElectronicWaybillPrinter(), R.layout.electronic_history_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initListener();
		new QueryElectronicWaybillTask(this).execute();
	}

	@Override
	protected List<PrintValidator> getPrintValidatorList() {
		PrintValidator validator = new PrintValidator() {
			@Override
			public boolean isIllegal() {
				// Printing is blocked until a reprint press has set electronicInfo; it stays null
				// until then.
				return electronicInfo == null;
			}
		};
		return Arrays.asList(validator);
	}

	@Override
	protected void starPrint() {
		// Only prints: unlike the detail screen, it takes no number from the pool and saves
		// nothing.
		printer.printBody(electronicInfo);
	}

	private void initUi() {
		setActivityTitle(R.string.electronic_waybill_history);
		listView = (ListView) findViewById(R.id.listView);
		waybillHistoryAdapter = new ElectronicWaybillHistoryAdapter();
		listView.setAdapter(waybillHistoryAdapter);
		loadButton = (Button) findViewById(R.id.load_button);
		reprintButton = (Button) findViewById(R.id.reprint_button);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				waybillHistoryAdapter.setSelectedPosition(position);
			}
		});
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectPosition = waybillHistoryAdapter.getSelectedPosition();
				// Integer.MIN_VALUE means that no row has been selected yet.
				if (selectPosition == Integer.MIN_VALUE)
					Toast.makeText(ElectronicHistoryActivity.this, R.string.please_select_one_electronic_waybill_history,
							Toast.LENGTH_LONG).show();
				else {
					ElectronicWaybill electronicWaybill = waybillHistoryAdapter.getItem(selectPosition);
					setElectronicDetailActivityResult(electronicWaybill);
				}
			}
		});
		reprintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectPosition = waybillHistoryAdapter.getSelectedPosition();
				if (selectPosition == Integer.MIN_VALUE)
					Toast.makeText(ElectronicHistoryActivity.this, R.string.please_select_one_electronic_waybill_history,
							Toast.LENGTH_LONG).show();
				else {
					ElectronicWaybill electronicWaybill = waybillHistoryAdapter.getItem(selectPosition);
					// electronicInfo keeps the last reprinted record.
					electronicInfo = new ElectronicInfo(electronicWaybill);
					tryStartPrint();
				}
			}
		});
	}

	private void setElectronicDetailActivityResult(ElectronicWaybill electronicWaybill) {
		// Resets the upload status to PENDING and clears the job id, order id and SF ticket
		// number, so the loaded copy starts as a new, unuploaded waybill and does not reuse the
		// old order's ids. ElectronicDetailActivity reads it back under the same extra key.
		electronicWaybill.setUploadStatus(UploadStatus.PENDING.ordinal());
		electronicWaybill.setJobId(null);
		electronicWaybill.setOrderId(null);
		electronicWaybill.setSfTicketNumber("");
		Intent intent = new Intent(this, ElectronicDetailActivity.class);
		intent.putExtra("ELECTRONIC_WAYBILL_INFO", electronicWaybill);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class QueryElectronicWaybillTask extends QueryTask<Void, Void, List<ElectronicWaybill>> {

		protected QueryElectronicWaybillTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ElectronicWaybill> doInBackground(Void... params) {
			// Reads every stored waybill off the UI thread.
			List<ElectronicWaybill> waybillList = HistoryDatabaseHelper.historyDatabaseHelper()
					.loadAllElectricWaybill();
			return waybillList;
		}

		@Override
		protected void onPostExecute(List<ElectronicWaybill> electronicWaybills) {
			super.onPostExecute(electronicWaybills);
			// Runs on the UI thread: fills the list and gives it focus.
			waybillHistoryAdapter.setData(electronicWaybills);
			listView.requestFocus();
		}
	}
}
