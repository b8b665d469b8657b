package com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout;

import android.view.View;

/**
 * The view over a list while it is pulled down, told when the pull starts, when letting go would
 * refresh, and when it is let go to refresh.
 */
public interface IHeaderWrapper {
    View getHeaderView();

    void pullDown();

    void pullDownReleasable();

    void pullDownRelease();
}
