/*
 * Shows a scrolling set of voice-command guide cards and closes itself once the scroll view
 * reports its animation has finished. Items come from the launching intent's "payload" extra. When
 * that is missing or has no items, the payload shared through GuideHintCache is used, and failing
 * that a built-in set of six categories. onCreate and onNewIntent run the same setup, so a
 * relaunch replaces the shown items. Load statistics are reported once, on the first window focus
 * gain.
 */
package com.baidu.duer.modules.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.guidehint.GuideHomePagePayload;
import com.baidu.duer.commons.dcs.module.guidehint.GuideResource;
import com.baidu.duer.core.R;
import com.baidu.duer.modules.guidehint.GuideScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideHomePageActivity extends Activity implements GuideScrollView.ScrollEventListener {

    public static final String TAG = "GuideHomePageActivity";

    private GuideHomePagePayload mGuideHomePagePayload = null;

    private GuideScrollView mGuideScrollView;
    //监听第一次加载完成 用于统计 加载成功率
    private boolean statisticFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_home_page_layout);
        mGuideScrollView = (GuideScrollView) findViewById(R.id.guide_scroll_view);
        mGuideScrollView.setEventListener(this);
        setupView();
    }

    /**
     * Reads the payload afresh on each call, so a new intent replaces earlier data.
     */
    private void setupView() {
        if (getIntent() != null) {
            mGuideHomePagePayload = (GuideHomePagePayload)
                    getIntent().getParcelableExtra("payload");
        }
        if (mGuideHomePagePayload == null || mGuideHomePagePayload.getGuideItems() == null
                || mGuideHomePagePayload.getGuideItems().size() == 0) {
            setDefaultResource();
        }
        // Always non-null by this point, since setDefaultResource creates a payload when none
        // exists.
        if (mGuideHomePagePayload != null) {
            mGuideScrollView.setGuideResources(mGuideHomePagePayload.getGuideItems());
            mGuideScrollView.start();
        }
    }

    private void setDefaultResource() {
        if (mGuideHomePagePayload == null) {
            mGuideHomePagePayload = new GuideHomePagePayload();
        }
        // A cached payload replaces the current one as a whole. The fixed items are built only
        // when nothing is cached.
        GuideHomePagePayload guideHomePagePayload = GuideHintCache.getInstance().getGuideHintDate();
        if (guideHomePagePayload != null) {
            mGuideHomePagePayload = guideHomePagePayload;
        } else {
            // Six fallback categories, each with three sample queries and a priority from 1 to 6.
            List<GuideResource> mGuideResourceList = new ArrayList<>();
            mGuideResourceList.add(getGuideRes(new String[]{
                    "播放人民的名义第一集", "最新的电视剧", "胡歌的电视剧"}, "电视剧", 1));
            mGuideResourceList.add(getGuideRes(new String[]{"我想看电影", "赛车题材的电影", "小猪佩奇"}, "看电影", 2));
            mGuideResourceList.add(getGuideRes(new String[]{"下一集", "快进到第15分钟", "暂停"}, "播放控制", 3));
            mGuideResourceList.add(getGuideRes(new String[]{"返回主页", "关机", "声音大一点"}, "系统控制", 4));
            mGuideResourceList.add(getGuideRes(new String[]{"今天天气", "几点了", "刘德华百科"}, "信息查询", 5));
            mGuideResourceList.add(getGuideRes(new String[]{"我想听音乐", "周杰伦的歌", "热门的歌曲"}, "音乐播放", 6));
            mGuideHomePagePayload.setGuideItems(mGuideResourceList);
        }
    }

    private GuideResource getGuideRes(String[] query, String title, int priority) {
        GuideResource mGuideResource = new GuideResource();
        mGuideResource.setTitle(title);
        mGuideResource.setPriority(priority);
        // Arrays.asList gives a fixed-size list backed by the query array.
        mGuideResource.setQuerys(Arrays.asList(query));
        return mGuideResource;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.i(TAG, "onNewIntent");
        // setIntent has to run before setupView, or setupView would read the payload from the
        // original launch.
        setIntent(intent);
        setupView();
        if (mGuideScrollView != null) {
            mGuideScrollView.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The flag limits the render and first-screen report to the first focus gain; later
            // focus changes report nothing.
            if (!statisticFlag) {
                statisticFlag = true;
                StatisticUtil.getInstance().setRenderEnd();
                StatisticUtil.getInstance().setFirstScreenEnd();
                StatisticUtil.getInstance().reportFlow();
            }
        }
    }

    /**
     * Called by GuideScrollView through the listener registered in onCreate; the isFinishing check
     * skips a second finish when one is already under way.
     */
    @Override
    public void onAnimationFinished() {
        if (!isFinishing()) {
            finish();
        }
    }
}
