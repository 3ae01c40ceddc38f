/*
 * A card that inflates the knowledge center block layout into itself and exposes setters for its
 * title, category, department and last update. Department and last update share one text line, so
 * both values are kept in fields and each of their setters rewrites the whole line from the
 * current pair.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class KmsBlockView extends RelativeLayout{

    private TextView titleTextView;
    private TextView categoryTextView;
    private TextView departmentAndLastUpdateTextView;

    /**
     * Both start empty so the joined line stays readable when only one setter has run;
     * setDepartment("A") alone shows "A " with a trailing space.
     */
    private String department = "";
    private String lastUpdate = "";

    public KmsBlockView(Context context) {
        super(context);
        initUi();
    }

    public KmsBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public KmsBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }

    /**
     * Each constructor calls this, and every setter depends on it: the text views must be found
     * before any setter runs, or the setters dereference null fields.
     */
    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.knowledge_center_block, this, true);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        categoryTextView = (TextView) findViewById(R.id.category_text_view);
        departmentAndLastUpdateTextView = (TextView) findViewById(R.id.department_and_last_update_text_view);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setCategory(String category) {
       categoryTextView.setText(category);
    }

    public void setDepartment(String department) {
        this.department = department;
        updateDepartmentAndLastUpdate();
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
        updateDepartmentAndLastUpdate();
    }

    private void updateDepartmentAndLastUpdate() {
        // Joined with a single space, so department "A" and last update "B" give "A B"; the order
        // is always department first.
        departmentAndLastUpdateTextView.setText(String.format("%s %s", department, lastUpdate));
    }
}
