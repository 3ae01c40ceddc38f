/*
 * A RelativeLayout that inflates the store-detail layout, takes a service code from its text field
 * and shows one store's fields. Pressing the enter key or tapping the query button both go through
 * tryDoQuery, which rejects blank input before calling the registered listener. That listener is
 * called without a null check, so the owner must set it before the user can trigger a query.
 * Results come back in through clearQueryResult and updateUiByModel.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.store.ConvenienceStore;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.validate.TextWatcherHelper;

public class QueryConvenienceStoreView extends RelativeLayout {

    private TextView statusView;
    private TextView deadlineView;
    private TextView storeCodeView;
    private TextView storeNameView;
    private TextView storePhoneView;
    private TextView storeMobilePhoneView;
    private View queryButton;
    private EditText queryServiceCodeView;
    private View searchResultView;
    private View queryServiceCodeContainer;
    /**
     * Set only by setOnQueryStoreDetailListener and null until then.
     */
    private OnQueryStoreDetailListener onQueryStoreDetailListener;

    /**
     * Every constructor inflates first and wires listeners second, because initListener uses the
     * views that initUi looks up.
     */
    public QueryConvenienceStoreView(Context context) {
        super(context);
        initUi();
        initListener();
    }

    public QueryConvenienceStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        initListener();
    }

    public QueryConvenienceStoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        initListener();
    }

    private void initUi() {
        // Inflating with this as the root attaches the layout's content to this view, so the
        // lookups below search the inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.convenience_store_detail, this);
        statusView = (TextView) view.findViewById(R.id.status);
        deadlineView = (TextView) view.findViewById(R.id.deadline);
        storeCodeView = (TextView) view.findViewById(R.id.storeCode);
        storeNameView = (TextView) view.findViewById(R.id.storeName);
        storePhoneView = (TextView) view.findViewById(R.id.store_phone);
        storeMobilePhoneView = (TextView) view.findViewById(R.id.store_mobile_phone);
        queryButton = view.findViewById(R.id.query_button);
        queryServiceCodeView = (EditText) view.findViewById(R.id.query_service_code);
        queryServiceCodeContainer = view.findViewById(R.id.query_service_code_container);
        searchResultView = view.findViewById(R.id.search_result);
        TextWatcherHelper.changeBackgroundColorWhenEmpty(queryServiceCodeView, queryServiceCodeContainer);
    }

    private void initListener() {
        queryServiceCodeView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                // the enter key event is never consumed
                tryDoQuery();
                return false;
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDoQuery();
            }
        });
    }

    /**
     * Blank input (as judged by StringUtil.isBlank) focuses the field, marks its container with
     * the input_required colour and shows a short toast asking for the code. Otherwise the text is
     * passed to the listener exactly as typed. Returns true when the input was blank and false
     * when a query was sent, but neither caller uses the value.
     */
    private boolean tryDoQuery() {
        if (StringUtil.isBlank(queryServiceCodeView.getText().toString())) {
            queryServiceCodeView.requestFocus();
            queryServiceCodeContainer.setBackgroundResource(R.color.input_required);
            Toast.makeText(getContext(), "请输入服务编号", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            onQueryStoreDetailListener.onQueryStoreDetail(queryServiceCodeView.getText().toString());
        }

        return false;
    }

    public void setOnQueryStoreDetailListener(OnQueryStoreDetailListener onQueryStoreDetailListener) {
        this.onQueryStoreDetailListener = onQueryStoreDetailListener;
    }

    /**
     * Empties every detail field and hides the result area; INVISIBLE keeps the area's layout
     * space, so the screen does not shift.
     */
    public void clearQueryResult() {
        statusView.setText("");
        deadlineView.setText("");
        storeCodeView.setText("");
        storeNameView.setText("");
        storePhoneView.setText("");
        storeMobilePhoneView.setText("");
        searchResultView.setVisibility(INVISIBLE);
    }

    /**
     * A null deadline leaves that field's previous text untouched, which is empty when
     * clearQueryResult ran first. Focus then returns to the input, ready for the next code.
     */
    public void updateUiByModel(ConvenienceStore convenienceStore) {
        searchResultView.setVisibility(VISIBLE);
        statusView.setText(convenienceStore.getStatus());
        if (convenienceStore.getDeadline() != null) {
            deadlineView.setText(Clock.getYmdOfDate(convenienceStore.getDeadline()));
        }
        storeCodeView.setText(convenienceStore.getStoreCode());
        storeNameView.setText(convenienceStore.getStoreName());
        storePhoneView.setText(convenienceStore.getStorePhone());
        storeMobilePhoneView.setText(convenienceStore.getStoreMobilephone());
        queryServiceCodeView.requestFocus();
    }

    /**
     * Callback that receives the non-blank code typed by the user.
     */
    public interface OnQueryStoreDetailListener {

        void onQueryStoreDetail(String smpCode);
    }
}
