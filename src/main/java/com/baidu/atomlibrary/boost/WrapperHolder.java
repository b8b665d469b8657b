package com.baidu.atomlibrary.boost;

import android.content.Context;

import com.baidu.atomlibrary.wrapper.Wrapper;

/**
 * A wrapper class of a bundle and the factory that builds one for a page.
 */
public class WrapperHolder {

    public interface Factory {
        Wrapper create(Context context);
    }

    private final Class<? extends Wrapper> mClass;
    private final Factory mFactory;

    public WrapperHolder(Class<? extends Wrapper> clazz, Factory factory) {
        mClass = clazz;
        mFactory = factory;
    }

    public Class<? extends Wrapper> getWrapperClass() {
        return mClass;
    }

    public Wrapper create(Context context) {
        return mFactory.create(context);
    }
}
