package com.solrodor.hht5.util.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A plain calculator for the invoice screen. The expression is typed into the display; equal
 * shows its value, and confirm returns that value to the caller as the extra
 * Constants.IntentKey.CALCULATOR_RESULT. Multiplication and division bind before addition and
 * subtraction, and results are rounded to the fen.
 */
public class HHT5Calculator extends Activity implements View.OnClickListener {
    private static final int[] KEY_IDS = {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9, R.id.dot,
            R.id.plus, R.id.minus, R.id.mul, R.id.div};
    private static final String KEYS = "0123456789.+-×÷";
    private static final String OPERATORS = "+-×÷";
    private static final int SCALE = 2;

    private TextView display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hht5_calculator);
        display = (TextView) findViewById(R.id.display);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.equal).setOnClickListener(this);
        findViewById(R.id.confirm_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String expression = display.getText().toString();
        int id = view.getId();
        if (id == R.id.del) {
            display.setText(expression.isEmpty() ? expression : expression.substring(0, expression.length() - 1));
        } else if (id == R.id.equal || id == R.id.confirm_back) {
            String result = evaluate(expression);
            // A malformed expression or a division by zero leaves the screen as it is.
            if (result == null) {
                return;
            }
            display.setText(result);
            if (id == R.id.confirm_back) {
                setResult(RESULT_OK, new Intent().putExtra(Constants.IntentKey.CALCULATOR_RESULT, result));
                finish();
            }
        } else {
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    display.setText(append(expression, KEYS.charAt(i)));
                }
            }
        }
    }

    /**
     * An operator replaces an operator before it and is ignored at the start; a second dot in a
     * number is ignored.
     */
    private static String append(String expression, char key) {
        char last = expression.isEmpty() ? 0 : expression.charAt(expression.length() - 1);
        if (OPERATORS.indexOf(key) >= 0) {
            if (last == 0) {
                return expression;
            }
            return (OPERATORS.indexOf(last) >= 0 ? expression.substring(0, expression.length() - 1) : expression) + key;
        }
        if (key == '.') {
            String number = expression.substring(lastOperatorIndex(expression) + 1);
            if (number.contains(".")) {
                return expression;
            }
            return expression + (number.isEmpty() ? "0." : ".");
        }
        return expression + key;
    }

    /**
     * The value of the expression, a trailing operator ignored, or null when there is none.
     */
    private static String evaluate(String expression) {
        // A result that went negative starts with a minus, read as 0 minus the rest.
        String text = expression.startsWith("-") ? "0" + expression : expression;
        if (!text.isEmpty() && OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.isEmpty()) {
            return null;
        }
        try {
            BigDecimal sum = BigDecimal.ZERO;
            int end = nextOperatorIndex(text, 0);
            BigDecimal term = new BigDecimal(text.substring(0, end));
            while (end < text.length()) {
                char operator = text.charAt(end);
                int next = nextOperatorIndex(text, end + 1);
                BigDecimal number = new BigDecimal(text.substring(end + 1, next));
                if (operator == '×') {
                    term = term.multiply(number);
                } else if (operator == '÷') {
                    term = term.divide(number, SCALE + 8, RoundingMode.HALF_UP);
                } else {
                    sum = sum.add(term);
                    term = operator == '+' ? number : number.negate();
                }
                end = next;
            }
            return sum.add(term).setScale(SCALE, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }

    private static int nextOperatorIndex(String text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (OPERATORS.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return text.length();
    }

    private static int lastOperatorIndex(String text) {
        int index = -1;
        for (int i = 0; i < text.length(); i++) {
            if (OPERATORS.indexOf(text.charAt(i)) >= 0) {
                index = i;
            }
        }
        return index;
    }
}
