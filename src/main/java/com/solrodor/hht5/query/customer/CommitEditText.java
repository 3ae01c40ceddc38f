/*
 * A compound input view that inflates an edit field and a submit image and passes the entered text
 * to a registered listener. The text reaches the listener when the image is tapped or when the
 * enter key is handled. A text watcher shows the image only while the text is not blank. commit
 * hands the text straight to the listener, so setOnCommitListener must be called before the user
 * can commit.
 */
package com.solrodor.hht5.query.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class CommitEditText extends LinearLayout {
    private ImageView submitButton;
    private EditText editText;
    private OnCommitListener onCommitListener;

    /**
     * With no attribute set, only initUi runs and no hint is applied from XML.
     */
    public CommitEditText(Context context) {
        super(context);
        initUi();
    }

    public CommitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        // This must come after initUi so that editText exists.
        applyAttributes(attrs);
    }

    /**
     * Same order as the two-argument constructor: the edit field must be found before
     * applyAttributes sets its hint.
     */
    public CommitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
        applyAttributes(attrs);
    }

    /**
     * Reads the custom hintText attribute into the edit field's hint. TypedArray.getString gives
     * null when the attribute is absent, which leaves the field with no hint. The TypedArray is
     * recycled once the value has been read.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CommitEditText);
        String title = styledAttrs.getString(R.styleable.CommitEditText_hintText);
        editText.setHint(title);
        styledAttrs.recycle();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent and attaches it, so the findViewById calls below
        // search the inflated children.
        inflater.inflate(R.layout.commit_edit_text, this, true);
        submitButton = (ImageView) findViewById(R.id.query_submit_button);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        editText = (EditText) findViewById(R.id.input_edit_view);
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // INVISIBLE rather than GONE keeps the image's space, so the edit field does not
                // change width as the text toggles between blank and filled.
                submitButton.setVisibility(StringUtil.isBlank(editText.getText().toString()) ? INVISIBLE : VISIBLE);
            }
        });
        // Enter on the keyboard commits the same way the submit image does.
        editText.setOnKeyListener(new OnEnterKeyListener(){
            @Override
            public boolean onEnter(View view) {
                commit();
                return false;
            }
        });
    }

    /**
     * The enter-key path reaches this even when the text is blank, because only the submit image
     * is hidden. The raw text is passed on untrimmed.
     */
    private void commit() {
        onCommitListener.onCommit(editText.getText().toString());
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    /**
     * Receives the field's full text at commit time as the customer code.
     */
    public interface OnCommitListener{
        void onCommit(String customerCode);
    }
}
