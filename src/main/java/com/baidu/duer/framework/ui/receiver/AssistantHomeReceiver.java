/*
 * Keeps a process-wide list of callbacks that run when the system closes its dialogs because the
 * Home or recent-apps key was pressed. A single broadcast receiver on the application context is
 * registered with the first callback and unregistered once the list becomes empty. Each matching
 * broadcast runs every listed callback in the order they were registered.
 */
package com.baidu.duer.framework.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.duer.common.global.AppScope;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * home键状态监听
 */
public class AssistantHomeReceiver {
    /**
     * Copy-on-write lets callbacks register or unregister while a dispatch is iterating, and that
     * dispatch keeps the list as it was when it began. Duplicate entries are allowed, and each
     * remove drops one of them.
     */
    private final CopyOnWriteArrayList<Runnable> homeRunnableList = new CopyOnWriteArrayList<>();

    private BroadcastReceiver homeReceiver = null;

    private AssistantHomeReceiver() {
    }

    public static AssistantHomeReceiver get() {
        return Holder.INSTANCE;
    }

    private void dispatchHomeEvent() {
        for (Runnable runnable : homeRunnableList) {
            runnable.run();
        }
    }

    public void registerHomeEvent(final Runnable runnable) {
        homeRunnableList.add(runnable);
        if (homeReceiver == null) {
            homeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        // Only these two reason extras trigger the callbacks. A missing extra
                        // comes back as null and is ignored.
                        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                            dispatchHomeEvent();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            AppScope.getContext().registerReceiver(homeReceiver, filter);
        }
    }

    public void unregisterHomeEvent(Runnable runnable) {
        homeRunnableList.remove(runnable);
        // The receiver stays registered while at least one callback is left.
        if (homeRunnableList.isEmpty()) {
            if (homeReceiver != null) {
                AppScope.getContext().unregisterReceiver(homeReceiver);
                homeReceiver = null;
            }
        }
    }

    private static final class Holder {
        private static final AssistantHomeReceiver INSTANCE = new AssistantHomeReceiver();
    }
}
