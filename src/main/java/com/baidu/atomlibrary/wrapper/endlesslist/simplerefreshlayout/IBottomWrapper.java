package com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout;

import android.view.View;

/**
 * The view under a list while it is pulled up to load more.
 */
public interface IBottomWrapper {
    View getBottomView();

    void showBottom();
}
