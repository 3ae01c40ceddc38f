/*
 * A compound view whose inflated button shows a date string. Tapping the button opens a
 * DatePickerDialog seeded by splitting that string into year, month and day. The date the user
 * picks is written back as year, month and day joined by the separator. displayText is the shared
 * state, so setText must give it a parseable three-part date before the first tap. The separator
 * comes from the DatePicker styleable attribute and defaults to "-".
 */
package com.solrodor.hht5.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import java.util.regex.Pattern;

import com.solrodor.hht5.R;

public class DatePickerView extends RelativeLayout
{
    /**
     * These are indexes into the split text: year 0, month 1, day 2.
     */
    private static final int PART_YEAR = 0;
    private static final String DEFAULT_DATE_SEPARATOR = "-";
    private static final int PART_DAY = 2;
    private static final int PART_MONTH = 1;
    private Button datePickerButton;
    private Context context;
    /**
     * The one-argument constructor never calls applyAttributes, so it keeps this "-" default.
     */
    private String separator = DEFAULT_DATE_SEPARATOR;
    private String displayText;

    public DatePickerView(Context context)
    {
        super(context);
        this.context = context;
        initUi();
    }

    public DatePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initUi();
        applyAttributes(attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initUi();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs)
    {
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);
        String typeArrString = typeArr.getString(R.styleable.DatePicker_separator);
        // A missing or blank attribute falls back to "-".
        separator = StringUtil.isBlank(typeArrString) ? DEFAULT_DATE_SEPARATOR : typeArrString;
        typeArr.recycle();
    }

    private void initUi()
    {
        final View view = LayoutInflater.from(context).inflate(R.layout.date_pick_view, this, true);
        datePickerButton = (Button) view.findViewById(R.id.date_pick);
        datePickerButton.setOnClickListener(new View.OnClickListener()
        {
            // Stops a second tap from opening another dialog while one is showing; onDateSet and
            // onDismiss both reset it.
            public boolean isShow;

            @Override
            public void onClick(View v)
            {
                if (!isShow)
                {
                    isShow = true;
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // DatePicker months start at 0, hence the +1. There is no zero
                            // padding, so month index 2 and day 5 give "...-3-5".
                            displayText = String.format("%s" + separator + "%s" + separator + "%s", year, monthOfYear + 1, dayOfMonth);
                            datePickerButton.setText(displayText);
                            isShow = false;
                        }
                    }, getPartDate(PART_YEAR), getPartDate(PART_MONTH) - 1, getPartDate(PART_DAY));
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            isShow = false;
                        }
                    });
                    datePickerDialog.show();
                }
            }
        });
    }

    private int getPartDate(int i)
    {
        // Pattern.quote makes the separator literal. Without it a "." separator would be a regex
        // matching every character, and split would return an empty array.
        return Integer.parseInt(displayText.split(Pattern.quote(separator))[i]);
    }

    public void setText(String initText)
    {
        displayText = initText;
        // No validation is done; a later tap parses whatever text was set here.
        datePickerButton.setText(initText);
    }

    public String getText()
    {
        // Returns null until setText is called or a date is picked.
        return displayText;
    }
}
