/*
 * Keeps an EditText holding a non-negative decimal with at most a given number of fraction digits
 * (1 by default). A TextWatcher strips and trims each edit. When the text changes, it writes the
 * result back with setText, which runs the watcher again. On that second pass the text is already
 * normalized, so the parsed value goes to the subclass's onValueChanged. Empty input calls
 * onInputCleared instead, and updateView writes a formatted value through the same path.
 */
package com.solrodor.hht5.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

public abstract class DecimalNormalizer
{
    /**
     * Gets called only with text that parses and does not end in a dot.
     */
    protected abstract void onValueChanged(float newValue);
    private EditText editText;
    
    public DecimalNormalizer(EditText editText)
    {
        this.editText = editText;
        editText.addTextChangedListener(new NormalizerTextWatcher());
    }
    
    public DecimalNormalizer(EditText editText, int decimal)
    {
        this.editText = editText;
        editText.addTextChangedListener(new NormalizerTextWatcher(decimal));
    }

    private void setText(CharSequence normalizedText)
    {
        editText.setText(normalizedText);
        // Moves the caret to the end, so typing continues after the rewritten text.
        editText.setSelection(editText.length());
    }

    protected void onInputCleared()
    {
    }

    public String formatValue(float value)
    {
    	// Whole values print with no decimals, others with one, regardless of the watcher's
    	// decimal setting: 3.0f gives "3", 2.25f gives "2.3".
    	String format = Math.round(value) == value ? "%.0f" : "%.1f";
        return String.format(Locale.US, format, value);
    }

    public void updateView(float value)
    {
        this.setText(formatValue(value));
    }

    private class NormalizerTextWatcher implements TextWatcher
    {
        /**
         * The text as it was before the current edit; afterTextChanged compares against it to skip
         * passes where nothing changed.
         */
        private String previousInput = "";
        private int decimal = 1;

        private NormalizerTextWatcher(int decimal)
        {
            this.decimal = decimal;
        }
        
        private NormalizerTextWatcher()
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            previousInput = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            final String inputString = editable.toString();
            if (previousInput.equals(inputString))
            {
                return;
            }
            // Everything except digits and dots is removed, so "-1a2" becomes "12" and a minus
            // sign can never survive.
            String normalizedInput = inputString.replaceAll("[^\\d\\.]+", "");

            int dotPosition = normalizedInput.indexOf('.');
            final boolean isDotLeading = dotPosition == 0;
            if (isDotLeading) {
            	// ".5" becomes "0.5", and the dot index shifts to match.
            	normalizedInput = '0' + normalizedInput;
                dotPosition++;
            }

            final boolean hasDecimal = dotPosition != -1;
            // Keeps at most decimal digits after the dot. With decimal 1, "3.456" has dot 1 and
            // 5-1=4 > 2, so it is cut at index 3 to give "3.4".
            final boolean hasMoreThan2Decimals = hasDecimal && normalizedInput.length() - dotPosition > decimal + 1;
            if (hasMoreThan2Decimals) {
                final int toBeDeletedFrom = dotPosition + decimal + 1;
                normalizedInput = normalizedInput.substring(0, toBeDeletedFrom);
            }

            // Collapses to an integer only when exactly decimal zero digits follow the dot. With
            // decimal 2, "3.00" becomes "3" but "3.0" stays, so "3.05" can still be typed.
            final boolean canBeInteger = hasDecimal && normalizedInput.length() - dotPosition == decimal + 1
                    && normalizedInput.substring(dotPosition + 1).matches("0+");
            if(canBeInteger) {
            	normalizedInput = normalizedInput.substring(0, dotPosition);
            }

            if(!normalizedInput.equals(inputString)) {
            	// setText runs this watcher again, and the value is reported on that pass.
            	setText(normalizedInput);
            } else if (normalizedInput.equals("")) {
            	onInputCleared();
            } else {
            	// A trailing dot such as "3." (or "0." from a lone ".") waits for a digit before
            	// any value is reported.
            	final boolean endsWithDot = dotPosition == normalizedInput.length() - 1;
                if(!endsWithDot) {
                	try {
                        float value = Float.parseFloat(normalizedInput);
                        onValueChanged(value);
                    } catch (NumberFormatException ignored) {}
                }
            }
        }
    }
}
