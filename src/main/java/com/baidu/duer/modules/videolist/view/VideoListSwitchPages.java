/*
 * Page indicator with previous/next arrows and an "index/count" label that drives an
 * OnSwitchPageAdapter using 1-based page numbers. Changes come from D-pad keys on the arrows, from
 * local broadcasts received while attached, and from the reset to page 1 when an adapter is set.
 * All of them go through setPageSelect, which updates the label, the adapter and arrow visibility.
 * pageCount is read only when the adapter is set, so later count changes are not seen until it is
 * set again.
 */
package com.baidu.duer.modules.videolist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.duer.core.R;
import com.baidu.duer.modules.videolist.FocusRemember;

public class VideoListSwitchPages extends LinearLayout implements View.OnKeyListener {

    private OnSwitchPageAdapter mAdapter;
    /**
     * Created on each attach and unregistered on detach.
     */
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Total pages cached from the adapter; 0 when none is set.
     */
    private int pageCount = 0;

    private final ImageView pre;
    private final ImageView next;
    private final TextView textView;

    public VideoListSwitchPages(Context context) {
        this(context, null);
    }

    public VideoListSwitchPages(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoListSwitchPages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_list_switch_page, this, true);
        // Only the arrows take focus, not the container.
        this.setFocusable(false);
        pre = findViewById(R.id.pre_page);
        pre.setOnKeyListener(this);
        pre.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Both arrows store the same key with an empty value, so this call does not record
                // which arrow was focused.
                FocusRemember.rememberFocus("switch_page_focus_rem", "");
            }
        });
        next = findViewById(R.id.next_page);
        next.setOnKeyListener(this);
        next.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                FocusRemember.rememberFocus("switch_page_focus_rem", "");
            }
        });
        textView = findViewById(R.id.page_text);
    }

    public void setSwitchPageAdapter(OnSwitchPageAdapter mAdapter) {
        this.mAdapter = mAdapter;
        // With a null adapter, pageCount is 0. setPageSelect(1) then leaves the label untouched
        // and hides both arrows.
        pageCount = mAdapter == null ? 0 : mAdapter.getPageCount();
        setPageSelect(1);
    }

    private void setPageSelect(int index) {
        setPageText(index);
        if (mAdapter != null) {
            mAdapter.setPageSelect(index);
        }
        visibleSwitch(index);
    }

    public void setPageText(int index) {
        // An index below 1 or above pageCount leaves the label unchanged. setPageSelect still
        // updates the arrows.
        if (index > pageCount || index - 1 < 0) {
            return;
        }
        // Example: page 3 of 12 gives "3/12". dirs[0] is "3", so only that part is white.
        String text = index + "/" + pageCount;

        String[] dirs = text.split("/");
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, dirs[0].length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // A current page of two or more digits, e.g. "10/12", shrinks the whole label to the
        // dp_10_5 size.
        if (dirs[0].length() >= 2) {
            ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.dp_10_5)), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
        // setPageText is public, so calling it alone still refreshes the arrows.
        visibleSwitch(index);
    }


    /**
     * 设置上一页下一页的显示状态
     *
     * @param index 当前页
     */
    private void visibleSwitch(int index) {
        // Example with 5 pages: page 1 shows only next, page 5 only previous, page 3 both. With a
        // single page, both are hidden.
        if (index == 1) {
            if (pageCount < 2) {
                pre.setVisibility(INVISIBLE);
                next.setVisibility(INVISIBLE);
            } else {
                pre.setVisibility(INVISIBLE);
                next.setVisibility(VISIBLE);
            }
        } else if (index == pageCount) {
            pre.setVisibility(VISIBLE);
            next.setVisibility(INVISIBLE);
        } else {
            pre.setVisibility(VISIBLE);
            next.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.pre_page) {
                // Requires an adapter: mAdapter is dereferenced here without a null check.
                int index = mAdapter.getCurrentPageNum();
                // Up or center on the previous arrow moves back one page, never below page 1, and
                // consumes the key. Other keys return false for normal focus handling.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && index > 1) {
                    setPageSelect(index - 1);
                    return true;
                }
            } else if (v.getId() == R.id.next_page) {
                int index = mAdapter.getCurrentPageNum();
                // Down or center on the next arrow moves forward, capped at pageCount.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && index < pageCount) {
                    setPageSelect(index + 1);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the receiver's lifetime to window
        // attachment.
        register();
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION");
        localReceiver = new LocalReceiver();
        // The manager is obtained from the application context, not the view's own context.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    private void unRegister() {
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegister();
    }

    public interface OnSwitchPageAdapter {
        void setPageSelect(int index);

        int getPageCount();

        int getCurrentPageNum();

    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before an adapter is set are ignored.
            if (mAdapter == null) {
                return;
            }
            int index = mAdapter.getCurrentPageNum();
            final String type = intent.getStringExtra("TYPE_EXTRA");
            if (type == null) {
                return;
            }
            // Unrecognised types do nothing.
            switch (type) {
                case "NextPage":
                    if (index < pageCount) {
                        setPageSelect(index + 1);
                    }

                    Log.e("directive", "nextPage");
                    break;
                case "PreviousPage":
                    if (index > 1) {
                        setPageSelect(index - 1);
                    }

                    Log.e("directive", "prePage");
                    break;
                case "GotoPage":
                    // A missing extra reads as 0.
                    int index1 = intent.getIntExtra("INDEX_EXTRA", 0);

                    Log.e("directive", index1 + "gotoPage");
                    // Example with 5 pages: 3 selects page 3; 0 or any value below -1 selects page
                    // 1; -1 or 6 selects the last page, 5.
                    if (index1 != -1 && index1 <= pageCount) {
                        if (index1 != 1 && index1 >= 1) {
                            setPageSelect(index1);
                        } else {
                            setPageSelect(1);
                        }
                    } else {
                        setPageSelect(pageCount);
                    }
                    break;
            }
        }
    }
}
