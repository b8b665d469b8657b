/*
 * Shows the pictures of one scenery entry as a rotating banner, with the entry's name as the title
 * and the description of the current page below. initData reads the list and name that
 * SceneryActivity puts in the Intent, shows the first description and then sets up the banner, so
 * initView must already have bound the views. Each page change updates the description, and
 * automatic rotation starts only when there is more than one picture.
 */
package com.rennolix.wanchuan.iptv3.activity.scenery;

import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.SceneryDetailViewHolder;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

import java.util.ArrayList;
import java.util.List;

public class SceneryDetailActivity extends BaseActivity {

    private Context context;

    private MZBannerView mzBannerView;
    private TextView detailTextView;
    private TextView titleTextView;
    List<SceneryItem.ItemsBean> itemsBeanList = new ArrayList<>();

    @Override
    protected void initData() {
        itemsBeanList = getIntent().getParcelableArrayListExtra("key_scenery_list");
        sceneryName = getIntent().getStringExtra("key_scenery_name");
        // The title size is set in raw pixels from the text_size_48 dimension.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_48));
        titleTextView.setText(sceneryName);
        // SceneryActivity starts this screen only with a non-empty list, and index 0 depends on
        // that.
        setTextData(0);
        initPpt();
    }

    /**
     * With language setting 0 the text comes from getDescription_1, and otherwise from
     * getDescription; a null or empty description hides the text view instead of showing a blank
     * box.
     */
    private void setTextData(int position) {
        if (mIptvSP.getSelectLanguage() == 0) {
            if (itemsBeanList.get(position).getDescription_1() == null || itemsBeanList.get(position).getDescription_1().equals("")) {
                detailTextView.setVisibility(View.GONE);
            } else {
                detailTextView.setVisibility(View.VISIBLE);
                detailTextView.setText(itemsBeanList.get(position).getDescription_1());
            }
        } else {
            if (itemsBeanList.get(position).getDescription() == null || itemsBeanList.get(position).getDescription().equals("")) {
                detailTextView.setVisibility(View.GONE);
            } else {
                detailTextView.setVisibility(View.VISIBLE);
                detailTextView.setText(itemsBeanList.get(position).getDescription());
            }
        }

    }

    private String sceneryName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scenery_detail);
        context = getApplicationContext();

        mzBannerView = findViewById(R.id.scenery_detail_bg_image);
        detailTextView = findViewById(R.id.scenery_detail_text_view);
        titleTextView = findViewById(R.id.activity_title_name);
        findViewById(R.id.title_time_view).setVisibility(View.GONE);

    }

    private void initPpt() {
        // Pages change every 10000 ms once the banner is started.
        mzBannerView.setDelayedTime(10000);
        mzBannerView.setIndicatorVisible(false);
        mzBannerView.setBannerPageScrollListener((position) -> {
            // The modulo keeps the index inside the list for any position the banner reports; with
            // 3 pictures, position 4 gives index 1.
            setTextData(position % itemsBeanList.size());
        });

        mzBannerView.setPages(itemsBeanList, SceneryDetailViewHolder::new);
        // A single picture is left still, because rotating it would only repeat the same page.
        if (itemsBeanList.size() > 1) {
            startBgPPT();
        }
    }

    private void pauseBgPPT() {
        mzBannerView.pause();
    }

    private void startBgPPT() {
        mzBannerView.start();
    }


    @Override
    public void refreshUI(Message message) {

    }

    @Override
    protected void initListener() {

    }

}
