package com.rennolix.wanchuan.iptv3.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A launchable app in the menu-app chooser (not android.content.pm.ApplicationInfo): its label,
 * icon, the intent that launches it, and whether the guest chose it for the menu.
 */
public class ApplicationInfo {
    public CharSequence title;
    public Drawable icon;
    private Intent intent;
    private boolean selected;

    /**
     * Makes the launcher intent for the activity className, started with launchFlags.
     */
    public final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
