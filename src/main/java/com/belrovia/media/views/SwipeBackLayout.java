package com.belrovia.media.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content child that fills it. A drag starting at the left edge moves the content with
 * the finger; released past a third of the width or flung, the content slides away and the
 * hosting Activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT
    }

    public interface SwipeBackListener {
        /**
         * fractionAnchor: the offset against the finish threshold (0..1); fractionScreen: the
         * offset against the whole width.
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_FRACTION = 1f / 3;
    // A release faster than this (dp per second) to the right finishes at any distance.
    private static final float FLING_VELOCITY_DP = 1000;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private SwipeBackListener listener;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        flingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** LEFT, the only edge: the drag always starts there. */
    public void setDragEdge(DragEdge dragEdge) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // Keeps the drag offset, so a layout pass during a drag does not snap the content back.
            View content = getChildAt(0);
            int left = content.getLeft();
            int top = content.getTop();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Moves the settling content one step per animation frame (frames rather than computeScroll,
     * which runs only when the window draws).
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a gesture whose down touched the left edge.
            return dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                float offset = left;
                float size = getWidth();
                listener.onViewPositionChanged(Math.min(1f, offset / (size * FINISH_FRACTION)), offset / size);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            int finalLeft = 0;
            if (releasedChild.getLeft() > width * FINISH_FRACTION || xvel > flingVelocity) {
                finalLeft = width;
            }
            finishing = finalLeft != 0;
            if (dragHelper.settleCapturedViewAt(finalLeft, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settleStep);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The slide away has ended.
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
