/*
 * Static helpers that attach a TextWatcherAdapter to a text field and, after every edit, restyle
 * the field's parent or another view, or toggle a view's clickability, based on the new text. Each
 * call adds another listener, so calling a helper twice on one field runs both.
 */
package com.solrodor.hht5.view.validate;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class TextWatcherHelper {
    public static void changeBackgroundColorWhenEmpty(final EditText editable, final View view) {
        editable.addTextChangedListener(new TextWatcherAdapter() {
            public void afterTextChanged(Editable editable) {
                // Uses isEmpty, so text made only of spaces counts as filled and gets the
                // transparent background.
                view.setBackgroundResource(editable.toString().isEmpty() ?
                        R.color.input_required :
                        R.drawable.transparent);
            }
        });
    }

    // transparent when filled; required colour when just cleared, focus shadow otherwise
    public static void changeParentBackgroundColorWhenEmpty(final EditText editText) {
        editText.addTextChangedListener(new TextWatcherAdapter() {
            // Trimmed text from just before the current edit, read in afterTextChanged to tell a
            // field that was just cleared from one that was already blank.
            private String previousText;
            
            public void beforeTextChanged(CharSequence s, int start,int count,int after){
                previousText =s.toString().trim();
            }
            
            public void afterTextChanged(Editable editable) {
            	String text = editable.toString();
            	
            	View parentView = (View) editText.getParent();
            	if (StringUtil.isNotBlank(text)) {
            		parentView.setBackgroundResource(R.drawable.transparent);
            	} else {
            		// Example: deleting the last letter of "a" leaves previousText "a", so the
            		// parent turns input_required; deleting one space from "  " leaves
            		// previousText "", so it gets focus_shadow.
            		parentView.setBackgroundResource(StringUtil.isNotBlank(previousText) ? R.color.input_required : R.color.focus_shadow);
            	}
            }
        });
    }

    public static void changeParentBackgroundColorOnEmpty(final EditText editText) {
        editText.addTextChangedListener(new TextWatcherAdapter() {
            public void afterTextChanged(Editable editable) {
            	// The parent is looked up on every edit and cast to View, so a field whose parent
            	// is not a View fails here with ClassCastException.
            	View parentView = (View) editText.getParent();
            	parentView.setBackgroundResource(editable.toString().isEmpty() ?
            			R.color.focus_shadow :
                        R.drawable.transparent);
            }
        });
    }

    public static void changeViewDisableWhenEmpty(final TextView editableView, final View view) {
        editableView.addTextChangedListener(new TextWatcherAdapter() {
            public void afterTextChanged(Editable editable) {
                // Only clickability changes; the view's enabled state and look stay as they are.
                view.setClickable(StringUtil.isNotBlank(editable.toString()));
            }
        });
    }
}
