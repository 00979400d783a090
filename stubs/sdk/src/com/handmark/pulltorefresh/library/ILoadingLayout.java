/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which Maven
 * Central does not serve: the loading-layout interface that PullToRefreshBase.getLoadingLayoutProxy()
 * returns. Only the member the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown under the state text of the pull indicators. */
    void setLastUpdatedLabel(CharSequence label);
}
