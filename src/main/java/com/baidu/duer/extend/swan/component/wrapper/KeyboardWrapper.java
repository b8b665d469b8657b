package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;

import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.extend.swan.utils.KeyboardWrapperManager;

/**
 * A page's receiver of the remote's keys: the host sends onKeyDown and onKeyUp with the key code to
 * this wrapper's id. The newest one is KeyboardWrapperManager's until it is destroyed.
 */
public class KeyboardWrapper extends Wrapper {

    public KeyboardWrapper(Context context) {
        super();
        KeyboardWrapperManager.getInstance().setKeyboardWrapper(this);
    }

    @Override
    public void onDestroy() {
        if (KeyboardWrapperManager.getInstance().getKeyboardWrapper() == this) {
            KeyboardWrapperManager.getInstance().setKeyboardWrapper(null);
        }
        super.onDestroy();
    }
}
