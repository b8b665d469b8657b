package com.baidu.atomlibrary.boost.runtime;

/**
 * A page's render start and end (as the framework reports them), and its errors.
 */
public interface PageRenderListener {
    void onPageRenderStart(long time);

    void onPageRenderEnd(long time);

    void onException(Throwable e);
}
