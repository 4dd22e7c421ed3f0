// Stand-in for the pull-to-refresh library's ILoadingLayout (the library is not served): the
// texts of a header/footer loading row.
package com.zanelove.gridviewpulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
