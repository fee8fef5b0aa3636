/*
 * Stand-in for the drag-sort ListView library (com.olekdia.dslv), which no registry here serves:
 * only the members that the app calls. When dragging is enabled, pressing a row and releasing the
 * touch over another row drops it there; a press released on the same row stays a tap.
 */
package com.olekdia.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to, View view);
    }

    private boolean dragEnabled;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = position;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // the list does not scroll while a row is held
                return true;
            case MotionEvent.ACTION_UP:
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                if (from != INVALID_POSITION && position != INVALID_POSITION && position != from) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (dropListener != null) {
                        dropListener.drop(from, position, getChildAt(from - getFirstVisiblePosition()));
                    }
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                dragFrom = INVALID_POSITION;
                return super.onTouchEvent(event);
        }
    }
}
