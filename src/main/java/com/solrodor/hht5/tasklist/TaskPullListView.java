/*
 * A list of shipment task rows with two gestures layered on the inherited list behavior: revealing
 * a row's hidden action buttons, and pull-down-to-refresh. A leftward swipe or a D-pad left
 * release shows the selected row's extend_view by sliding its content left, and a rightward swipe,
 * a selection change or a D-pad move out of the buttons hides it again. dispatchTouchEvent detects
 * swipes before children see them, while onTouchEvent runs the pull state machine that
 * changeHeaderViewByState draws into the header view. Pulling works only after
 * setonRefreshListener, and the listener's owner must call onRefreshComplete to leave the
 * REFRESHING state. currentSelectedView, expandedItem and isExpanded carry the expanded row
 * between the show and hide paths.
 */
package com.solrodor.hht5.tasklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.OrderType;
import com.solrodor.hht5.shipment.ShipmentItemViewModel;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;

public class TaskPullListView extends TaskListView implements AbsListView.OnScrollListener {

    /**
     * Divides the vertical drag before it is compared with the header height or used as padding;
     * for example, a 180 px drag with a 60 px header gives 60, which is enough for
     * RELEASE_TO_REFRESH.
     */
    private static final int RATIO = 3;

    /**
     * Horizontal distance in pixels that a move must strictly exceed from the down point to count
     * as a swipe, so a 10 px move does not trigger.
     */
    public static final int THREAD_HOLD = 10;

    private enum FlipType {
        LEFT, RIGHT
    }

    /**
     * Row whose buttons were last revealed; hiding and margin updates act on this view, not on
     * whatever is selected later.
     */
    private View currentSelectedView;

    private ImageView arrowImageView;

    private TextView tipsTextView;

    /**
     * Written by both the swipe check in dispatchTouchEvent and the pull tracking in onTouchEvent,
     * so each gesture overwrites the other's value.
     */
    private int startY;

    /**
     * Holds one of the five state constants below and starts as DONE in init.
     */
    private int state;

    /**
     * Set on entering RELEASE_TO_REFRESH; cleared on touch up or when the PULL_TO_REFRESH header
     * is drawn.
     */
    private boolean isBack;

    private OnRefreshListener refreshListener;

    /**
     * Becomes true only in setonRefreshListener; while false, onTouchEvent skips all pull
     * handling.
     */
    private boolean isRefreshable;

    private static final int RELEASE_TO_REFRESH = 0;

    private static final int PULL_TO_REFRESH = 1;

    private static final int REFRESHING = 2;

    private static final int DONE = 3;

    private static final int LOADING = 4;

    private RotateAnimation animation;
    /**
     * Measured header height from init; the scaled drag must reach it before release triggers a
     * refresh.
     */
    private int headContentHeight;

    /**
     * True once startY has been captured for the current pull while the list is at its top; reset
     * on touch up.
     */
    private boolean isRecord;

    /**
     * Kept up to date by onScroll; pull tracking begins only when it is 0, meaning the header row
     * is first on screen.
     */
    private int firstItemIndex;

    private LinearLayout headView;

    /**
     * Adapter position under the down point; a swipe counts only if the finger is still over the
     * same row.
     */
    private int touchDownPosition = -1;

    private int startX;

    private boolean isFlipTrigger;

    private FlipType triggerFlipType = FlipType.LEFT;

    private boolean isExpanded;

    private boolean isEnableKeyFocusInTouchMode;

    /**
     * Model of the expanded row, whose isShowingExtendView flag is kept in step with the button
     * visibility.
     */
    private ShipmentItemViewModel expandedItem;

    public TaskPullListView(Context context) {
        super(context);
        init(context);
    }

    public TaskPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskPullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void initListener() {
        // Any selection change first collapses an open row, then pulls focus into the list if
        // needed and records the position in the inherited currentPosition.
        setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                tryHideButton();
                if (!isFocused()) {
                    requestFocusFromTouch();
                    setSelection(position);
                }
                currentPosition = position;
            }
        });
    }

    /**
     * A D-pad left release opens the selected row's buttons and is consumed without reaching
     * super; an Enter release clicks the selected row and still passes to super.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
            tryShowHiddenButton();
            handle = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                View selectedView = getSelectedView();
                if (selectedView != null) {
                    selectedView.performClick();
                }
            }
            handle = super.onKeyUp(keyCode, event);
        }

        return handle;
    }

    /**
     * Does nothing until tryShowHiddenButton has stored a row; the INVISIBLE check makes repeated
     * calls no-ops, and the margin is restored to 0 before hiding.
     */
    private void tryHideButton() {
        if (currentSelectedView != null) {
            View extendView = currentSelectedView.findViewById(R.id.extend_view);
            if (extendView.getVisibility() != View.INVISIBLE) {
                isExpanded = false;
                updateLayoutParams(0);
                extendView.setVisibility(View.INVISIBLE);
                if (expandedItem != null) {
                    expandedItem.isShowingExtendView = false;
                    expandedItem = null;
                }
            }
        }
    }

    private void tryShowHiddenButton() {
        // The selected row is stored before the checks, so later hides act on it; rows of CANCEL
        // orders never expand.
        currentSelectedView = getSelectedView();
        if (currentSelectedView != null && !notTranslateViewAsCancelOrder()) {
            View extendView = currentSelectedView.findViewById(R.id.extend_view);
            if (extendView.getVisibility() != View.VISIBLE) {
                isExpanded = true;
                extendView.setVisibility(View.VISIBLE);
                // Shift the item content left by the width of the revealed buttons
                updateLayoutParams(-extendView.getMeasuredWidth());
                initExpandButtons(extendView);
                // The selected item is cast to ShipmentItemViewModel, so the adapter must supply
                // that type.
                expandedItem = (ShipmentItemViewModel) getSelectedItem();
                expandedItem.isShowingExtendView = true;
            }
        }
    }

    /**
     * When the flag is set, the list reports that it is not in touch mode, so key-style focus and
     * selection keep working during touch use.
     */
    @Override
    public boolean isInTouchMode() {
        if (isEnableKeyFocusInTouchMode) {
            return false;
        }
        return super.isInTouchMode();
    }

    /**
     * D-pad down from the waybill button or D-pad up from the failure button collapses the row and
     * returns focus to the list; initial focus on the failure button is posted so it runs after
     * the newly visible buttons are laid out.
     */
    private void initExpandButtons(View extendView) {
        Button electronicWaybillButton = (Button) extendView.findViewById(R.id.electronic_waybill);
        final Button shipmentFailureButton = (Button) extendView.findViewById(R.id.shipment_failure_button);

        electronicWaybillButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tryHideButton();
                    requestFocus();
                    handle = true;
                }
                return handle;
            }
        });

        shipmentFailureButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tryHideButton();
                    requestFocus();
                    handle = true;
                }
                return handle;
            }
        });

        shipmentFailureButton.post(new Runnable() {
            @Override
            public void run() {
                shipmentFailureButton.requestFocusFromTouch();
            }
        });

    }

    /**
     * Dereferences the selected item, so a row must be selected; the result is true only for
     * CANCEL orders.
     */
    private boolean notTranslateViewAsCancelOrder() {
        ShipmentItemViewModel shipmentItemViewModel = (ShipmentItemViewModel) getSelectedItem();
        OrderType orderType = shipmentItemViewModel.getData().getOrderType();
        return orderType == OrderType.CANCEL;
    }

    /**
     * A negative margin slides the content left over the buttons, and the width is pinned to the
     * full row width so the content keeps its size; for example, a 600 px row with a 150 px button
     * area gets leftMargin -150 and width 600.
     */
    private void updateLayoutParams(int extendViewWidth) {
        View leftContainer = currentSelectedView.findViewById(R.id.shipment_item_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
        layoutParams.leftMargin = extendViewWidth;
        layoutParams.width = currentSelectedView.getMeasuredWidth();
        leftContainer.setLayoutParams(layoutParams);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setItemsCanFocus(true);
        // The header is inflated and measured while still detached so its height is known before
        // it is added as a non-selectable header at position 0.
        headView = (LinearLayout) inflater.inflate(R.layout.pull_head, null);

        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);

        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();

        headView.setPadding(0, 0, 0, 0);

        headView.invalidate();

        addHeaderView(headView, null, false);
        setOnScrollListener(this);

        state = DONE;

        isRefreshable = false;

        // The loading icon makes one full turn about its centre every 300 ms and repeats until
        // cleared (a repeat count of -1 is infinite).
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Measures a detached view: the width spec comes from params.width with a parent size of 0,
     * and the height is exact when positive, otherwise unspecified so the view takes its natural
     * height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        setCurrentSelection(position);
    }

    /**
     * Clamps to 1..count-1 because position 0 is the header; with a count of 5, -1 gives 1, 7
     * gives 4 and 3 stays 3.
     */
    protected void setCurrentSelection(int position) {
        if (position < 1) {
            currentSelection = 1;
        } else if (position >= getAdapter().getCount()) {
            currentSelection = getAdapter().getCount() - 1;
        } else {
            currentSelection = position;
        }
    }

    /**
     * Called by the listener's owner once loading ends; DONE resets the header padding, scroll,
     * arrow icon and text.
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
    }

    /**
     * Runs before children and onTouchEvent; once a swipe triggers, later moves and the up are
     * consumed here and never reach them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                touchDownPosition = findMotionRow(startY);
                isFlipTrigger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isFlipTrigger) {
                    int tempX = (int) ev.getX();
                    int tempY = (int) ev.getY();
                    int currentPosition = findMotionRow(tempY);
                    // A mostly horizontal swipe within the same row triggers a flip
                    if (tempX - startX < -THREAD_HOLD &&
                        touchDownPosition == currentPosition &&
                        Math.abs(tempX - startX) > Math.abs(tempY - startY)) {
                        isFlipTrigger = true;
                        triggerFlipType = FlipType.LEFT;
                    }
                    if (tempX - startX > THREAD_HOLD &&
                        touchDownPosition == currentPosition &&
                        Math.abs(tempX - startX) > Math.abs(tempY - startY)) {
                        isFlipTrigger = true;
                        triggerFlipType = FlipType.RIGHT;
                    }
                    // Moves the selection to the swiped row, keeping the row's current top so the
                    // list does not jump; tryShowHiddenButton then acts on that row.
                    if (isFlipTrigger) {
                        int selectPosition = getSelectedItemPosition();
                        if (selectPosition != currentPosition && currentPosition != INVALID_POSITION) {
                            View child = getChildAt(currentPosition - getFirstVisiblePosition());
                            setCurrentSelection(currentPosition);
                            setSelectionFromTop(currentPosition, (int) child.getY());
                        }
                    }
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isFlipTrigger) {
                    isFlipTrigger = false;
                    // A left swipe first collapses any open row so that only one is expanded at a
                    // time, then opens the now-selected row; a right swipe only collapses.
                    if (triggerFlipType == FlipType.LEFT) {
                        if (isExpanded) {
                            tryHideButton();
                        }
                        tryShowHiddenButton();
                    } else {
                        tryHideButton();
                    }
                    return true;
                }
                break;
        }

        handled = super.dispatchTouchEvent(ev);

        return handled;
    }

    /**
     * Top-down, returns the first child whose bottom is at or below y; with child bottoms 100, 200
     * and 300, y=150 gives firstVisible+1. When stacking from the bottom, it returns the last
     * child whose top is at or above y. It returns INVALID_POSITION with no children or when no
     * row matches.
     */
    private int findMotionRow(int y) {
        int childCount = getChildCount();
        if (childCount > 0) {
            if (!isStackFromBottom()) {
                for (int i = 0; i < childCount; i++) {
                    View v = getChildAt(i);
                    if (y <= v.getBottom()) {
                        return getFirstVisiblePosition() + i;
                    }
                }
            } else {
                for (int i = childCount - 1; i >= 0; i--) {
                    View v = getChildAt(i);
                    if (y >= v.getTop()) {
                        return getFirstVisiblePosition() + i;
                    }
                }
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Overridden with an empty body, so nothing runs here when focus is lost.
     */
    @Override
    protected void processLostFocus() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // On touch up, the row under the finger becomes the inherited currentPosition when it
            // is a valid position.
            case MotionEvent.ACTION_UP:
                int downX = (int) event.getX();
                int downY = (int) event.getY();
                int slidePosition = pointToPosition(downX, downY);
                if (slidePosition != AdapterView.INVALID_POSITION) {
                    currentPosition = slidePosition;
                }
        }

        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (firstItemIndex == 0 && !isRecord) {
                        isRecord = true;
                        startY = (int) event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Releasing in PULL_TO_REFRESH cancels back to DONE, while releasing in
                    // RELEASE_TO_REFRESH starts the refresh and notifies the listener; REFRESHING
                    // and LOADING ignore the release.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == DONE) {

                        }

                        if (state == PULL_TO_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState();
                        }

                        if (state == RELEASE_TO_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                        }
                    }

                    // Cleared so the next gesture captures a fresh startY.
                    isRecord = false;
                    isBack = false;

                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();

                    if (!isRecord && firstItemIndex == 0) {
                        isRecord = true;
                        startY = tempY;
                    }

                    // The checks run in sequence on one event: RELEASE falls back to PULL or DONE,
                    // PULL advances to RELEASE or drops to DONE, and DONE starts a PULL on any
                    // downward drag. With a 60 px header, a 180 px drag reaches RELEASE, and
                    // returning to 150 px (150/3 = 50) falls back to PULL.
                    if (state != REFRESHING && isRecord && state != LOADING) {

                        if (state == RELEASE_TO_REFRESH) {
                            // Keeps the view's own scroll offset at zero; the drag is shown
                            // through header padding instead.
                            scrollTo(0, 0);
                            if (((tempY - startY) / RATIO < headContentHeight)
                                && (tempY - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            scrollTo(0, 0);
                            if ((tempY - startY) / RATIO >= headContentHeight) {
                                state = RELEASE_TO_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        if (state == DONE) {
                            if (tempY - startY > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            }
                        }

                        // Only the RELEASE state grows the header padding, by the scaled drag, so
                        // the header follows the finger past the threshold.
                        if (state == RELEASE_TO_REFRESH) {
                            headView.setPadding(0, (tempY - startY) / RATIO, 0, 0);

                        }

                    }

                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Maps the state onto header text and icon; LOADING and other values leave the header
     * unchanged.
     */
    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                tipsTextView.setText(R.string.release_repull);
                break;
            case PULL_TO_REFRESH:
                if (isBack) {
                    isBack = false;
                    tipsTextView.setText(R.string.down_repull);
                } else {
                    tipsTextView.setText(R.string.down_repull);
                }
                break;

            case REFRESHING:
                headView.setPadding(0, 0, 0, 0);
                arrowImageView.setImageResource(R.drawable.loading);
                arrowImageView.startAnimation(animation);
                tipsTextView.setText(R.string.repulling);
                break;
            case DONE:
                headView.setPadding(0, 0, 0, 0);
                scrollTo(0, 0);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow_down);
                tipsTextView.setText(R.string.down_repull);
                break;
            default:
                break;
        }
    }

    /**
     * Enables pulling even for a null listener, in which case onRefresh just skips the callback.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Read by isInTouchMode to decide whether touch mode is reported.
     */
    public boolean isEnableKeyFocusInTouchMode() {
        return isEnableKeyFocusInTouchMode;
    }

    public void setEnableKeyFocusInTouchMode(boolean isEnableInTouchMode) {
        isEnableKeyFocusInTouchMode = isEnableInTouchMode;
    }
}
