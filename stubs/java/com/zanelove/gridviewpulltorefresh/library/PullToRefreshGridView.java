// Stand-in for the pull-to-refresh library's PullToRefreshGridView (the library is not served):
// a GridView inside PullToRefreshBase.
package com.zanelove.gridviewpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (numColumns, spacing...) apply to the grid.
        return attrs == null ? new GridView(context) : new GridView(context, attrs);
    }
}
