/*
 * Lets the user pick a failure reason from a list that text typed into an input field narrows
 * down. Typing filters the adapter, and when exactly one reason is left it is selected
 * automatically. Clicking a row or pressing enter on it also selects it, and enter additionally
 * notifies an OnEnterPressedListener. The pick is kept for callers in lastSelectFailureReason.
 * setFailureReasons must be called before any typing or selection, because the adapter is created
 * only there.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.view.TextWatcherAdapter;

import java.util.List;

public class QueryFailureReasonView extends LinearLayout {
	private Context context;
    private FailureReasonListAdapter adapter;
	private ListView failureReasonList;
    private EditText failureReasonInput;
    private OnEnterPressedListener onEnterPressedListener;

    private FailureReason lastSelectFailureReason;

    public QueryFailureReasonView(Context context) {
        super(context);
        this.context = context;
        initUI();
        setListener();
    }

    public QueryFailureReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
        setListener();
        // Only this constructor, the one used when the view is inflated from XML, gives the input
        // field initial focus.
        failureReasonInput.requestFocus();
    }

    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children to it, which lets
        // the lookups below find them.
        layoutInflater.inflate(R.layout.query_failure_reason_view, this);
        failureReasonList = (ListView) findViewById(R.id.failure_reason_list);
        failureReasonInput = (EditText) findViewById(R.id.failed_reason_input);
    }

    private void setListener() {
        failureReasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFailureReason(position);
            }
        });
        failureReasonList.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                // Enter selects the row the list currently has selected, then notifies the
                // listener if one is set. It always returns true.
                selectFailureReason(failureReasonList.getSelectedItemPosition());
                if (onEnterPressedListener != null) {
                    onEnterPressedListener.onEnterPressed();
                }
                return true;
            }
        });
        failureReasonInput.addTextChangedListener(new TextWatcherAdapter() {
            private String previousText;
            private String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before each edit is recorded so that isFilterable can skip filtering
                // when an edit leaves the text unchanged.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = failureReasonInput.getText().toString();
                if (isFilterable(text)) {
                    // Any earlier pick is cleared before filtering. If only one reason survives,
                    // it is picked at index 0, for example when the typed code matches a single
                    // reason.
                    lastSelectFailureReason = null;
                    adapter.filterReasonCode(text);
                    if (adapter.getCount() == 1) {
                        selectFailureReason(0);
                    }
                }
            }

            private boolean isFilterable(String text) {
                // Filtering runs only when the text changed and does not end with the description
                // of the last picked reason. For example, after picking a reason described as
                // "Damaged", input ending in "Damaged" leaves the list as it is.
                return !text.equals(previousText) && (lastSelectFailureReason == null || !text.endsWith(lastSelectFailureReason.getDescription()));
            }
        });
    }

    /**
     * The selection is marked in the adapter and the item is stored. Focus then moves to the list,
     * so after an automatic match, enter acts on the list.
     */
    private void selectFailureReason(int position) {
        adapter.setSelectedPosition(position);
        lastSelectFailureReason =(FailureReason) adapter.getItem(position);
        failureReasonList.requestFocus();
    }

    public FailureReason getLastSelectFailureReason(){
        return lastSelectFailureReason;
    }

    public void setFailureReasons(List<FailureReason> failureReasons){
        // Each call replaces the adapter and the list's adapter, but lastSelectFailureReason keeps
        // its earlier value.
        adapter = new FailureReasonListAdapter(failureReasons);
        failureReasonList.setAdapter(adapter);
    }

    public void setHintText(String hintText){
        failureReasonInput.setHint(hintText);
    }

    public void setOnEnterPressedListener(OnEnterPressedListener onEnterPressedListener) {
        this.onEnterPressedListener = onEnterPressedListener;
    }

    public interface OnEnterPressedListener {
        void onEnterPressed();
    }

}
