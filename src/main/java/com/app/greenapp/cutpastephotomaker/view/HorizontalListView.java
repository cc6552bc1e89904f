package com.app.greenapp.cutpastephotomaker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter in one row, left to right, and scrolls the row sideways under
 * the finger. A tap (a touch that did not drag) reports the item under it to the
 * OnItemClickListener. All item views are created at once; the lists here are short.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set when the adapter or its data changed, so the item views are fetched again.
     */
    private boolean dataChanged;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Total width of the items, used to clamp the scroll.
     */
    private int contentWidth;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return selectedPosition >= 0 && selectedPosition < getChildCount()
                ? getChildAt(selectedPosition) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
    }

    /**
     * Asks the adapter again for every item view, handing back the old view at the same position
     * so it can be reused.
     */
    private void refreshItems() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
    }

    /**
     * Items keep their own width and take the list's height. When the height is not fixed, it is
     * that of the tallest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        refreshItems();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int anyWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(getChildMeasureSpec(anyWidth, 0, child.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, paddingV, child.getLayoutParams().height));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            height = resolveSize(tallest + paddingV, heightMeasureSpec);
        }
        int itemHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - paddingV), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(anyWidth, 0, child.getLayoutParams().width), itemHeight);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        refreshItems();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x - getPaddingLeft();
        scrollTo(clampScroll(getScrollX()), 0);
    }

    /**
     * Keeps the scroll between the first item at the left edge and the last at the right edge.
     */
    private int clampScroll(int scroll) {
        int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return Math.max(0, Math.min(scroll, max));
    }

    /**
     * Takes the gesture from the items once it becomes a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollTo(clampScroll(getScrollX() + Math.round(lastX - x)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    clickItemAt(x + getScrollX());
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * Reports the item whose bounds hold the given x, in content coordinates.
     */
    private void clickItemAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
