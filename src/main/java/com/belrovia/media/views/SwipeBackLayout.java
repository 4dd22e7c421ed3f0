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
 * Holds one content child that fills it. A drag starting at the chosen edge moves the content with
 * the finger; released past a third of the width (height for TOP/BOTTOM) or flung, the content
 * slides away and the hosting Activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * fractionAnchor: the offset against the finish threshold (0..1); fractionScreen: the
         * offset against the whole width or height.
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_FRACTION = 1f / 3;
    // A release faster than this (dp per second) towards the away side finishes at any distance.
    private static final float FLING_VELOCITY_DP = 1000;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private DragEdge dragEdge = DragEdge.LEFT;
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

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    private int edgeFlag() {
        switch (dragEdge) {
            case TOP:
                return ViewDragHelper.EDGE_TOP;
            case RIGHT:
                return ViewDragHelper.EDGE_RIGHT;
            case BOTTOM:
                return ViewDragHelper.EDGE_BOTTOM;
            default:
                return ViewDragHelper.EDGE_LEFT;
        }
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
            // Only a gesture whose down touched the chosen edge.
            return dragHelper.isEdgeTouched(edgeFlag(), pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            switch (dragEdge) {
                case LEFT:
                    return Math.min(Math.max(left, 0), getWidth());
                case RIGHT:
                    return Math.min(Math.max(left, -getWidth()), 0);
                default:
                    return 0;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            switch (dragEdge) {
                case TOP:
                    return Math.min(Math.max(top, 0), getHeight());
                case BOTTOM:
                    return Math.min(Math.max(top, -getHeight()), 0);
                default:
                    return 0;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                float offset = Math.abs(isHorizontal() ? left : top);
                float size = isHorizontal() ? getWidth() : getHeight();
                listener.onViewPositionChanged(Math.min(1f, offset / (size * FINISH_FRACTION)), offset / size);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            int height = getHeight();
            int finalLeft = 0;
            int finalTop = 0;
            switch (dragEdge) {
                case LEFT:
                    if (releasedChild.getLeft() > width * FINISH_FRACTION || xvel > flingVelocity) {
                        finalLeft = width;
                    }
                    break;
                case RIGHT:
                    if (-releasedChild.getLeft() > width * FINISH_FRACTION || -xvel > flingVelocity) {
                        finalLeft = -width;
                    }
                    break;
                case TOP:
                    if (releasedChild.getTop() > height * FINISH_FRACTION || yvel > flingVelocity) {
                        finalTop = height;
                    }
                    break;
                case BOTTOM:
                    if (-releasedChild.getTop() > height * FINISH_FRACTION || -yvel > flingVelocity) {
                        finalTop = -height;
                    }
                    break;
            }
            finishing = finalLeft != 0 || finalTop != 0;
            if (dragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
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
