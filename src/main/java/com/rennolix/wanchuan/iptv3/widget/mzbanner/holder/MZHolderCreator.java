package com.rennolix.wanchuan.iptv3.widget.mzbanner.holder;

/**
 * Gives the banner a new holder for each page it builds.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
