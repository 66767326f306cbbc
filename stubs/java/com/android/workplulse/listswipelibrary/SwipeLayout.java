// Stand-in for the list swipe library's SwipeLayout (com.android.workplulse.listswipelibrary, not served by any
// registry): a row whose surface view (last child) slides sideways under a horizontal drag to show a bottom view
// (the first child, or the one named by setBottomViewIds for the drag edge). A tap that is no drag goes to the
// enclosing list's item click.
package com.android.workplulse.listswipelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public enum DragEdge {
        Left,
        Right
    }

    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private int mLeftBottomViewId = -1;
    private int mRightBottomViewId = -1;
    private final int mTouchSlop;
    private int mOffset;
    private int mStartOffset;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        layoutSwipe();
    }

    public void setDragEdges(DragEdge... dragEdges) {
        mDragEdge = dragEdges[0];
        layoutSwipe();
    }

    public void setBottomViewIds(int left, int right, int top, int bottom) {
        mLeftBottomViewId = left;
        mRightBottomViewId = right;
        layoutSwipe();
    }

    public void open() {
        View bottomView = getBottomView();
        int width = bottomView == null ? 0 : bottomView.getWidth();
        mOffset = mDragEdge == DragEdge.Right ? -width : width;
        layoutSwipe();
    }

    public void close() {
        mOffset = 0;
        layoutSwipe();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        int id = mDragEdge == DragEdge.Right ? mRightBottomViewId : mLeftBottomViewId;
        if (id != -1) {
            View view = findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutSwipe();
    }

    /** Places the surface at the current offset and the bottom view beside it (PullOut) or under it (LayDown). */
    private void layoutSwipe() {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null || getWidth() == 0) {
            return;
        }
        int width = getWidth();
        int bottomWidth = bottomView.getMeasuredWidth();
        surface.layout(mOffset, surface.getTop(), mOffset + width, surface.getTop() + surface.getMeasuredHeight());
        int bottomLeft;
        if (mDragEdge == DragEdge.Right) {
            bottomLeft = mShowMode == ShowMode.PullOut ? width + mOffset : width - bottomWidth;
        } else {
            bottomLeft = mShowMode == ShowMode.PullOut ? mOffset - bottomWidth : 0;
        }
        bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + bottomWidth,
                bottomView.getTop() + bottomView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev, true);
        return true;
    }

    /**
     * Tracks the horizontal drag; returns true once the touch is a drag of this row. A tap counts only when this
     * layout itself got the touch (ownTouch), not when a child such as the delete button took it.
     */
    private boolean handleTouch(MotionEvent ev, boolean ownTouch) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    View bottomView = getBottomView();
                    int bottomWidth = bottomView == null ? 0 : bottomView.getWidth();
                    int offset = (int) (mStartOffset + dx);
                    if (mDragEdge == DragEdge.Right) {
                        mOffset = Math.max(-bottomWidth, Math.min(0, offset));
                    } else {
                        mOffset = Math.min(bottomWidth, Math.max(0, offset));
                    }
                    layoutSwipe();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (ownTouch && mOffset != 0) {
                    close();
                } else if (ownTouch) {
                    performItemClick();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                break;
        }
        return mDragging;
    }

    /** Opens when the drag went past a third of the bottom view's width, else closes. */
    private void settle() {
        View bottomView = getBottomView();
        int bottomWidth = bottomView == null ? 0 : bottomView.getWidth();
        if (Math.abs(mOffset) > bottomWidth / 3) {
            open();
        } else {
            close();
        }
    }

    private void performItemClick() {
        ViewParent parent = getParent();
        View child = this;
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
            }
        }
    }
}
