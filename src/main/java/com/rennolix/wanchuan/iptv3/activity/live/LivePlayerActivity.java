package com.rennolix.wanchuan.iptv3.activity.live;

import android.view.KeyEvent;
import android.view.View;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.tvrecyclerview.TvRecyclerView;

/**
 * 直播播放页（不带分组包列）。
 * 与 LivePlayerWithPackageActivity 相同的频道列表、换台、数字选台、换台广播和省流量播放，
 * 只是隐藏分组包列：播放调用方给的分组包（live_page_package_id，未给则为全部频道）。
 */
public class LivePlayerActivity extends LivePlayerWithPackageActivity {
    private TvRecyclerView progListView;

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.prog_type_list_view).setVisibility(View.GONE);
        progListView = findViewById(R.id.prog_all_list_view);
    }

    /**
     * No package column to choose from: the list is the package the caller gave.
     */
    @Override
    protected void getLivePackage() {
        getLiveTVList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ok = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
        // The package column being hidden, the opened list takes the focus on the playing channel,
        // told before it shows, as the window may give it the focus then.
        if (ok && !progListView.hasFocus()) {
            progListView.setSelectPosition(currentPosition);
        }
        boolean handled = super.onKeyDown(keyCode, event);
        if (ok && !isFinishing() && !progListView.hasFocus()) {
            progListView.requestFocus();
        }
        return handled;
    }
}
