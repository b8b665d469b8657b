/*
 * Shows two panes: the recording channels, and the recordings of the channel in focus. A click on
 * a recording opens RecPlayerActivity with the whole recording list and the clicked index.
 * initData builds the adapters, then fetches the channel list once; the first channel is selected
 * and its recordings are requested without user input. Each focus gain or click on a channel sends
 * a new recordings request. currentLiveId is set before every request, so the UI-thread handler
 * can drop answers for channels the user has already left. Both lists are changed only in listener
 * callbacks or runOnUiThread blocks.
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
import com.rennolix.wanchuan.iptv3.adapter.RecProgListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.RecRecordListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.RecordType;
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

public class RecordActivity extends BaseActivity {
    private RecProgListAdapter recProgListAdapter;
    /**
     * Built at construction, unlike recProgListAdapter, which needs the activity and the channel
     * list and is created in initAdapter.
     */
    private final RecRecordListAdapter recRecordListAdapter = new RecRecordListAdapter();
    private TvRecyclerView tvRvPrgListView;
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordListView;
    /**
     * Final and only appended to, then the adapter that received it in its constructor is
     * notified.
     */
    private final List<LiveTV> liveTVList = new ArrayList<>();
    /**
     * Recordings of the channel whose id is currentLiveId; the player receives this whole list
     * with the clicked index, so its order must match what the pane shows.
     */
    private final List<RecordType> recordList = new ArrayList<>();
    private Context context;
    /**
     * Id of the channel whose recordings were last requested; compared on the UI thread to discard
     * late replies.
     */
    private int currentLiveId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_record);
        context = getApplicationContext();

        ButterKnife.bind(this);
        // A missing or empty title extra falls back to the rec menu string resource.
        String title = getIntent().getStringExtra("activity_title_name_play_back");
        if (title != null && !title.contentEquals("")) {
            TextView activityTitleTv = findViewById(R.id.activity_title_name);

            activityTitleTv.setText(title);
        } else {
            TextView activityTitleTv = findViewById(R.id.activity_title_name);

            activityTitleTv.setText(getResources().getString(R.string.main_menu_rec));
        }

        tvRvPrgListView = findViewById(R.id.prog_list_view);
        tvRvRecordListView = findViewById(R.id.record_list_view);
    }

    @Override
    protected void initListener() {
        tvRvPrgListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Rejects NO_POSITION (-1) and indexes past the current list, e.g. any click while
                // the channel list is still empty.
                if (liveTVList.size() > 0 && position != -1 && position < liveTVList.size()) {
                    getRecordTypeList(liveTVList.get(position).getId());
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                Log.e("----", "-------0000000-------" + position);
                // Only gaining focus loads recordings, so every focus move onto a channel sends a
                // request and stale replies are filtered through currentLiveId.
                if (gainFocus && liveTVList.size() > 0 && position != -1 &&
                        position < liveTVList.size()) {
                    recProgListAdapter.setSelectPosition(position);
                    getRecordTypeList(liveTVList.get(position).getId());
                }
            }
        });

        tvRvRecordListView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }

                // The item losing selection returns to normal scale while onItemSelected grows the
                // new one to 1.05.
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
                // Same bounds check as the channel list, against the recordings currently shown.
                if (recordList.size() > 0 && position != -1 &&
                        position < recordList.size()) {
                    Intent intent = new Intent();
                    // 需指定节目位置
                    intent.putExtra("rec_program_index", position);
                    // 需传递所有的节目列表信息
                    ArrayList<RecordType> al = (ArrayList<RecordType>) recordList;
                    intent.putParcelableArrayListExtra("rec_program_urls", al);
                    intent.setClass(getApplicationContext(), RecPlayerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Adapters must exist before the request starts, since the reply handler uses
        // recProgListAdapter and calls getRecordTypeList.
        initAdapter();
        getRecProgList();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tvRvPrgListView.setLayoutManager(layoutManager);
        tvRvPrgListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_45), 0, true,
                false));
        recProgListAdapter = new RecProgListAdapter(this, liveTVList);
        tvRvPrgListView.setAdapter(recProgListAdapter);
        // Gives the channel pane initial focus so remote navigation starts there.
        tvRvPrgListView.requestFocus();

        tvRvRecordListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_21), 40, true,
                false));
        tvRvRecordListView.setAdapter(recRecordListAdapter);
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
                    // Gson returns null for an empty body, which the null check below sends to the
                    // toast branch instead of failing.
                    List<LiveTV> recTvList = gson.fromJson(responseText, new TypeToken<List<LiveTV>>() {
                    }.getType());
                    runOnUiThread(() -> {

                        if (recTvList != null && recTvList.size() > 0) {
                            // Appended, then item 0 is selected in adapter and view and its
                            // recordings requested, so the second pane fills at start.
                            liveTVList.addAll(recTvList);
                            recProgListAdapter.notifyDataSetChanged();
                            recProgListAdapter.setSelectPosition(0);
                            tvRvPrgListView.setSelectPosition(0);
                            tvRvPrgListView.requestFocus();
                            getRecordTypeList(liveTVList.get(0).getId());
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
        String url = mIptvSP.getUrl("GetRecProgram");
        // Set on the calling thread before sending. Example: focus moves to channel 5 then 7; if
        // 5's reply arrives last, liveId 5 differs from currentLiveId 7 and it is dropped.
        currentLiveId = liveId;

        // The channel id is appended as the liveId query parameter, e.g. base?liveId=12.
        HttpUtil.sendOkHttpRequest(url + "?liveId=" + liveId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // A failure for the channel still current empties the recordings pane and
                    // shows the toast; failures for channels already left are ignored.
                    if (liveId == currentLiveId) {
                        clearRecords();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {

                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    List<RecordType> recordTypes = gson.fromJson(responseText, new TypeToken<List<RecordType>>() {
                    }.getType());

                    runOnUiThread(() -> {
                        if (liveId != currentLiveId) {
                            return;
                        }
                        if (recordTypes != null && recordTypes.size() > 0) {
                            // An empty or null result clears the previous channel's recordings
                            // and shows a toast.
                            recordList.clear();
                            recordList.addAll(recordTypes);
                            recRecordListAdapter.replaceData(recordList);
                        } else {
                            clearRecords();
                        }
                    });
                } catch (Exception e) {
                    // Parse errors and body read failures are printed, then the list is cleared.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (liveId == currentLiveId) {
                            clearRecords();
                        }
                    });
                }
            }
        });
    }

    /**
     * Empties recordList and the adapter together so the click bounds check matches what is shown;
     * called only from UI-thread code because it touches the adapter and shows a toast.
     */
    private void clearRecords() {
        recordList.clear();
        recRecordListAdapter.replaceData(recordList);
        Toast.makeText(context, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
    }
}
