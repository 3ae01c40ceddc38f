/*
 * ListView of task rows that keeps its own D-pad selection index, currentSelection, next to the
 * framework's. onKeyUp moves that index and the overridden setSelection clamps it into the
 * adapter's range. Losing focus pushes it just outside the list at either edge. Rows come from
 * TaskListViewModel objects. setData creates the TasksAdapter and must run before update or
 * refresh, which reuse it. Subclasses of TaskListViewModel fill the time text, color and icon
 * through the protected helpers and build their own row views.
 */
package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;
import com.solrodor.hht5.util.StringUtil;

import java.util.Date;
import java.util.List;

public class TaskListView extends ListView {
    /**
     * -1 means no row is selected; DPAD_UP stops decrementing here.
     */
    private static final int START_SELECTION = -1;
    protected int currentSelection = START_SELECTION;
    /**
     * Changed only by update, which lowers it by one whenever the list shrinks.
     */
    public int currentPosition = -1;
    private TasksAdapter tasksAdapter;
    private List<TaskListViewModel> taskListViewModels;
    private OrderOption orderOption;

    public TaskListView(Context context) {
        super(context);

        initListener();
    }

    public TaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListener();
    }

    public TaskListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initListener();
    }

    protected void initListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter clicks the selected row on key release; returning false still lets the
                // ListView handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP && getSelectedView() != null) {
                        getSelectedView().performClick();
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        // Clamps into 0..count-1, so START_SELECTION becomes 0, and with 3 rows a request for 3
        // becomes 2. With an empty adapter every position ends as -1.
        if (position < 0) {
            currentSelection = 0;
        } else if (position >= getAdapter().getCount()) {
            currentSelection = getAdapter().getCount() - 1;
        } else {
            currentSelection = position;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            changeCurrentSelectionWhenKeyDPADDown();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            changeCurrentSelectionWhenKeyDPADUp();
        }

        // Runs for every key, not only the arrows, so the clamped index is reapplied each time.
        // With 3 rows at index 2, DPAD_DOWN moves to 3 (still below size) and setSelection clamps
        // it back to 2.
        setSelection(currentSelection);

        return super.onKeyUp(keyCode, event);
    }

    private void changeCurrentSelectionWhenKeyDPADUp() {
        // From 0 it goes to -1, which setSelection then turns back into 0.
        if (currentSelection != START_SELECTION) {
            --currentSelection;
        }
    }

    private void changeCurrentSelectionWhenKeyDPADDown() {
        // Allows one step past the last row; setSelection clamps it back.
        if (currentSelection < taskListViewModels.size()) {
            ++currentSelection;
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!gainFocus) {
            processLostFocus();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Row 0 resets to START_SELECTION and the last row moves one past the end (3 rows at index 2
     * becomes 3). Any other index is kept.
     */
    protected void processLostFocus() {
        if (currentSelection == 0) {
            currentSelection = START_SELECTION;
        } else {
            tryIncreaseCurrentSelection();
        }
    }

    private void tryIncreaseCurrentSelection() {
        // The size check keeps an empty list, where size - 1 is -1, from raising START_SELECTION
        // to 0.
        if (taskListViewModels.size() > 0 && currentSelection == taskListViewModels.size() - 1) {
            ++currentSelection;
        }
    }

    public void update(List<TaskListViewModel> viewModels) {
        // Compares with the adapter's old count before the update and lowers currentPosition by
        // one however many rows went, so 5 to 3 rows still moves it by one.
        if (tasksAdapter.getCount() > viewModels.size()) {
            --currentPosition;
        }

        taskListViewModels = viewModels;
        tasksAdapter.update(viewModels);
    }

    public void setData(List<TaskListViewModel> viewModels) {
        this.taskListViewModels = viewModels;
        // Creates a new adapter on each call, replacing any earlier one.
        tasksAdapter = new TasksAdapter();
        tasksAdapter.setData(viewModels);
        setAdapter(tasksAdapter);
    }

    public void refresh() {
        // Also resets the D-pad index, so the next DPAD_DOWN lands on row 0.
        tasksAdapter.notifyDataSetChanged();
        currentSelection = START_SELECTION;
    }

    public void applySelected(OrderOption orderOption) {
        this.orderOption = orderOption;
    }

    public OrderOption getOrderOption() {
        return orderOption;
    }

    public abstract static class TaskListViewModel {
        /**
         * timeTextColor and timeIcon hold resource ids, not resolved colors or drawables, and the
         * helpers below always set all three fields together.
         */
        public String timeText;
        public int timeTextColor;
        public int timeIcon;
        protected Context applicationContext;
        protected OnClickListener viewOnClickListener;

        public TaskListViewModel(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * Formats the remaining minutes into delivery_time_remains with the overdue color and the
         * ic_task_list_item_clock_read icon. withoutWarning uses the same text with the dark color
         * and gray icon.
         */
        protected void forNoWarning(int remainTimeInMinute) {
            timeText = String.format(applicationContext.getString(R.string.delivery_time_remains),
                    remainTimeInMinute);

            timeTextColor = R.color.delivery_item_time_font_overdue;

            timeIcon = R.drawable.ic_task_list_item_clock_read;
        }

        protected void withoutWarning(int remainTimeInMinute) {
            timeText = String.format(applicationContext.getString(R.string.delivery_time_remains),
                    remainTimeInMinute);

            timeTextColor = R.color.task_list_dark;

            timeIcon = R.drawable.ic_task_list_item_clock_gray;
        }

        protected void forTimeout() {
            timeText = applicationContext.getString(R.string.delivery_out_of_time);

            timeTextColor = R.color.delivery_item_time_font_overdue;

            timeIcon = R.drawable.ic_task_list_item_clock_read;
        }

        protected void forDone() {
            timeText = applicationContext.getString(R.string.hava_done);

            timeTextColor = R.color.task_list_dark;

            timeIcon = R.drawable.ic_task_list_item_clock_gray;
        }

        /**
         * Shows the creation time as formatted by StringUtil instead of a remaining duration.
         */
        protected void forNoDisplayDelayTime(Date createTime) {
            timeText = StringUtil.formatTimeToHHMMString(createTime);

            timeTextColor = R.color.task_list_dark;

            timeIcon = R.drawable.ic_task_list_item_clock_gray;
        }

        public void setViewOnClickListener(OnClickListener viewOnClickListener) {
            this.viewOnClickListener = viewOnClickListener;
        }

        abstract public View getView(View convertView, ViewGroup parent);

        /**
         * T is chosen by the caller and not checked, so a wrong type fails with ClassCastException
         * where the result is used.
         */
        abstract public <T> T getData();
    }

    static class DividerViewModel extends TaskListViewModel {

        /**
         * One shared instance, built with the first context passed in; later contexts are ignored.
         */
        private static DividerViewModel instance = null;

        private DividerViewModel(Context context) {
            super(context);
        }

        public static DividerViewModel dividerViewModel(Context context) {
            if (instance == null) {
                instance = new DividerViewModel(context);
            }

            return instance;
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            // Inflates a new divider on every call and ignores convertView.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.task_list_divider, null);
        }

        @Override
        public <T> T getData() {
            return null;
        }
    }
}
