/*
 * Holds one KeyboardWrapper for the process behind a lazily created singleton: callers store it
 * with setKeyboardWrapper and read it back with getKeyboardWrapper, which gives null until
 * something has been set.
 */
package com.baidu.duer.extend.swan.utils;

import com.baidu.duer.extend.swan.component.wrapper.KeyboardWrapper;

public class KeyboardWrapperManager {

    private static KeyboardWrapperManager keyboardWrapperManager;

    private KeyboardWrapper mKeyboardWrapper;

    private KeyboardWrapperManager(){

    }

    public static KeyboardWrapperManager getInstance(){
        if (keyboardWrapperManager == null){
            keyboardWrapperManager = new KeyboardWrapperManager();
        }
        return keyboardWrapperManager;
    }

    public void setKeyboardWrapper(KeyboardWrapper keyboardWrapper) {
        this.mKeyboardWrapper = keyboardWrapper;
    }

    public KeyboardWrapper getKeyboardWrapper() {
        return mKeyboardWrapper;
    }
}
