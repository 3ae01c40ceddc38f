/*
 * A compound view that shows a date and a time, each opening a picker dialog that edits one shared
 * Joda DateTime. Construction inflates the layout and then sets the value to Clock.now(). A picked
 * date or time replaces only its own fields, refreshes its own text and notifies the optional
 * listener. setDateTime replaces the value and both texts without notifying.
 */
package com.solrodor.hht5.query;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Clock;

import org.joda.time.DateTime;

public class DateTimePickView extends LinearLayout implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private TextView dateTextView;

    private TextView timeTextView;

    private DateTime dateTime;

    public DateTimePickView(Context context) {
        super(context);
        // initUI must run first because setDateTime writes to the text views bound there.
        initUI();
        this.initData();
    }

    public DateTimePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
        this.initData();
    }

    private void initData() {
        this.setDateTime(Clock.now());
    }

    /**
     * Year, then month, then day: Joda shortens a day that the new month lacks, so a current 31st
     * moved to a 30-day month does not fail before the picked day is set.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based, Joda months start at 1
        dateTime = dateTime.withYear(year).withMonthOfYear(month+1).withDayOfMonth(day);
        dateTextView.setText(dateTime.toString("yyyy-MM-dd"));
        // The listener is optional and is called only when one has been set.
        if (onDateTimeChangeListener!=null){
            onDateTimeChangeListener.onDateTimeChanged(dateTime);
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        dateTime = dateTime.withHourOfDay(hour).withMinuteOfHour(minute);
        timeTextView.setText(dateTime.toString("HH:mm"));
        if (onDateTimeChangeListener!=null){
            onDateTimeChangeListener.onDateTimeChanged(dateTime);
        }
    }


    public interface OnDateTimeChangeListener {
        public void onDateTimeChanged(DateTime dateTime);
    }

    private OnDateTimeChangeListener onDateTimeChangeListener;

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.date_time_pick_view, this);
        dateTextView = (TextView) findViewById(R.id.date);
        timeTextView = (TextView) findViewById(R.id.time);
        dateTextView.setOnClickListener(new OnClickListener() {

            // The dialog is created on the first click from the value held at that moment; later
            // clicks reopen the same dialog with its own picker values.
            private DatePickerDialog datePickerDialog = null;

            @Override
            public void onClick(View view) {
                getDatePickerDialog().show();
            }

            private DatePickerDialog getDatePickerDialog(){
                if (datePickerDialog==null){
                    // The month is lowered by one because DatePickerDialog expects a zero-based
                    // month.
                    datePickerDialog =
                        new DatePickerDialog(getContext(), DateTimePickView.this, dateTime.getYear(), dateTime.getMonthOfYear()-1, dateTime.getDayOfMonth());
                }
                return datePickerDialog;
            }
        });
        timeTextView.setOnClickListener(new OnClickListener() {

            private TimePickerDialog timePickerDialog = null;

            @Override
            public void onClick(View view) {
                createTimePickerDialog().show();
            }

            private TimePickerDialog createTimePickerDialog() {
                if (timePickerDialog == null) {
                    // true selects the 24-hour view, matching the "HH:mm" text.
                    timePickerDialog =
                        new TimePickerDialog(DateTimePickView.this.getContext(), DateTimePickView.this, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), true);
                }
                return timePickerDialog;
            }
        });
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
        dateTextView.setText(dateTime.toString("yyyy-MM-dd"));
        timeTextView.setText(dateTime.toString("HH:mm"));
    }

    /**
     * Joda DateTime is immutable, so callers cannot change the held value through the returned
     * object.
     */
    public DateTime getDateTime(){
        return this.dateTime;
    }

    public void setOnDateTimeChangeListener(OnDateTimeChangeListener onDateTimeChangeListener) {
        this.onDateTimeChangeListener = onDateTimeChangeListener;
    }

}
