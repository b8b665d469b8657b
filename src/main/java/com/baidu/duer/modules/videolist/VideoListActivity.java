/*
 * Shows a paged grid of video cards built from a DCS directive JSON carried in the launch intent,
 * and lets commands sent by local broadcast focus and click cards. onCreate and onNewIntent both
 * run initData, which parses the payload into dataAll (recommendation entries first, then videos),
 * slices it into pageList and binds pageList to a vertical pager through ContentFragmentAdapter.
 * The page-switch control and the pager stay in step by converting between 1-based page numbers
 * and 0-based pager items. The broadcast receiver is registered only between onResume and onPause,
 * so commands are handled only while the activity is resumed.
 */
package com.baidu.duer.modules.videolist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.core.R;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.modules.videolist.data.VideoData;
import com.baidu.duer.modules.videolist.data.VideoPayload;
import com.baidu.duer.modules.videolist.utils.CardCoordinateUtils;
import com.baidu.duer.modules.videolist.utils.DataPagingUtils;
import com.baidu.duer.modules.videolist.view.CardRecyclerView;
import com.baidu.duer.modules.videolist.view.SignalView;
import com.baidu.duer.modules.videolist.view.VerticalViewPager;
import com.baidu.duer.modules.videolist.view.VideoListSwitchPages;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public final class VideoListActivity extends AppCompatActivity {

    public static final String TAG = Logs.makeLogTag("VideoListActivity");

    /**
     * Number of video entries in the last parsed payload; shown in the second guide line.
     */
    private int videosSize;
    /**
     * Number of recommendation entries at the head of dataAll; passed to the paging helpers and
     * added as an offset to row/column lookups on the first page.
     */
    private int recommendListsSize;

    private TextView tvMoviesGuideA;
    private TextView tvMoviesGuideB;

    /**
     * Guide text from the payload, shown in the first guide line by refreshView.
     */
    private String guide = "";
    private String backgroundUrl = "";

    private VideoListSwitchPages switchPage;
    private SignalView wifiSignal;
    private TextClock clock;

    private VerticalViewPager viewPager;

    /**
     * All cards in display order, recommendations first and then videos. The slices in pageList
     * are copies, so clearing this list leaves already built pages intact.
     */
    private final List<BaseData> dataAll = new ArrayList<>();

    /**
     * One list of cards per pager page. The adapter is built on this very list object, so it is
     * cleared and refilled in place and never reassigned.
     */
    private final List<List<BaseData>> pageList = new ArrayList<>();

    private ContentFragmentAdapter contentFragmentAdapter;

    private LocalBroadcastManager localBroadcastManager;

    private ControllerReceiver controllerReceiver;

    /**
     * Set the first time the window gains focus, so the first-screen statistic is reported once
     * per activity instance; onNewIntent does not reset it.
     */
    private boolean statisticFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logs.d(TAG, "DuerTime, onCreate:" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity_movies);
        // Views must be bound before initData, since parsing loads the background into grid_bg and
        // refreshView writes to the guide texts and the pager.
        initView();
        initData(getIntent());
        StatisticUtil.getInstance().setRenderEnd();
    }

    /**
     * Falls back to a fixed default image address when the payload gives none, so a directive that
     * has a payload always leaves backgroundUrl non-empty.
     */
    private String getBackgroundUrl(String params) {
        if (TextUtils.isEmpty(params)) {
            return
                    "http://images.example/d4fc4b3df5dc222832ca2d728fba5a82-2018-09-20-14-40-10.png";
        }
        return params;
    }

    private void initView() {
        tvMoviesGuideA = findViewById(R.id.movies_guide_a);
        tvMoviesGuideB = findViewById(R.id.movies_guide_b);

        // A positive title alignment from the assistant config becomes the start margin of the
        // first guide line; zero, a negative value or a missing config keeps the layout's own
        // margin. The cast requires the guide view's parent to be a RelativeLayout.
        final IVideoListPageConfig pageConfig = AssistantApi.getConfig().getVideoListPageConfig();
        if (pageConfig != null && pageConfig.getTitleAlignment() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvMoviesGuideA.getLayoutParams();
            params.setMarginStart(pageConfig.getTitleAlignment());
        }
        switchPage = findViewById(R.id.switch_page);
        viewPager = findViewById(R.id.vertical_viewpager);

        // The adapter is handed pageList itself while it is still empty, which is why refreshView
        // must notify it once refreshPagingData has filled the list.
        contentFragmentAdapter = new ContentFragmentAdapter(getSupportFragmentManager(), pageList);
        wifiSignal = findViewById(R.id.wifi_signal);
        clock = findViewById(R.id.tv_clock);

        // Keeps the page label in the switch control in step with the page shown, however the page
        // was changed.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                switchPage.setPageText(CardCoordinateUtils.getTagIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * A query extra is handed to getDataFromWeb, and no paging or view refresh happens on that
     * path here. Otherwise the DCS_DIRECTIVE extra is parsed, paged and shown in that order:
     * refreshPagingData reads dataAll, and refreshView returns early while pageList is empty.
     */
    private void initData(Intent intent) {
        String query = intent.getStringExtra("query");
        if (query != null) {
            getDataFromWeb(query);
        } else {
            String dcsData = intent.getStringExtra("DCS_DIRECTIVE");
            parseDCSData(dcsData);
            refreshPagingData();
            refreshView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Reset first, because parseDCSData clears dataAll only when the new payload has
        // recommendations and otherwise appends videos, so cards from the earlier intent would mix
        // in.
        resetViewData();
        initData(intent);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !statisticFlag) {
            statisticFlag = true;
            StatisticUtil.getInstance().setFirstScreenEnd();
            StatisticUtil.getInstance().reportFlow();
        }
    }

    /**
     * 播放的序号事件的响应
     */
    public void onReceiveIndex(int index) {
        // -1 is the receiver's marker for a missing index. The card is found by a view tag equal
        // to the index inside the current page's RecyclerView, so an index not laid out on that
        // page does nothing.
        if (index == -1) {
            return;
        }
        if (contentFragmentAdapter == null) {
            return;
        }
        CardFragment curPageFragment = contentFragmentAdapter.getCurrentFragment();
        if (curPageFragment == null) {
            return;
        }
        CardRecyclerView recyclerView = curPageFragment.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        View itemView = recyclerView.findViewWithTag(index);
        if (itemView == null) {
            return;
        }
        // Focus moves before the click so that the highlighted card and the clicked card are the
        // same.
        itemView.requestFocus();
        itemView.performClick();
    }

    /**
     * 播放的序号事件的响应
     */
    public void onReceiveIndex(int x, int y) {
        // Both coordinates must be present. A broadcast that carries only one of them still
        // reaches this method and stops here.
        if (x == -1 || y == -1) {
            return;
        }
        if (contentFragmentAdapter == null) {
            return;
        }
        CardFragment curPageFragment = contentFragmentAdapter.getCurrentFragment();
        if (curPageFragment == null) {
            return;
        }
        CardRecyclerView recyclerView = curPageFragment.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        // getIndexFromXY receives (y, x), and the receiver passes the row as x and the column as
        // y, so keep both orders together. The topic cards stand at the start of the first page.
        View itemView = recyclerView.findViewWithTag(CardCoordinateUtils.getIndexFromXY(y, x,
                viewPager.getCurrentItem() == 0 ? recommendListsSize : 0));
        if (itemView == null) {
            return;
        }
        itemView.requestFocus();
        itemView.performClick();
    }

    private void getDataFromWeb(String query) {

    }

    public void onReceivePages(int pages) {
    }

    public void onReceivePlayMode(int index, String play) {
    }

    /**
     * Turns broadcasts on the UI controller action into calls on the activity. The TYPE_EXTRA
     * string picks the command, and an intent that is missing or has no type is ignored.
     */
    public final class ControllerReceiver extends BroadcastReceiver {
        private static final String TAG = "ControllerReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String type = intent.getStringExtra("TYPE_EXTRA");
            if (type == null) {
                return;
            }
            switch (type) {
                case "GotoItem":
                    int gotoItem = intent.getIntExtra("INDEX_EXTRA", -1);
                    if (gotoItem != -1) {
                        onReceiveIndex(gotoItem);
                    }
                    Log.i(TAG, "gotoItem = " + gotoItem);
                    break;
                // Page commands are passed on as codes: -1001 for next, -1002 for previous, and
                // GotoPage falls back to -3 when no index is sent.
                case "NextPage":
                    onReceivePages(-1001);
                    break;
                case "PreviousPage":
                    onReceivePages(-1002);
                    break;
                case "GotoPage":
                    int index = intent.getIntExtra("INDEX_EXTRA", -3);
                    onReceivePages(index);
                    break;
                // With play mode UI_ITEM_PLAY the call goes to onReceivePlayMode, even when the
                // index is -1. Any other or absent mode behaves like GotoItem and selects the card
                // by its index.
                case "ClickLink":
                    int clickIndex = intent.getIntExtra("INDEX_EXTRA", -1);
                    String play = intent.getStringExtra("PLAY_EXTRA");
                    if (!TextUtils.isEmpty(play) && play.equals("UI_ITEM_PLAY")) {
                        onReceivePlayMode(clickIndex, play);
                        Log.i(TAG, "clicklink # mode with play :" + clickIndex);
                    } else {
                        if (clickIndex != -1) {
                            onReceiveIndex(clickIndex);
                        }
                        Log.e(TAG, "baseActivity_index=" + clickIndex + ";play=" + play);
                    }
                    break;
                case "columnRow":
                    int row = intent.getIntExtra("ROW_INDEX_EXTRA", -1);
                    int col = intent.getIntExtra("COL_INDEX_EXTRA", -1);
                    // Sent on when either coordinate is present, while onReceiveIndex(int, int)
                    // acts only when both are.
                    if (row != -1 || col != -1) {
                        onReceiveIndex(row, col);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same merge as parseDCSData but for a VideoData source: scores are only normalized, thumbnail
     * addresses are kept as given, and guide changes only when the new value is non-null.
     */
    private void parseWebData(VideoData videoData) {
        if (videoData.getRecommendLists() != null) {
            List<Recommends> recommendList = videoData.getRecommendLists();
            if (recommendList != null) {
                recommendListsSize = recommendList.size();
                // Every recommendation is told the size of the whole block; for example, three
                // entries each get 3.
                for (Recommends recommends : recommendList) {
                    recommends.setRecommendsSize(recommendListsSize);
                }
                dataAll.clear();
                dataAll.addAll(recommendList);
            }
        }

        if (videoData.getVideos() != null) {
            List<Videos> allVideo = videoData.getVideos();
            if (allVideo != null) {
                revertFloat(allVideo);
                dataAll.addAll(allVideo);
                videosSize = allVideo.size();
            }
        }

        if (videoData.getGuide() != null) {
            guide = videoData.getGuide();
        }
    }

    /**
     * The directive must be JSON with a top-level object, and only its payload member is read.
     * Without a payload, the lists, the guide and backgroundUrl keep their current values, and any
     * backgroundUrl still set is loaded again.
     */
    private void parseDCSData(String dcsData) {
        JSONObject rootNode = JSONObject.parseObject(dcsData);
        JSONObject payloadNode = rootNode.getJSONObject("payload");
        if (payloadNode != null) {
            VideoPayload payload = JSON.parseObject(payloadNode.toJSONString(), VideoPayload.class);
            List<Recommends> recommendList = payload.getRecommendLists();
            if (recommendList != null) {
                recommendListsSize = recommendList.size();
                for (Recommends recommends : recommendList) {
                    recommends.setRecommendsSize(recommendListsSize);
                }
                dataAll.clear();
                dataAll.addAll(recommendList);
            }
            List<Videos> allVideo = payload.getVideos();
            if (allVideo != null) {
                // Directive videos get both score normalization and the sized thumbnail address. A
                // score that does not parse throws and stops the whole parse.
                revertData(allVideo);
                dataAll.addAll(allVideo);
                videosSize = allVideo.size();
            }
            guide = payload.getGuide();
            backgroundUrl = getBackgroundUrl(payload.getBackgroundUrl());
        }
        if (!TextUtils.isEmpty(backgroundUrl)) {
            final ImageView background = findViewById(R.id.grid_bg);
            // A ViewTarget on grid_bg sets the drawable on the image view once it has loaded;
            // Glide.with(this) ties the request to this activity.
            Glide.with(this).load(backgroundUrl).into(new ViewTarget<View, Drawable>(background) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    background.setImageDrawable(resource);
                }
            });

        }
    }

    /**
     * Splits dataAll into pages using DataPagingUtils. The first page takes firstPageItemCount
     * cards from the front, the last page takes lastPageItemCount cards from the end, and each
     * page in between takes 12 cards from its start index. With only one page, just the first-page
     * slice is used.
     */
    private void refreshPagingData() {
        if (dataAll.isEmpty()) {
            return;
        }

        int pageCount = DataPagingUtils.getPageCount(dataAll, recommendListsSize);
        int allCount = DataPagingUtils.getCount(dataAll);
        int firstPageItemCount = DataPagingUtils.getFirstPageCount(dataAll, recommendListsSize);
        int lastPageItemCount = DataPagingUtils.getLastPageCount(dataAll, recommendListsSize);

        pageList.clear();
        for (int i = 1; i <= pageCount; i++) {
            List<BaseData> pageData;

            if (i == 1) {
                // Each slice is copied because subList views become invalid once dataAll is
                // cleared for the next intent.
                pageData = new ArrayList<>(dataAll.subList(0, firstPageItemCount));
            } else if (i == pageCount) {
                // Example: 30 cards with 8 on the last page give subList(22, 30).
                pageData = new ArrayList<>(dataAll.subList(allCount - lastPageItemCount, allCount));
            } else {
                // middle pages hold 12 cards each
                pageData = new ArrayList<>(dataAll.subList(DataPagingUtils.getPageStartIndex(dataAll, recommendListsSize, i),
                        DataPagingUtils.getPageStartIndex(dataAll, recommendListsSize, i) + 12));
            }
            pageList.add(pageData);
        }
    }

    private void refreshView() {
        // Does nothing while there are no pages, leaving the guide texts and the pager as they
        // are.
        if (pageList.isEmpty()) {
            return;
        }
        tvMoviesGuideA.setText(guide);
        tvMoviesGuideB.setText(getGuideTips());
        viewPager.setAdapter(contentFragmentAdapter);
        viewPager.setSlide(false);
        contentFragmentAdapter.notifyDataSetChanged();
        switchPage.setVisibility(View.VISIBLE);
        // The switch control counts pages from 1 and the pager counts items from 0: selecting page
        // 3 shows item 2, and item 0 reports page 1.
        switchPage.setSwitchPageAdapter(new VideoListSwitchPages.OnSwitchPageAdapter() {
            @Override
            public int getPageCount() {
                return pageList.size();
            }

            @Override
            public void setPageSelect(int page) {
                viewPager.setCurrentItem(page - 1);
            }

            @Override
            public int getCurrentPageNum() {
                return viewPager.getCurrentItem() + 1;
            }
        });
    }

    private void revertData(List<Videos> videoList) {
        // Directive videos need both steps, while parseWebData uses only revertFloat.
        revertFloat(videoList);
        revertUrl(videoList);
    }

    /**
     * Rewrites each score in Float form; for example, "8" becomes "8.0" and "7.50" becomes "7.5".
     */
    private void revertFloat(List<Videos> videoList) {
        for (Videos videos : videoList) {
            float score = Float.parseFloat(videos.getScore());
            videos.setScore(String.valueOf(score));
        }
    }

    /**
     * Removes every ".jpg" in the address and then appends the size suffix, so "a/b.jpg" becomes
     * "a/b_260_360.jpg". A null thumbnail address throws.
     */
    private void revertUrl(List<Videos> videoList) {
        for (Videos videos : videoList) {
            String url = videos.getThumbUrl();
            url = url.replace(".jpg", "");
            url += "_260_360.jpg";
            videos.setThumbUrl(url);
        }
    }

    /**
     * Hides the page switch, the signal and the clock, and empties all card data and counts before
     * a new intent is loaded. The guide and backgroundUrl fields are left for the next parse to
     * replace.
     */
    private void resetViewData() {
        tvMoviesGuideA.setText("");
        tvMoviesGuideB.setText("");
        switchPage.setVisibility(View.INVISIBLE);
        wifiSignal.setVisibility(View.INVISIBLE);
        clock.setVisibility(View.INVISIBLE);
        dataAll.clear();
        pageList.clear();
        recommendListsSize = 0;
        videosSize = 0;
        // Notified after clearing so that the adapter sees the emptied pageList.
        contentFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and dropped on pause. localBroadcastManager
        // is first set here, and onPause relies on it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION");
        controllerReceiver = new ControllerReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(controllerReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wifiSignal != null) {
            wifiSignal.unregister();
        }
        localBroadcastManager.unregisterReceiver(controllerReceiver);
    }

    /**
     * Second guide line: a fixed phrase around videosSize, the count from the last parse.
     */
    private String getGuideTips() {
        return "共" + videosSize + "部影片";
    }

    /**
     * Shows again the three views that resetViewData hides; refreshView on its own restores only
     * the page switch.
     */
    public void visibleSetting() {
        switchPage.setVisibility(View.VISIBLE);
        wifiSignal.setVisibility(View.VISIBLE);
        clock.setVisibility(View.VISIBLE);
    }
}
