/*
 * Shows the detail page for one video-on-demand title and controls access to its playback. The
 * title id comes from the launching intent. A detail request fills the text fields and poster, and
 * on success it chains a second request for the title's playback entries. A hot-titles request
 * fills a horizontal row, and clicking an item there reloads the detail for that item. Every
 * onResume refreshes the device's purchase records. Pressing play checks the price against those
 * records: priced titles not yet bought open a payment dialog, and free or bought titles open the
 * player directly or an episode grid first. Fields set by these asynchronous callbacks are the
 * state that the click handlers later read.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.ConsumeBean;
import com.rennolix.wanchuan.iptv3.bean.VideoPosterBean;
import com.rennolix.wanchuan.iptv3.bean.VodVideoBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VodDetailActivity extends BaseActivity {

    /**
     * Id of the title being shown. It falls back to -1 when the intent has no extra. Clicking a
     * hot item overwrites it, and the click-rate update sends it.
     */
    private int vodId;
    /**
     * Currency symbol from the app settings. It decides the price format: a symbol containing
     * "VND" goes after a formatted number, and any other symbol is put in front of the raw price.
     */
    private String priceSymbol;
    /**
     * Intent extra key, written by createIntent and read in initView.
     */
    private static final String VIDEO_ID = "VIDEO_ID";
    /**
     * Purchase records for this device. The field is null until the first GetConsume response
     * arrives. Each response replaces the whole list, and a parse failure leaves the previous
     * value in place.
     */
    private List<ConsumeBean> consumeBeanList;


    /**
     * Builds the launch intent, carrying the title id under VIDEO_ID for initView to read.
     */
    public static Intent createIntent(Context context, int videoId) {
        return new Intent(context, VodDetailActivity.class).putExtra(VIDEO_ID, videoId);
    }

    /**
     * Detail of the current title, set only when the detail request returns at least one non-null
     * item. onClick can use it without a null check because mVodVideoBeanList is filled only by
     * the request that this same success path starts.
     */
    private VideoPosterBean lCurVideoPosterBean;
    @BindView(R.id.tv_btn_play)
    TextView mTvBtnPlay;
    @BindView(R.id.tv_video_name)
    TextView mTvVideoName;
    @BindView(R.id.tv_video_area)
    TextView mTvVideoArea;
    @BindView(R.id.tv_video_price)
    TextView mTvVideoPrice;
    @BindView(R.id.tv_video_type)
    TextView mTvVideoType;
    @BindView(R.id.tv_video_director)
    TextView mTvVideoDirector;
    @BindView(R.id.tv_protagonist)
    TextView mTvProtagonist;
    @BindView(R.id.tv_video_duration)
    TextView mTvVideoDuration;
    @BindView(R.id.tv_video_introduce)
    TextView mTvVideoIntroduce;
    @BindView(R.id.tv_rv_hot)
    TvRecyclerView mTvRvHot;
    @BindView(R.id.tv_video_poster)
    ImageView mTvVideoPoster;
    @BindView(R.id.tv_video_release_date)
    TextView mTvVideoReleaseDate;

    @BindString(R.string.area)
    String mAreaStr;
    @BindString(R.string.director)
    String mDirectorStr;
    @BindString(R.string.duration)
    String mDurationStr;
    @BindString(R.string.protagonist)
    String mProtagonistStr;
    @BindString(R.string.type)
    String mTypeStr;
    @BindString(R.string.vod_price)
    String mPriceStr;
    @BindString(R.string.release_date)
    String mReleaseDate;

    /**
     * Playback entries for the current title, with null items removed. It stays null until
     * GetVodUrl answers. Its size chooses between playing at once and showing the episode grid.
     */
    private List<VodVideoBean> mVodVideoBeanList;//播放列表：影剧用

    /**
     * Mirrors the hot adapter's data so that a click position can be turned back into a title id.
     * Both lists are appended together, which keeps their positions aligned.
     */
    private final List<VideoPosterBean> mHotVideoPosterBeanList = new ArrayList<>();

    private HotAdapter mHotAdapter;

    @Override
    protected void initView() {
        // With no extra, the detail request is sent with ids=-1.
        vodId = getIntent().getIntExtra(VIDEO_ID, -1);
        setContentView(R.layout.activity_vod_detail);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        TextView tvTitleName = findViewById(R.id.activity_title_name);
        tvTitleName.setText(getResources().getString(R.string.video_detail));
        initHotVideoView();
    }

    @Override
    protected void initListener() {
        initHotVideoListener();
    }

    @Override
    protected void initData() {
        // Read before the detail request starts, so the success callback can format the price.
        priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
        getVideoDetailData();
        getHotVideoData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up purchases made while this screen was in the
        // background.
        getConsumeData();
    }

    private void getConsumeData() {
        String url = mIptvSP.getUrl("GetConsume") + "?mac=" + IptvUtil.getMacAddress(this);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Parses the body as a JSON array of ConsumeBean. Any exception is only
                    // printed, so the list keeps its older contents.
                    consumeBeanList = new Gson().fromJson(response.body().string(), new TypeToken<List<ConsumeBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpUtil.sendOkHttpRequest(url, callback);
    }

    /**
     * 按当前 vodId 获取影片详细信息
     */
    private void getVideoDetailData() {
        // Unlike the hot-list request, the query here is part of the string given to getUrl rather
        // than appended after it.
        OkGo.<List<VideoPosterBean>>get(mIptvSP.getUrl("GetVod?ids=" + vodId))
                .tag(this)
                .execute(new AbsCallback<List<VideoPosterBean>>() {

                    @Override
                    public List<VideoPosterBean> convertResponse(Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<VideoPosterBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<VideoPosterBean>> response) {
                        List<VideoPosterBean> list = response.body();
                        if (null != list) {
                            // Removes every null entry, so list.get(0) below is a real bean and
                            // not a null placeholder.
                            list.removeAll(Collections.singleton(null));
                            if (!list.isEmpty()) {
                                lCurVideoPosterBean = list.get(0);
                                // Fetches the playback entries by the returned bean's id rather
                                // than by the vodId field.
                                playVodVideoData(lCurVideoPosterBean.getId());
                                // The poster is cached on disk as the decoded resource but kept
                                // out of the memory cache. The same error image is used both while
                                // loading and on failure.
                                Glide.with(VodDetailActivity.this)
                                        .load(mIptvSP.getImagePath(lCurVideoPosterBean.getPosterImage()))
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.mipmap.img_err_video_poster)
                                        .error(R.mipmap.img_err_video_poster)
                                        .into(mTvVideoPoster);

                                // Language index 0 shows getName_1 and any other index shows
                                // getName. openPlayer and HotAdapter apply the same rule.
                                if (mIptvSP.getSelectLanguage() == 0) {
                                    mTvVideoName.setText(lCurVideoPosterBean.getName_1());
                                } else {
                                    mTvVideoName.setText(lCurVideoPosterBean.getName());
                                }
                                mTvVideoArea.setText(MessageFormat.format("{0} {1}", mAreaStr, lCurVideoPosterBean.getArea()));
                                // Example: with symbol "VND", the price string goes through
                                // WebTag.numberOfFormatShow and then " VND" is appended. With
                                // symbol "$" and price 12.5, the text becomes the price label
                                // followed by "$12.5".
                                if (priceSymbol.contains("VND")) {
                                    mTvVideoPrice.setText(MessageFormat.format("{0} {1}", mPriceStr, WebTag.numberOfFormatShow(String.valueOf(lCurVideoPosterBean.getPrice())) + " " + priceSymbol));
                                } else {
                                    mTvVideoPrice.setText(MessageFormat.format("{0} {1}", mPriceStr, priceSymbol + lCurVideoPosterBean.getPrice()));
                                }
                                mTvVideoType.setText(MessageFormat.format("{0} {1}", mTypeStr, lCurVideoPosterBean.getTypeName()));
                                mTvVideoDirector.setText(MessageFormat.format("{0} {1}", mDirectorStr, lCurVideoPosterBean.getDirector()));
                                mTvProtagonist.setText(MessageFormat.format("{0} {1}", mProtagonistStr, lCurVideoPosterBean.getActors()));
                                mTvVideoReleaseDate.setText(MessageFormat.format("{0} {1}", mReleaseDate, lCurVideoPosterBean.getScreenTime()));
                                // The duration row is filled from getYear and then hidden straight
                                // away, so it takes no space in the layout.
                                mTvVideoDuration.setText(MessageFormat.format("{0} {1}", mDurationStr, lCurVideoPosterBean.getYear()));
                                mTvVideoDuration.setVisibility(View.GONE);
                                mTvVideoIntroduce.setText(lCurVideoPosterBean.getIntroduction());
                                // Enabled only once a title's detail has been shown.
                                mTvBtnPlay.setEnabled(true);
                            }
                        }
                    }
                });
    }

    /**
     * The parameter shadows the vodId field. The value it receives is the detail bean's id.
     */
    private void playVodVideoData(int vodId) {
        OkGo.<List<VodVideoBean>>get(mIptvSP.getUrl("GetVodUrl?vodId=" + vodId))
                .tag(this)
                .execute(new AbsCallback<List<VodVideoBean>>() {

                    @Override
                    public List<VodVideoBean> convertResponse(Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<VodVideoBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<VodVideoBean>> response) {
                        // Each response replaces the previous list. After a title switch, the old
                        // entries remain until this callback runs.
                        mVodVideoBeanList = response.body();
                        if (mVodVideoBeanList != null) {
                            mVodVideoBeanList.removeAll(Collections.singleton(null));
                        }
                    }
                });
    }

    private String getVodProgramTotalTime(String defTime) {
        final String[] totalTime = {" "};
        try {
            final MediaPlayer myMediaPlayer = new MediaPlayer();
            myMediaPlayer.reset();
            String lUrl = "http://203.0.113.10:8030/iptv2/vod/ironMan.mp4";
            myMediaPlayer.setDataSource(lUrl);
            myMediaPlayer.prepareAsync();
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int mediaTime = myMediaPlayer.getDuration();
                    totalTime[0] = IptvUtil.formatPlayTime(mediaTime);
                    Log.e(TAG, "vod prg time == " + totalTime[0]+" and timeMills = " + mediaTime);
                    myMediaPlayer.start();
                    myMediaPlayer.stop();
                    myMediaPlayer.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalTime[0];

    }

    @OnClick(R.id.tv_btn_play)
    public void onClick() {
        // No entries yet, or an empty reply, shows a toast instead of playing.
        if (mVodVideoBeanList == null || mVodVideoBeanList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.vod_no_video), Toast.LENGTH_SHORT).show();
        } else {
            // The click is counted before the price check, so it is counted even when the payment
            // dialog is cancelled.
            updateClickRate(vodId);
            // compareTo ignores scale, so a price of 0.00 counts as free. Only a positive price
            // with no matching purchase record asks for payment.
            if (lCurVideoPosterBean.getPrice().compareTo(BigDecimal.ZERO) > 0 && !curProgIsPaid()) {
                showSubmitDialog(lCurVideoPosterBean);
            } else {
                selectOrPlay();
            }
        }
    }
    /**
     * Linear scan of the purchase records. A match needs typeId 2, a consumeId equal to the
     * current title's id, and isTimeout false. A null or empty list returns false, which means not
     * paid.
     */
    private boolean curProgIsPaid() {
        boolean flag = false;
        if (consumeBeanList != null && consumeBeanList.size() > 0) {
            for (ConsumeBean bean : consumeBeanList) {
                if (bean.getTypeId() == 2 && lCurVideoPosterBean.getId() == bean.getConsumeId() && !bean.isTimeout()){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    private void showSubmitDialog(final VideoPosterBean bean) {
        // The prompt always places the symbol before the raw price, whatever the symbol is, and
        // rereads the symbol from settings.
        String message = MessageFormat.format(getResources().getString(R.string.live_package_dialog_content), BaseApplication.getInstance().getSettings().getSymbol() + bean.getPrice());
        Dialog dialog = new Dialog(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The content is swapped in on the window after show(), and the buttons are then looked up
        // in that layout.
        window.setContentView(R.layout.layout_vod_select_play_dialog);

        TextView dialogEnterButton = window.findViewById(R.id.dialogEnterButton);
        TextView dialogCancelButton = window.findViewById(R.id.dialogCancelButton);
        TextView dialogContentTextView = window.findViewById(R.id.dialogContentTextView);
        dialogContentTextView.setText(message);
        // Confirming starts the payment request and closes the dialog at once. The outcome is
        // reported later by toast.
        dialogEnterButton.setOnClickListener(view -> {
            payForPlay(bean);
            dialog.dismiss();
        });
        dialogCancelButton.setOnClickListener(view -> dialog.dismiss());
    }
    private void payForPlay(VideoPosterBean bean) {
        // typeId=2 is the same value curProgIsPaid matches, so a recorded purchase will be found
        // on the next refresh.
        String url = mIptvSP.getUrl("AddConsume") + "?mac=" + IptvUtil.getMacAddress(this) +
                "&consumeId=" + bean.getId() + "&typeId=2";
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(VodDetailActivity.this, getResources().getString(R.string.pay_faild), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is decoded as a JSON string. For example, a body of "200" in quotes
                    // yields 200.
                    String result = new Gson().fromJson(response.body().string(), new TypeToken<String>(){}.getType());
                    Log.d(TAG, "pay result " + result);
                    // The toasts and the player launch are posted to the main thread from the
                    // network callback.
                    runOnUiThread(() -> {
                        if (result.equals("200")) {
                            Toast.makeText(VodDetailActivity.this, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                            // The refresh runs asynchronously, so selectOrPlay does not wait for
                            // it. Playback goes ahead on this reply alone.
                            getConsumeData();
                            selectOrPlay();
                        } else if (result.equals("100")) {
                            Toast.makeText(VodDetailActivity.this, getResources().getString(R.string.pay_has_paid), Toast.LENGTH_SHORT).show();
                            getConsumeData();
                            selectOrPlay();
                        } else if (result.equals("300")) {
                            Toast.makeText(VodDetailActivity.this, getResources().getString(R.string.pay_no_money), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VodDetailActivity.this, getResources().getString(R.string.pay_faild), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpUtil.sendOkHttpRequest(url, callback);
    }
    private void updateClickRate(int vodId) {
        String url = mIptvSP.getUrl("UpdateVodClickRate") + "?vodId=" + vodId;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is unused, but closing the response releases its connection.
                response.close();
            }
        };
        HttpUtil.sendOkHttpRequest(url, callback);
    }

    /**
     * 进入电影放映界面
     *
     * @param pos 默认的剧集数
     */
    private void openPlayer(int pos) {
        Intent intent;
        // A player flag of 1 picks VodPlayerIjkActivity. Any other value picks VodPlayerActivity.
        if (BaseApplication.getInstance().getSettings().getPlayerFlag() == 1) {
            intent = new Intent(this, VodPlayerIjkActivity.class);
        } else {
            intent = new Intent(this, VodPlayerActivity.class);
        }
        if (mIptvSP.getSelectLanguage() == 0) {
            intent.putExtra("vod_program_name", lCurVideoPosterBean.getName_1());
        } else {
            intent.putExtra("vod_program_name", lCurVideoPosterBean.getName());
        }
        // The chosen index tells the player which entry of the passed list to start with.
        intent.putExtra("vod_program_index", pos);
        // Copies the entries into an ArrayList of Parcelable, as putParcelableArrayListExtra
        // requires.
        ArrayList<Parcelable> parcelers = new ArrayList<>(mVodVideoBeanList);
        intent.putParcelableArrayListExtra("vod_program_urls", parcelers);
        startActivity(intent);
    }

    private void selectOrPlay() {
        // More than one entry offers the episode grid first. A single entry starts playing index 0
        // at once.
        if (mVodVideoBeanList.size() > 1)
            showSelectNumDialog();
        else openPlayer(0);
    }

    private void showSelectNumDialog() {
        // The builder's dialog is shown, and its window content is then replaced by the episode
        // grid layout.
        AlertDialog mAlertDialog = new AlertDialog.Builder(this).show();
        Window window = mAlertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.dialob_select_vod_num);
        GridView gridView = window.findViewById(R.id.num_grid_view);
        VodNumGridAdapter numGridAdapter = new VodNumGridAdapter();
        gridView.setAdapter(numGridAdapter);
        // The grid position is passed straight through as the index of the entry to play.
        gridView.setOnItemClickListener((parent, view, position, id) -> openPlayer(position));
    }

    private class VodNumGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Zero items when no playback list has arrived.
            return (mVodVideoBeanList != null) ? mVodVideoBeanList.size() : 0;
        }

        @Override
        public VodVideoBean getItem(int position) {
            // The modulo keeps the index inside the list. Since getCount equals the list size, it
            // is the identity here.
            return (mVodVideoBeanList != null) ? mVodVideoBeanList.get(position % mVodVideoBeanList.size()) : null;
        }

        @Override
        public long getItemId(int position) {
            VodVideoBean item = getItem(position);
            // Falls back to id 0 when there is no list.
            return item != null ? item.getId() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VodVideoBean item = getItem(position);
            // A fresh TextView is built on every call, and convertView is not reused.
            TextView textView = new TextView(VodDetailActivity.this);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColorStateList(R.color.color_list_item));
            textView.setBackgroundResource(R.drawable.bg_num_item);
            // Vertical padding is a third of the text size. For example, 30px text gives 10px
            // above and 10px below.
            int r = (int) textView.getTextSize() / 3;
            textView.setPadding(0, r, 0, r);
            // Shows the entry's number as the cell label.
            textView.setText("" + item.getNumber());
            return textView;
        }
    }

    private void initHotVideoView() {
        mHotAdapter = new HotAdapter();
        mTvRvHot.setAdapter(mHotAdapter);
        // A horizontal grid with a span of 1 lays the hot titles out in one row.
        mTvRvHot.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
    }

    private void initHotVideoListener() {
        mTvRvHot.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Switching titles only resets vodId and reloads the detail. The detail callback
                // then refetches the playback list, while the purchase records are left as they
                // are.
                vodId = mHotVideoPosterBeanList.get(position).getId();
                getVideoDetailData();
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                if (itemView != null) {
                    // The focused item's view is made invisible and shown again when it loses
                    // focus.
                    itemView.setVisibility(gainFocus ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    private void getHotVideoData() {
        // Asks for hot titles, identified by this device's MAC address.
        OkGo.<List<VideoPosterBean>>get(mIptvSP.getUrl("GetVod") + "?isHot=1&mac=" + IptvUtil.getMacAddress(getApplicationContext()))
                .tag(this)
                .execute(new AbsCallback<List<VideoPosterBean>>() {


                    @Override
                    public List<VideoPosterBean> convertResponse(Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<VideoPosterBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<VideoPosterBean>> response) {
                        List<VideoPosterBean> list = response.body();

                        if (null != list) {
                            list.removeAll(Collections.singleton(null));
                            if (!list.isEmpty()) {
                                // Appended to both the mirror list and the adapter, so click
                                // positions map onto the same beans.
                                mHotVideoPosterBeanList.addAll(list);
                                mHotAdapter.addData(list);
                            }
                        }
                    }
                });
    }

    private final class HotAdapter extends BaseQuickAdapter<VideoPosterBean, BaseViewHolder> {
        HotAdapter() {
            super(R.layout.item_hot_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoPosterBean item) {
            // mContext comes from BaseQuickAdapter. The cache options and error image match the
            // detail poster's.
            Glide.with(mContext)
                    .load(mIptvSP.getImagePath(item.getPosterImage()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.img_err_video_poster)
                    .error(R.mipmap.img_err_video_poster)
                    .into((ImageView) helper.getView(R.id.iv_hot_video_poster));
            if (mIptvSP.getSelectLanguage() == 0){
                helper.setText(R.id.tv_hot_video_name, item.getName_1());
            } else {
                helper.setText(R.id.tv_hot_video_name, item.getName());
            }

        }
    }

    /**
     * Messages routed here are ignored. This screen updates only from its own request callbacks.
     */
    @Override
    public void refreshUI(Message message) {

    }
}
