/*
 * A compound view that inflates the sender form and links its fields to the SenderInfo and
 * ExpressInfo objects of an ElectronicInfo. setModel must run before any edit of the quantity
 * field, updateModel or validateInput, because it assigns both model objects that those paths read
 * and write. The Enter key moves focus through the fields in the order telephone, contract,
 * company, address, consign, number, and focus starts on telephone when the view is attached. The
 * quantity is copied into ExpressInfo as the user types; updateModel copies the other fields back,
 * and validateInput focuses the first field that is still unfilled.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ElectronicInfo;
import com.solrodor.hht5.domain.ExpressInfo;
import com.solrodor.hht5.domain.SenderInfo;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.MultiLineTextWatcherAdapter;

/**
 * 寄件人信息视图<br>
 * <br>
 * 第一行：寄件人手机号码、合同编号<br>
 * 第二行：寄件公司、寄件地址<br>
 * 第三行：邮寄物品 <br>
 * 第四行：件数
 * 
 */
public class SenderInfoView extends LinearLayout { // NO_UCD
  private EditText postObjectEditText;
  private EditText addressEditText;
  private EditText companyEditText;
  private EditText contractEditText;
  private EditText telephoneEditText;
  private EditText numberEditText;
  private Button historyButton;
  private CheckBox msgCheckBox;
  private SenderInfo senderInfo;
  private ExpressInfo expressInfo;
  /**
   * validateInput treats quantity text equal to exactly this string, or blank text, as no quantity
   * entered.
   */
  public static final String DEFAULT_CONSIGN_QTY = "0";
  private OnHistoryClickListener onHistoryClickListener;

  /**
   * Message flag values written by updateModel from the check box state.
   */
  private static final String NO_MSG = "0";
  private static final String HAS_MSG = "1";

  /**
   * Called directly from the history button's click handler, so a listener is set through
   * setOnHistoryClickListener before that button can be pressed.
   */
  public interface OnHistoryClickListener {
    public void onHistoryClick();
  }

  // =========构造函数==================================================================================================
  public SenderInfoView(Context context) { // NO_UCD
    super(context);
    initUi();
  }

  public SenderInfoView(Context context, AttributeSet attrs) { // NO_UCD
    super(context, attrs);
    initUi();
  }

  public SenderInfoView(Context context, AttributeSet attrs, int defStyle) { // NO_UCD
    super(context, attrs, defStyle);
    initUi();
  }

  private void initUi() {
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot set to true, the inflated children are added to this layout, so the
    // findViewById calls below find them.
    layoutInflater.inflate(R.layout.sender_info, this, true);

    msgCheckBox = (CheckBox) findViewById(R.id.msg_check_box);
    addressEditText = (EditText) findViewById(R.id.send_address_edit_text);
    companyEditText = (EditText) findViewById(R.id.send_company_edit_text);
    contractEditText = (EditText) findViewById(R.id.contract_edit_text);
    telephoneEditText = (EditText) findViewById(R.id.send_telephone_edit_text);
    historyButton = (Button) findViewById(R.id.history_button);
    numberEditText = (EditText) findViewById(R.id.number_edit_text);
    postObjectEditText = (EditText) findViewById(R.id.consign_edit_text);

    initListener();
  }

  private void initListener() {
    historyButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onHistoryClickListener.onHistoryClick();
      }
    });

    // Each Enter handler moves focus one field on, giving the same order that validateInput
    // checks.
    telephoneEditText.setOnKeyListener(new OnEnterKeyListener() {
      @Override
      public boolean onEnter(View v) {
        contractEditText.requestFocus();
        return true;
      }
    });

    contractEditText.setOnKeyListener(new OnEnterKeyListener() {
      @Override
      public boolean onEnter(View v) {
        companyEditText.requestFocus();
        return true;
      }
    });

    companyEditText.setOnKeyListener(new OnEnterKeyListener() {
      @Override
      public boolean onEnter(View v) {
        addressEditText.requestFocus();
        return true;
      }
    });

    addressEditText.setOnKeyListener(new OnEnterKeyListener() {
      @Override
      public boolean onEnter(View v) {
        postObjectEditText.requestFocus();
        return true;
      }
    });

    postObjectEditText.setOnKeyListener(new OnEnterKeyListener() {
      @Override
      public boolean onEnter(View v) {
        numberEditText.requestFocus();
        return true;
      }
    });

    // 件数输入同步到ExpressInfo中
    new DecimalNormalizer(numberEditText) {
      protected void onValueChanged(float value) {
        expressInfo.setQuantity((int) value);
      }

      protected void onInputCleared() {
        expressInfo.setQuantity(0);
      }
    };

    // 地址：多行输入处理
    addressEditText.addTextChangedListener(new MultiLineTextWatcherAdapter(addressEditText));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Entry starts at the first field of the Enter chain.
    telephoneEditText.requestFocus();
  }

  /**
   * Keeps the objects that the getters return, so later writes from updateModel and the quantity
   * listener go to those same objects.
   */
  public void setModel(ElectronicInfo electronicInfo) {
    expressInfo = electronicInfo.getExpressInfo();
    senderInfo = electronicInfo.getSenderInfo();

    msgCheckBox.setChecked(SenderInfo.SEND_MSG.equals(senderInfo.getMsgFlag()));
    addressEditText.setText(senderInfo.getAddress());
    companyEditText.setText(senderInfo.getCompanyName());
    // The contract field is filled from and written back to the sender's name.
    contractEditText.setText(senderInfo.getName());
    telephoneEditText.setText(senderInfo.getTel());
    postObjectEditText.setText(expressInfo.getWaybillConsign());
    // The int quantity is shown as text, so 0 is shown as "0", which validateInput rejects.
    numberEditText.setText(String.valueOf(expressInfo.getQuantity()));
  }

  public void updateModel() {
    senderInfo.setMsgFlag(msgCheckBox.isChecked() ? HAS_MSG : NO_MSG);
    senderInfo.setAddress(addressEditText.getText().toString());
    senderInfo.setCompanyName(companyEditText.getText().toString());
    senderInfo.setTel(telephoneEditText.getText().toString());
    senderInfo.setName(contractEditText.getText().toString());

    expressInfo.setWaybillConsign(postObjectEditText.getText().toString());
    String consignQty = numberEditText.getText().toString();
    // A blank quantity leaves the stored value unchanged, which may be 0 if the quantity listener
    // saw the field cleared.
    if (StringUtil.isNotBlank(consignQty)) {
      expressInfo.setQuantity(Integer.parseInt(consignQty));
    }
  }

  /**
   * Checks the fields in Enter-chain order, focuses the first one that fails and returns false.
   * For example, a filled telephone with a blank contract focuses contract. It returns true only
   * when all five text fields are non-blank and the quantity is neither blank nor "0".
   */
  public boolean validateInput() {
    boolean isPass = false;

    if (StringUtil.isBlank(telephoneEditText.getText().toString())) {
      telephoneEditText.requestFocus();
    } else if (StringUtil.isBlank(contractEditText.getText().toString())) {
      contractEditText.requestFocus();
    } else if (StringUtil.isBlank(companyEditText.getText().toString())) {
      companyEditText.requestFocus();
    } else if (StringUtil.isBlank(addressEditText.getText().toString())) {
      addressEditText.requestFocus();
    } else if (StringUtil.isBlank(postObjectEditText.getText().toString())) {
      postObjectEditText.requestFocus();
    } else {
      String quantityText = numberEditText.getText().toString();
      if (StringUtil.isBlank(quantityText) || DEFAULT_CONSIGN_QTY.equals(quantityText)) {
        numberEditText.requestFocus();
      } else {
        isPass = true;
      }
    }
    return isPass;
  }

  public void setOnHistoryClickListener(OnHistoryClickListener listener) {
    onHistoryClickListener = listener;
  }
}
