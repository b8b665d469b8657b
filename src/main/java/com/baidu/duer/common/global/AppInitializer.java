/*
 * Hands the Context that androidx.startup passes at app startup to AppScope, so later
 * AppScope.getContext calls need no reflection; it depends on no other initializer.
 */
package com.baidu.duer.common.global;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializer for app context.
 */
public class AppInitializer implements Initializer<Boolean> {
    @Override
    public Boolean create(Context context) {
        AppScope.attachContext(context);
        return true;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>();
    }
}
