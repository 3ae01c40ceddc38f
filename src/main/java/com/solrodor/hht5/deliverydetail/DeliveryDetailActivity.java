/*
 * Shows the detail screen for one or more scanned deliveries and records each one as delivered or
 * failed. onCreate reads the bill numbers and the bill-number-to-input-type map from the launching
 * intent, loads matching Delivery records and fills the views. Sub-screens for convenience store,
 * COD payment, SF ticket, invoice printing and failure reason report back through
 * onActivityResult. Their results are kept in fields such as convenienceStoreCode, codMoney,
 * codPayType and sfTicketNumber. Finishing writes every delivery to the runtime database and a
 * DeliveryResult to the history database, queues the upload task and returns to the scan screen.
 */
package com.solrodor.hht5.deliverydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.component.RoundButton;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.delivery.CodDeliveryPaymentActivity;
import com.solrodor.hht5.delivery.CodPayType;
import com.solrodor.hht5.delivery.SubmitDeliveryFailureReasonActivity;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.invoice.DeliveryPrintActivity;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.task.UploadDeliveryResultTask;
import com.solrodor.hht5.shipment.ConvenienceStoreActivity;
import com.solrodor.hht5.shipment.SFTicketActivity;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeliveryDetailActivity extends HHT5BaseActivity {
	public static final int REQUEST_SELECT_FAILURE_REASON = 1;
    public static final int REQUEST_CONVENIENCE_STORE = 2;
    public static final int REQUEST_COD_PAYMENT = 3;
    public static final int REQUEST_PRINT_INVOICE = 4;
	
	private TextView specialRequirementTextView;
	/**
	 * Maps each bill number to the input type passed to saveDeliveryResult; it must hold an entry
	 * for every bill number shown, because the int unboxing in finishDelivery throws on a missing
	 * key.
	 */
	private HashMap<String , Integer> inputTypes;
	
	private List<Delivery> deliveries;
	private View failureButton;
	private View successButton;
	private View specialRequirementPart;
	
	private RoundButton printInvoiceButton;
	
	private RoundButton convenienceStoreButton;
	/**
	 * Store code chosen on the convenience store screen; it is sent back to that screen when
	 * reopened and copied into every saved DeliveryResult, even when still null.
	 */
	private String convenienceStoreCode;
	private TextView billNumberCountView;

	private View codDetailContainer;
	private TextView codPaymentView;
	private View codDetailView;
    private TextView moneyView;
    /**
     * Kept in a field so the dialog's own button listeners can cancel it.
     */
    private HHT5Dialog codConfirmDialog;

	private float codMoney;
	/**
	 * Starts with no COD payment type chosen. Real values are 1-based: refreshCodView reads
	 * CodPayType.values()[codPayType - 1], so 1 maps to the first constant.
	 */
	private int codPayType = Constants.NON_SELECT_PAY_TYPE;
	private String codBillNumber;
	private ViewGroup billNumbersContainer;
	private ArrayList<String> billNumberList;

	private RoundButton sfTicketButton;
	/**
	 * Coupon number returned by the SF ticket screen; it is passed back to that screen and stored
	 * as the coupon code of each DeliveryResult.
	 */
	private String sfTicketNumber;
	private String sfTicketMoney;
	private TextView sfTicketUsed;

	public DeliveryDetailActivity(){
        super(R.layout.delivery_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initUi();
        Intent intent = getIntent();
        billNumberList = intent.getStringArrayListExtra("delivery");
        inputTypes =(HashMap<String , Integer>) intent.getSerializableExtra("inputTypes");
        // Must run after billNumberList and inputTypes are read and before adjustUi,
        // showBillNumbers and the special requirement lookup, which all use the deliveries or bill
        // numbers.
        this.deliveries = getDeliveriesByBillNumber(billNumberList);
        adjustUi(deliveries);
        showBillNumbers(deliveries);
        // The special requirement section is only meaningful for a single delivery, so with
        // several bill numbers it is hidden outright.
        if( billNumberList.size() == 1){
            showSpecialRequirementIfExist(getDelivery(billNumberList.get(0)));
        }else{
                specialRequirementPart.setVisibility(View.GONE);
        }
        setListener();
        setActivityTitle(getString(R.string.delivery_detail));
        // Focus starts on the success button so a hardware confirm key completes the delivery by
        // default.
        successButton.requestFocus();
	}

    /**
     * COD details are shown only for a single delivery, and codMoney is seeded from it. The amount
     * text is filled in only for a COD-type delivery.
     */
    private void adjustUi(List<Delivery> deliveries) {
        if(deliveries.size() != 1) {return;}
        this.codMoney = deliveries.get(0).getCodMoney();
        codDetailContainer.setVisibility(View.VISIBLE);
        // For a non-COD delivery the container is still shown, but the amount text is left as laid
        // out.
        if(deliveries.get(0).getCodType() == Constants.COD_TYPE){
            moneyView.setText(String.format(StringUtil.formatTemplateString(getApplicationContext(), R.string.cod_price_unit,codMoney)));
            return;
        }
    }

	private void refreshCodView() {
        moneyView.setText(String.format(StringUtil.formatTemplateString(getApplicationContext(), R.string.cod_price_unit,codMoney)));
        codPaymentView.setText(getString(CodPayType.values()[codPayType - 1].getResourceId()) + ":");
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-cancelled result is handled, so a sub-screen must return its data intent
		// whenever it does not cancel.
		if(resultCode != RESULT_CANCELED){
            switch (requestCode){
				case REQUEST_CONVENIENCE_STORE :
                        convenienceStoreCode = data.getStringExtra("storeCode");
                        // A blank code leaves the button unchecked, so clearing the store on that
                        // screen also clears the visual mark here.
                        boolean isChecked = StringUtil.isNotBlank(convenienceStoreCode);
                        convenienceStoreButton.setChecked(isChecked);
                        break;
                case REQUEST_COD_PAYMENT:
                        codMoney = data.getFloatExtra("cod_money", 0);
                        codPayType = data.getIntExtra("cod_pay_type",Constants.NON_SELECT_PAY_TYPE);
                        // refreshCodView indexes CodPayType with codPayType - 1, so a returned
                        // type must be a real 1-based value here.
                        refreshCodView();
                        break;
                case REQUEST_SELECT_FAILURE_REASON:
                        // The same reason code is applied to every delivery in the list, not only
                        // to the first one sent to the reason screen.
                        int code = data.getIntExtra("failure_reason_code" , 0);
                        for(Delivery delivery : deliveries){
                            delivery.setFailureReasonCode(code);
                            // Passing false keeps each delivery's stored COD fields unchanged on
                            // failure.
                            updateDeliveryByStatus(delivery ,ConsignmentStatus.FAILED ,false);
                            saveDeliveryResult(delivery ,inputTypes.get(delivery.getBillNumber()));
                        }
                        // The upload task is queued only after all results are written to the
                        // history database.
                        BackgroundTaskService.submitTask(UploadDeliveryResultTask.class);
                        DeliveryNavigationHelper.gotoScanActivity(this);
                        break;
				case REQUEST_PRINT_INVOICE:
					boolean hadPrintedInvoice = data.getBooleanExtra("is_printed_invoice", false);
					if (hadPrintedInvoice) {
						printInvoiceButton.setChecked(true);
						printInvoiceButton.setEnabled(false);
						printInvoiceButton.setButtonTitle(getString(R.string.printed));
				        printInvoiceButton.setTextColor(getResources().getColor(R.color.function_button_text_color_selected));

						// Once printing is confirmed, the success click runs the normal completion
						// path, including COD validation and the COD confirm dialog when codMoney
						// is above zero.
						successButton.performClick();
					}

					break;
				// Matches the request code used by the SF ticket button listener.
				case 5 :
					sfTicketMoney = data.getStringExtra("sf_ticket_money");
					sfTicketNumber = data.getStringExtra("sf_ticket_number");
					// A null or empty amount leaves the ticket button unmarked, though
					// sfTicketNumber is still stored from the result.
					if(sfTicketMoney != null && !sfTicketMoney.isEmpty()){
						sfTicketUsed.setText(String.format("%s%s%s", getString(R.string.could_use_sf_ticket ), sfTicketMoney, getString(R.string.rmb_yuan)));
		        		sfTicketButton.setTextColor(getResources().getColor(R.color.function_button_text_color_selected));
		                sfTicketButton.dispatchSetSelected(true);
						sfTicketButton.setBackgroundResource(R.drawable.bg_sf_ticket_checked);
		            }
                    break;
                default:
			}
		}
	}

	private void showSpecialRequirementIfExist(Delivery delivery) {
		// Fills the delivery's special requirement from the info database before it is read below;
		// a null value hides the whole section.
		InfoDatabaseHelper.infoDatabaseHelper().setDeliverySpecialRequirement(Arrays.asList(delivery));
		String specialRequirement = delivery.getSpecialRequirement();
		if(specialRequirement == null ){
			specialRequirementPart.setVisibility(View.GONE);
		}else {
			specialRequirementTextView.setText(specialRequirement);
		}
	}

	private void showBillNumbers(List<Delivery> deliveries) {
	    for(Delivery delivery:deliveries){
            DeliveryDetailBillNumberItemView billNumberView =  new DeliveryDetailBillNumberItemView(getApplicationContext());
            // Overwritten on every pass, so codBillNumber ends up as the last delivery's bill
            // number; the COD payment screen receives it.
            this.codBillNumber = delivery.getBillNumber();
            billNumberView.setText(delivery.getFormattedBillNumber());
            billNumbersContainer.addView(billNumberView);
        }
        billNumberCountView.setText(String.valueOf(deliveries.size()));
    }

	private List<Delivery> getDeliveriesByBillNumber(ArrayList<String> billNumberList) {
		// Lists.transform returns a live view, so each iteration over deliveries calls getDelivery
		// again and yields freshly loaded objects; changes made during one loop survive only
		// through the database writes that loop performs.
		return Lists.transform(billNumberList, new Function<String, Delivery>() {
			@Override
			public Delivery apply(String billNumber) {
				return getDelivery(billNumber);
			}
		});
		}

	private Delivery getDelivery(String billNumber) {
		// The created timestamp is reset to now on every load. A bill number missing from the
		// runtime database gets a new Delivery carrying only that number, the timestamp and the
		// logged-in account id.
		Delivery delivery = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadDeliveryByBillNumber(billNumber);
		if(delivery != null){
			delivery.setCreatedTimestamp(Clock.now());
		}else{
			delivery  = new Delivery();
			delivery.setCreatedTimestamp(Clock.now());
			delivery.setBillNumber(billNumber);
			delivery.setLoginAccountId(Configuration.getLogInSessionAccountID());
		}
		return delivery;
	}

	private void setListener(){
		failureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDeliveryFailureReasonActivity();
			}
		});

		successButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // validateCodDelivery returns true to block completion. Otherwise a positive COD
                // amount needs explicit confirmation, and zero or less finishes at once.
                if(validateCodDelivery()) return;
				if(codMoney > 0) {
					showCodConfirmDialog();
                }else{
					finishDelivery();
                }
			}
		});
		
		convenienceStoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext() , ConvenienceStoreActivity.class);
				intent.putExtra("storeCode", convenienceStoreCode);
				startActivityForResult(intent, REQUEST_CONVENIENCE_STORE);
			}
		});

        codDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext() , CodDeliveryPaymentActivity.class);
                intent.putExtra("cod_pay_type",codPayType);
                intent.putExtra("cod_money",codMoney);
                // Only one bill number is sent, so the COD payment screen works with a single
                // delivery.
                intent.putExtra("billNumber", codBillNumber);
                startActivityForResult(intent,REQUEST_COD_PAYMENT);
            }
        });

        sfTicketButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeliveryDetailActivity.this, SFTicketActivity.class);
				intent.putExtra("couponCode", sfTicketNumber);
				startActivityForResult(intent, 5);
			}
		});
        printInvoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeliveryDetailActivity.this, DeliveryPrintActivity.class);
				// The whole bill number list goes to the print screen, so the invoice covers every
				// delivery shown.
				intent.putExtra("billNumberList", billNumberList);
				startActivityForResult(intent, REQUEST_PRINT_INVOICE);
			}
		});
        }

    private void showCodConfirmDialog() {
        codConfirmDialog = new HHT5Dialog(this);
        codConfirmDialog.setMessage(StringUtil.formatTemplateString(getApplicationContext(), R.string.cod_confirm_message,codMoney));
        codConfirmDialog.setTitle(getString(R.string.pay_by_cod));
        codConfirmDialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE_AND_NEGATIVE);
        
        codConfirmDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	codConfirmDialog.cancel();	
            }
        });

        codConfirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	codConfirmDialog.cancel();	
            	// Cancel runs first so the dialog is closed before navigation to the scan screen
            	// starts.
            	finishDelivery();
            }
        });
        codConfirmDialog.show();
    }

    private void finishDelivery() {
        for(Delivery delivery : deliveries) {
                        // Passing true lets updateDeliveryByStatus overwrite the COD fields when a
                        // payment type was chosen.
                        updateDeliveryByStatus(delivery, ConsignmentStatus.SUCCESSFUL, true);
                        int inputType = inputTypes.get(delivery.getBillNumber());
                        saveDeliveryResult(delivery, inputType);
         }
         BackgroundTaskService.submitTask(UploadDeliveryResultTask.class);
         DeliveryNavigationHelper.gotoScanActivity(this);
    }

    private boolean validateCodDelivery() {
        // Only a single delivery is checked; with several deliveries completion is never blocked
        // here.
        if(deliveries.size() > 1) return false;
        // Blocks a COD-type delivery until a payment type is picked on the COD payment screen; the
        // toast asks for that choice.
        if(deliveries.get(0).getCodType() == Constants.COD_TYPE && codPayType == Constants.NON_SELECT_PAY_TYPE){
            Toast.makeText(getApplicationContext() , getString(R.string.select_cod_payment), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void saveDeliveryResult(Delivery delivery ,int inputType){
		// Store and coupon codes come from this screen's state, so they are the same for every
		// delivery saved in one batch.
		DeliveryResult deliveryResult = Delivery.toDeliveryResult(getApplicationContext(),delivery ,inputType);
		deliveryResult.setStoreCode(convenienceStoreCode);
		deliveryResult.setCouponCode(sfTicketNumber);
		HistoryDatabaseHelper.historyDatabaseHelper().insertDeliveryResult(deliveryResult);
	}
    
    private void initUi(){
    	sfTicketUsed = (TextView) findViewById(R.id.delivery_sf_ticket_tip_view);
        
        billNumbersContainer = (ViewGroup) findViewById(R.id.bill_numbers_container);
        specialRequirementTextView = (TextView) findViewById(R.id.special_requirement);
        failureButton = findViewById(R.id.failure_button);
        successButton = findViewById(R.id.success_button);
        specialRequirementPart = findViewById(R.id.special_requirement_part);
        convenienceStoreButton = (RoundButton) findViewById(R.id.convenience_store);
        codDetailContainer = findViewById(R.id.cod_detail_container);
        codDetailView = findViewById(R.id.cod_detail);
        moneyView = (TextView) findViewById(R.id.money);
        codPaymentView = (TextView) findViewById(R.id.pay_type_description);
        sfTicketButton = (RoundButton) findViewById(R.id.delivery_sf_ticket);
        billNumberCountView = (TextView) findViewById(R.id.bill_number_count_label);
		printInvoiceButton = (RoundButton) findViewById(R.id.print_invoice);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is taken again each time the window regains focus, for example after a dialog or
		// sub-screen closes, and in touch mode as well.
		if(hasFocus){
			successButton.requestFocusFromTouch();
		}
	}

	private void goToDeliveryFailureReasonActivity() {
        Intent intent = new Intent(this , SubmitDeliveryFailureReasonActivity.class);
		// Only the first bill number's delivery is sent, freshly loaded, while the full inputTypes
		// map goes along.
		intent.putExtra("delivery" , getDelivery(billNumberList.get(0)));
		intent.putExtra("inputTypes" , inputTypes);
		startActivityForResult(intent, REQUEST_SELECT_FAILURE_REASON);
	}
	
	private void updateDeliveryByStatus(Delivery delivery ,ConsignmentStatus status ,boolean isNormal) {
			delivery.setStatus(status);
		// On success with a chosen payment type, the COD fields are overwritten with the COD type,
		// the current amount and the type number. The failure path passes false and keeps the
		// stored COD fields.
		if(isNormal && codPayType != Constants.NON_SELECT_PAY_TYPE) {
				delivery.setCodType(Constants.COD_TYPE);
				delivery.setCodMoney(codMoney);
				delivery.setCodPayType(String.valueOf(codPayType));
			}
		// Inserts the delivery when the runtime database has no row for it, so placeholder
		// deliveries built in getDelivery are stored here too.
		RuntimeDatabaseHelper.runtimeDatabaseHelper().updateOrInsertDelivery(delivery);
	}
	
}
