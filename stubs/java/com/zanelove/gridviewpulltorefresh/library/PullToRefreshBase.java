// Stand-in for the pull-to-refresh library's PullToRefreshBase (the library is not served): a
// vertical LinearLayout holding a header loading row, the refreshable view T (made by the
// subclass, without an id of its own) and a footer loading row; the rows sit just outside the
// view until a pull scrolls them in. A vertical drag past the touch slop, begun while T is at its
// start (down) or end (up) and allowed by the mode, is taken over from T and moves the content;
// released after at least one row height (48dp) it calls onPullDownToRefresh/onPullUpToRefresh
// and shows the refreshing row until onRefreshComplete(). Pulls are ignored while refreshing.
package com.zanelove.gridviewpulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Negative top and bottom padding of one row height keeps the header and footer off screen, while
 * T takes the weighted rest of the height. During a drag the content scrolls by half the finger's
 * distance: at density 2 the row is 96 px, so a 120 px pull scrolls by 60 px and already shows the
 * release label, as 120 ≥ 96. With no listener set, a release past the row height only resets. The
 * pull direction is chosen once per gesture and kept in fromStart until the next down. Labels set
 * through the loading-layout proxy replace a row's text for that state and redisplay the row's
 * current state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START(true, false),
        BOTH(true, true);

        private final boolean start;
        private final boolean end;

        Mode(boolean start, boolean end) {
            this.start = start;
            this.end = end;
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingRow header;
    private final LoadingRow footer;
    private final int rowHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingRow(context);
        footer = new LoadingRow(context);
        refreshableView = createRefreshableView(context, attrs);
        // The XML id belongs to this view only.
        refreshableView.setId(View.NO_ID);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        setPadding(0, -rowHeight, 0, -rowHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        header.show(LoadingRow.PULL);
        footer.show(LoadingRow.PULL);
        // Jumps back at once, where the library's version scrolls back smoothly.
        scrollTo(0, 0);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingRow start = includeStart ? header : null;
        final LoadingRow end = includeEnd ? footer : null;
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) start.setLastUpdatedLabel(label);
                if (end != null) end.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setLabel(LoadingRow.PULL, label);
                if (end != null) end.setLabel(LoadingRow.PULL, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setLabel(LoadingRow.REFRESHING, label);
                if (end != null) end.setLabel(LoadingRow.REFRESHING, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setLabel(LoadingRow.RELEASE, label);
                if (end != null) end.setLabel(LoadingRow.RELEASE, label);
            }
        };
    }

    // Every gesture's down passes here, whether T or this view then takes it.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialX = ev.getX();
            initialY = ev.getY();
            dragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                }
                if (dragging) {
                    int pulled = pulled(ev);
                    scrollTo(0, fromStart ? -pulled / 2 : pulled / 2);
                    row().show(pulled >= rowHeight ? LoadingRow.RELEASE : LoadingRow.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (pulled(ev) >= rowHeight && listener != null) {
                        refreshing = true;
                        row().show(LoadingRow.REFRESHING);
                        scrollTo(0, fromStart ? -rowHeight : rowHeight);
                        if (fromStart) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    } else {
                        onRefreshComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - initialX)) {
            return;
        }
        if (dy > 0 && mode.start && isReadyForPullStart()) {
            dragging = true;
            fromStart = true;
        } else if (dy < 0 && mode.end && isReadyForPullEnd()) {
            dragging = true;
            fromStart = false;
        }
    }

    private int pulled(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        return (int) Math.max(0, fromStart ? dy : -dy);
    }

    private LoadingRow row() {
        return fromStart ? header : footer;
    }

    /** A loading row: the pull/release/refreshing label over the last-updated label. */
    private static class LoadingRow extends LinearLayout {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final CharSequence[] labels = {"Pull to refresh", "Release to refresh", "Loading..."};
        private final TextView label;
        private final TextView lastUpdated;
        private int state = PULL;

        LoadingRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            addView(label);
            addView(lastUpdated);
            show(PULL);
        }

        void show(int state) {
            this.state = state;
            label.setText(labels[state]);
        }

        void setLabel(int state, CharSequence text) {
            labels[state] = text;
            show(this.state);
        }

        void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }
}
