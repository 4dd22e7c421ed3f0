// Stand-in for the pull-to-refresh library's PullToRefreshListView (the library is not served):
// a ListView inside PullToRefreshBase.
package com.zanelove.gridviewpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (divider, choice mode...) apply to the list.
        return attrs == null ? new ListView(context) : new ListView(context, attrs);
    }
}
