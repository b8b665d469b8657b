/*
 * Stand-in for SimpleOnItemListener of the owen TV RecyclerView library (com.owen.tvrecyclerview):
 * a TvRecyclerView.OnItemListener that ignores every event, for callers to override what they need.
 */
package com.owen.tvrecyclerview.widget;

import android.view.View;

public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {
    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
