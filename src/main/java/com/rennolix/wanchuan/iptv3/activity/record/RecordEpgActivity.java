/*
 * Shows a three-pane recording browser: channels, then the recording dates of the selected
 * channel, then the programmes of the focused date. A programme click opens
 * RecEpgPrgPlayerActivity with the full programme list and the clicked index. initData loads
 * channels once. Dates are requested only after channel selection rests on one item for 500 ms,
 * from an endpoint chosen by the record mode setting. A reply is applied on the UI thread only if
 * mRecRequestSeq marks it newest; date 0 and its programmes are then shown. Focus or clicks on a
 * date copy its programmes into recordEpgPrgList, and prgDateSelectPosi stops one date being
 * reloaded.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgDateListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgNameListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.widget.tvrecyclerview.TvRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RecordEpgActivity extends BaseActivity {
    /**
     * Both are created with the activity and filled later through replaceData; the date adapter
     * instead takes recordEpgDateList in initAdapter.
     */
    private final RecEpgRecordPrgNameListAdapter recProgNameListAdapter = new RecEpgRecordPrgNameListAdapter();
    private final RecEpgRecordPrgListAdapter recEpgRecordPrgListAdapter = new RecEpgRecordPrgListAdapter();
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgNameListView;
    private TvRecyclerView tvRvRecordPrgDateListView;
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgListView;
    private final List<LiveTV> liveTVList = new ArrayList<>();  // recname
    /**
     * Dates from the newest applied reply; each entry carries its own programme list through
     * getData.
     */
    private final List<RecordEpgType> recordEpgDateList = new ArrayList<>();  // date
    /**
     * Programmes of the date at prgDateSelectPosi, copied out of recordEpgDateList and sent whole
     * to the player with the clicked index.
     */
    private final List<RecordEpgType.DataBean> recordEpgPrgList = new ArrayList<>();  // programme
    private RecEpgRecordPrgDateListAdapter recProgEpgDataListAdapter;
    private Context context;
    /**
     * Text view of the last selected channel item, kept so its focus colour can be reapplied when
     * the channel pane loses focus.
     */
    private TextView itemPrgNameText;
    /**
     * Index of the date whose programmes are shown, or -1 when there are no dates; a focus or
     * click on the same index is ignored.
     */
    private int prgDateSelectPosi = -1;
    /**
     * Written by the date RecyclerView's own focus listener, so it reflects the list as a whole
     * rather than any one item.
     */
    private boolean prgDateRvHasFocus = false;
    // Incremented for every recording request; only the latest request's response is applied.
    private int mRecRequestSeq;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_record_epg);
        context = getApplicationContext();

        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("activity_title_name_play_back");
        // A missing or empty title extra falls back to the rec menu string resource.
        if (title != null && !title.contentEquals("")) {
            TextView activityTitleTv = findViewById(R.id.activity_title_name);

            activityTitleTv.setText(title);
        } else {
            TextView activityTitleTv = findViewById(R.id.activity_title_name);

            activityTitleTv.setText(getResources().getString(R.string.main_menu_rec));
        }

        tvRvRecordPrgNameListView = findViewById(R.id.prog_list_view);
        tvRvRecordPrgDateListView = findViewById(R.id.record_date_list_view);
        tvRvRecordPrgListView = findViewById(R.id.record_prg_list_view);
    }

    @Override
    protected void initListener() {
        tvRvRecordPrgNameListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("----", "tvRvRecordPrgNameListView has Focus");
                } else { // 失去焦点时，选中的 item 栏目保持 focus 字体颜色
                    Log.e("----", "tvRvRecordPrgNameListView disappear Focus");
                    if (itemPrgNameText != null) {
                        itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));
                    }
                }
            }
        });

        tvRvRecordPrgDateListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Stored before logging so the item focus handler below can check whether focus
                // has left the date pane.
                prgDateRvHasFocus = hasFocus;
                if (hasFocus) {
                    Log.e("----", "-------0000000------- has Focus");
                } else {
                    Log.e("----", "-------0000000------- disappear Focus");
                }
            }
        });

        tvRvRecordPrgNameListView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // 未选中的 item 栏目，字体颜色设置为 default 颜色
                TextView itemText = itemView.findViewById(R.id.vod_type_item_text_view);
                itemText.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            // Last position handed to the delayed load; starts at -1 so the first real selection
            // always schedules one.
            private int mSelectedPosition = -1;

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                // Skips NO_POSITION and null views, since the text lookup below needs an item
                // view.
                if (position < 0 || itemView == null) {
                    return;
                }

                itemPrgNameText = itemView.findViewById(R.id.vod_type_item_text_view);
                itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));
                // 延迟加载，快速切换时只请求最后选中的节目
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    // Example: selection moves 0, 1, 2 within half a second; each move removes the
                    // pending runnable and posts it again, so only channel 2's dates are
                    // requested, 500 ms after the last move. Selecting the same position again
                    // does not restart the delay.
                    handler.removeCallbacks(loadRecordsRunnable);
                    handler.postDelayed(loadRecordsRunnable, 500);
                }
            }

            // Reads mSelectedPosition when it runs, not when posted, so it loads the latest
            // channel; it is built with the listener object, before any callback can post it.
            private final Runnable loadRecordsRunnable = () ->
                    getRecordTypeList(liveTVList.get(mSelectedPosition).getId());
        });

        tvRvRecordPrgDateListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                if (recordEpgDateList.size() > 0 && position != -1 &&
                        position < recordEpgDateList.size()) {
                    // A click on the date already shown returns early, so the programme list is
                    // not rebuilt.
                    if (prgDateSelectPosi == position) {
                        return;
                    } else {
                        prgDateSelectPosi = position;
                    }
                    // The programme list is refilled in place and handed to the adapter again.
                    recordEpgPrgList.clear();
                    recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                    recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                Log.e("----", "tvRvRecordPrgDateListView onItemViewFocusChanged and " +
                        "selection position == " + position + " gainFocus=== " +
                        (gainFocus ? "true" : "false"));
                // Same guards as the click path. Because each load sets prgDateSelectPosi to 0,
                // focusing date 0 right after a load returns here without rebuilding its
                // programmes.
                if (recordEpgDateList.size() > 0 && position != -1 &&
                        position < recordEpgDateList.size()) {
                    if (prgDateSelectPosi == position) {
                        return;
                    } else {
                        prgDateSelectPosi = position;
                    }
                    // Programmes are replaced only when this date has at least one; with none, the
                    // list stays as it was while prgDateSelectPosi moves to this date.
                    if (recordEpgDateList.get(position).getData() != null &&
                            recordEpgDateList.get(position).getData().size() > 0) {
                        recordEpgPrgList.clear();
                        recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                        recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                    }

                    // 设置录制节目列表的所属日期 item 获得焦点时的选中功能
                    if (gainFocus) {
                        // Marks the date adapter's selected row; this branch also runs only when
                        // the position differs from the one already shown.
                        recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                        Log.e("----", "tvRvRecordPrgDateListView \u83b7\u5f97\u7126\u70b9\uff0c\u8bbe\u7f6e\u9ed8\u8ba4\u9009\u4e2d\u4f4d\u7f6eposition==  " + position);
                    }
                    if (!gainFocus) {
                        // 失去焦点且已离开日期列表时，保留选中位置
                        if (!prgDateRvHasFocus && recProgEpgDataListAdapter != null &&
                                prgDateSelectPosi != -1) {
                            Log.e("----", "tvRvRecordPrgDateListView \u5931\u53bb\u7126\u70b9\uff0c\u540c\u65f6\u79bb\u5f00\u65e5\u671f\u5217\u8868view\uff0c\u8bbe\u7f6e\u79bb\u5f00\u9ed8\u8ba4\u9009\u4e2d\u4f4d\u7f6eposition==  " + position);
                            recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                        }
                    }
                }


            }
        });

        tvRvRecordPrgListView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }

                // The programme losing selection returns to normal scale while onItemSelected
                // grows the new one to 1.05.
                ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
            }

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }

                ViewCompat.animate(itemView).scaleX(1.05f).scaleY(1.05f).translationZ(1.0f).start();
            }

            @Override
            public void onItemClick(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                // Rejects -1 and indexes past the list, which showNoRecordDates or a new load may
                // have shrunk.
                if (recordEpgPrgList.size() > 0 && position != -1 &&
                        position < recordEpgPrgList.size()) {
                    Intent intent = new Intent();
                    // 需要指定播放的url节目列表位置
                    intent.putExtra("rec_program_index", position);
                    // 需要传递所有的播放url节目列表信息
                    ArrayList<RecordEpgType.DataBean> al = (ArrayList<RecordEpgType.DataBean>) recordEpgPrgList;
                    intent.putParcelableArrayListExtra("rec_program_urls", al);
                    // The application context is enough for setClass; startActivity is called on
                    // this activity.
                    intent.setClass(context, RecEpgPrgPlayerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Adapters must exist first, because getRecordTypeList and showNoRecordDates use
        // recProgEpgDataListAdapter without a null check.
        initAdapter();
        getRecProgList();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void initAdapter() {
        tvRvRecordPrgNameListView.setAdapter(recProgNameListAdapter);
        // Focus starts on the channel pane, the first pane of navigation.
        tvRvRecordPrgNameListView.requestFocus();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tvRvRecordPrgDateListView.setLayoutManager(layoutManager);
        tvRvRecordPrgDateListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_30), 0, true,
                false));
        // Built here because it needs the activity and the date list; the field is null until this
        // runs.
        recProgEpgDataListAdapter = new RecEpgRecordPrgDateListAdapter(this, recordEpgDateList);
        tvRvRecordPrgDateListView.setAdapter(recProgEpgDataListAdapter);

        tvRvRecordPrgListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_30), 30, true,
                false));
        tvRvRecordPrgListView.setAdapter(recEpgRecordPrgListAdapter);
    }

    private void getRecProgList() {
        // Stored URL under the GetRecTV key, sent without a query string.
        String url = mIptvSP.getUrl("GetRecTV");

        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(context, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which the check below sends to the
                    // toast branch.
                    List<LiveTV> recTvList = gson.fromJson(responseText, new TypeToken<List<LiveTV>>() {
                    }.getType());
                    runOnUiThread(() -> {

                        if (recTvList != null && recTvList.size() > 0) {
                            // No channel is selected here; dates are requested only from the
                            // delayed onItemSelected path of the channel pane.
                            liveTVList.addAll(recTvList);
                            recProgNameListAdapter.replaceData(liveTVList);
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // A body read or parse failure is only printed; no toast is shown and the
                    // channel pane stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getRecordTypeList(int liveId) {
        // The record mode setting only picks the endpoint; both replies are parsed as the same
        // List of RecordEpgType.
        String url;
        if (BaseApplication.getInstance().getSettings().getRecordMode() == 0) { // 0 普通录制接口
            url = mIptvSP.getUrl("GetRecProgram");
        } else { // 其他模式使用 EPG 录制接口
            url = mIptvSP.getUrl("GetEpgRecProgram");
        }

        // Incremented on the calling thread before sending. Example: requests 3 and 4 are in
        // flight and reply 3 arrives after 4 was issued; 3 differs from 4, so it is discarded.
        final int requestSeq = ++mRecRequestSeq;
        HttpUtil.sendOkHttpRequest(url + "?liveId=" + liveId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure empties the date and programme panes and shows the toast.
                runOnUiThread(() -> showNoRecordDates());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {

                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    List<RecordEpgType> recordEpgType = gson.fromJson(responseText, new TypeToken<List<RecordEpgType>>() {
                    }.getType());

                    runOnUiThread(() -> {
                        if (requestSeq != mRecRequestSeq) return;
                        if (recordEpgType != null && recordEpgType.size() > 0) {
                            recordEpgDateList.clear();
                            recordEpgDateList.addAll(recordEpgType);
                            // Date 0 is marked selected in the date adapter, matching
                            // prgDateSelectPosi set below.
                            recProgEpgDataListAdapter.setSelectPosition(0);
                            // The programme list and prgDateSelectPosi are always reset to
                            // date 0. The list stays empty when that date has no programmes.
                            recordEpgPrgList.clear();
                            prgDateSelectPosi = 0;
                            if (recordEpgType.get(0).getData() != null &&
                                    recordEpgType.get(0).getData().size() > 0) {
                                recordEpgPrgList.addAll(recordEpgType.get(0).getData());
                            }
                            // Called even when date 0 has no programmes, so the previous channel's
                            // programmes are cleared.
                            recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                        } else {
                            // A null or empty reply for the newest request empties both panes.
                            showNoRecordDates();
                        }
                    });
                } catch (Exception e) {
                    // Parse errors and body read failures are printed and the panes are
                    // emptied.
                    e.printStackTrace();
                    runOnUiThread(() -> showNoRecordDates());
                }
            }
        });
    }

    /**
     * Resets all per-channel state together: both lists, their adapters, and prgDateSelectPosi
     * back to -1, so the next date focus or click is not treated as the index already shown.
     * Called only inside runOnUiThread blocks, as it touches adapters and shows a toast.
     */
    private void showNoRecordDates() {
        recordEpgDateList.clear();
        recProgEpgDataListAdapter.notifyDataSetChanged();
        recordEpgPrgList.clear();
        recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
        prgDateSelectPosi = -1;
        Toast.makeText(context, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
    }
}
