/*
 * Shows recorded programs in three linked TV lists: channels, the recording dates of the chosen
 * channel, and the recordings of the chosen date. onCreateView finds the views, attaches adapters,
 * requests the channel list and then installs the listeners. Selecting a channel schedules a
 * delayed getRecordTypeList call, which loads that channel's dates and shows the first date's
 * recordings. The fragment's lists liveTVList, recordEpgDateList and recordEpgPrgList hold what
 * the adapters show, and they are only changed in view listeners or runOnUiThread blocks. Focusing
 * or clicking a date copies its recordings into recordEpgPrgList, and clicking a recording starts
 * RecEpgPrgPlayerActivity with that list and the clicked index.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.record.RecEpgPrgPlayerActivity;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgDateListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.RecEpgRecordPrgNameListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.tvrecyclerview.TvRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StyleTwoProgramRecEpgFragment extends Fragment {

    /**
     * Source of the server addresses; each request below looks up its base URL by key: GetRecTV,
     * GetRecProgram or GetEpgRecProgram.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private Activity activity;
    private Context context;

    /**
     * The date list uses the project's own TvRecyclerView, which offers OnItemStateListener, while
     * the channel and recording lists use the library class with setOnItemListener, so their
     * listeners differ in shape.
     */
    private TvRecyclerView tvRvRecordPrgDateListView;
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgListView;
    private final RecEpgRecordPrgNameListAdapter recProgNameListAdapter = new RecEpgRecordPrgNameListAdapter();

    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgNameListView;

    /**
     * Built in initAdapter because it needs the context. It wraps recordEpgDateList itself, so
     * after that list is cleared a notifyDataSetChanged call is enough to empty the date list.
     */
    private RecEpgRecordPrgDateListAdapter recProgEpgDataListAdapter;
    private final RecEpgRecordPrgListAdapter recEpgRecordPrgListAdapter = new RecEpgRecordPrgListAdapter();


    /**
     * Channels from GetRecTV; the dates, each with its recordings, of the current channel; and the
     * recordings of the selected date, which is also the list handed to the player.
     */
    private final List<LiveTV> liveTVList = new ArrayList<>();
    private final List<RecordEpgType> recordEpgDateList = new ArrayList<>();
    private final List<RecordEpgType.DataBean> recordEpgPrgList = new ArrayList<>();

    /**
     * In this file it only carries the delayed channel load; handleMessage adds nothing, and
     * onDestroyView removes every pending callback.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * No arguments are set; all content is fetched from the server once the view is created.
     */
    public static StyleTwoProgramRecEpgFragment newInstance() {
        return new StyleTwoProgramRecEpgFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_program_rec_epg, container, false);


        tvRvRecordPrgNameListView = view.findViewById(R.id.prog_list_view);
        tvRvRecordPrgDateListView = view.findViewById(R.id.record_date_list_view);
        tvRvRecordPrgListView = view.findViewById(R.id.record_prg_list_view);


        // Both fields hold the host activity: callbacks use activity for runOnUiThread and context
        // for toasts, resources and the player intent.
        context = getActivity();
        activity = getActivity();
        // Reset so that on a recreated view the first date focus counts as a change instead of
        // being skipped by the equal-position checks.
        prgDateSelectPosi = -1;

        // Adapters are attached before the request is sent, so the response only has to replace
        // data in adapters that already exist.
        initAdapter();

        getRecProgList();

        initListener();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Gives the channel list its adapter and initial focus. The date list gets a vertical
     * LinearLayoutManager, and both the date and recording lists get spacing decorations sized
     * from margin_30.
     */
    private void initAdapter() {
        tvRvRecordPrgNameListView.setAdapter(recProgNameListAdapter);
        tvRvRecordPrgNameListView.requestFocus();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tvRvRecordPrgDateListView.setLayoutManager(layoutManager);
        tvRvRecordPrgDateListView.addItemDecoration(new LinearSpacesItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.margin_30), 0, true, false));

        recProgEpgDataListAdapter = new RecEpgRecordPrgDateListAdapter(context, recordEpgDateList);
        tvRvRecordPrgDateListView.setAdapter(recProgEpgDataListAdapter);


        tvRvRecordPrgListView.addItemDecoration(new LinearSpacesItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.margin_30), 30, true, false));
        tvRvRecordPrgListView.setAdapter(recEpgRecordPrgListAdapter);
    }


    /**
     * Text view of the last selected channel row, kept so it can be re-coloured when focus leaves
     * the channel list; null until the first selection.
     */
    private TextView itemPrgNameText;

    /**
     * Index of the date whose recordings are shown; -1 means none yet. Both date listeners return
     * early when the position equals it, so the same date is not copied twice in a row.
     */
    private int prgDateSelectPosi = -1;
    /**
     * Mirrors whether the date list view itself holds focus. The item focus handler reads it to
     * tell leaving the whole list apart from moving between dates.
     */
    private boolean prgDateRvHasFocus = false;
    // Incremented for every recording request; only the latest request's response is applied.
    private int mRecRequestSeq;

    protected void initListener() {

        // 焦点离开频道列表时，保持当前选中频道名称的高亮颜色
        tvRvRecordPrgNameListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Log.e("----", "tvRvRecordPrgNameListView has Focus");
                } else {
                    Log.e("----", "tvRvRecordPrgNameListView disappear Focus");
                    if (null != itemPrgNameText)
                        itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));
                }

            }
        });

        tvRvRecordPrgDateListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored for onItemViewFocusChanged, which needs to know whether the date list as
                // a whole is still focused.
                prgDateRvHasFocus = hasFocus;
                if (hasFocus) {
                    Log.e("----", "tvRvRecordPrgDateListView -------0000000------- has Focus");
                } else {
                    Log.e("----", "tvRvRecordPrgDateListView -------0000000------- disappear Focus");
                }
            }
        });


        tvRvRecordPrgNameListView.setOnItemListener(new SimpleOnItemListener() {
            // Channel position last handled; it starts at -1, so the first selection always
            // schedules a load, and selecting the same row again schedules nothing.
            private int mSelectedPosition = -1;
            // Reads mSelectedPosition when it runs, not when it is posted. Example: selecting row
            // 2 and then row 3 within 500 ms cancels the first post and loads
            // liveTVList.get(3).getId() once.
            private final Runnable loadRecordsRunnable = () -> {
                getRecordTypeList(liveTVList.get(mSelectedPosition).getId());

            };

            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null)
                    return;
                //更改字体颜色
                TextView itemTextView = itemView.findViewById(R.id.vod_type_item_text_view);
                // Resets the colour of the row that is losing selection; onItemSelected then gives
                // the new row the focus colour.
                itemTextView.setTextColor(getResources().getColor(R.color.vod_type_default));

            }

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {

                if (position < 0 || itemView == null)
                    return;
                itemPrgNameText = itemView.findViewById(R.id.vod_type_item_text_view);
                itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));

                // 延迟加载所选频道的录制节目，快速切换时只请求最后停留的频道
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;

                    // Removing before posting keeps at most one load pending, and each new
                    // selection restarts the 500 ms wait.
                    handler.removeCallbacks(loadRecordsRunnable);
                    handler.postDelayed(loadRecordsRunnable, 500);
                }
            }
        });

        tvRvRecordPrgDateListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View itemView, int position) {

                // Out-of-range positions and an empty date list are ignored. recordEpgPrgList is
                // cleared before the null check, so a date whose data is null shows an empty
                // recording list.
                if (recordEpgDateList.size() > 0 && position != -1 && position < recordEpgDateList.size()) {
                    if (prgDateSelectPosi == position)
                        return;
                    prgDateSelectPosi = position;
                    recordEpgPrgList.clear();
                    if (null != recordEpgDateList.get(position).getData())
                        recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                    recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                }

            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View view, int position) {
                Log.e("----", "tvRvRecordPrgDateListView onItemViewFocusChanged and " + "selection position == " + position + " gainFocus=== " + (gainFocus ? "true" : "false"));

                // Same bounds guard as the click handler, which skips focus events for positions
                // outside the current date list.
                if (recordEpgDateList.size() > 0 && position != -1 && position < recordEpgDateList.size()) {
                    if (prgDateSelectPosi == position)
                        return;
                    prgDateSelectPosi = position;
                    // On focus, only a date with at least one recording replaces the shown
                    // recordings; for a date with null or empty data, the recording list keeps its
                    // current content.
                    if (null != recordEpgDateList.get(position).getData() && recordEpgDateList.get(position).getData().size() > 0) {
                        recordEpgPrgList.clear();
                        recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                        recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                    }

                    // Moves the adapter highlight to the newly focused date.
                    if (gainFocus) {
                        recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                        Log.e("----", "tvRvRecordPrgDateListView 获得焦点，设置默认选中位置position==  " + position);
                    }

                    // When focus has left the whole date list, prgDateRvHasFocus is false, and the
                    // highlight is pinned to the last chosen date so it stays visible from the
                    // other lists.
                    if (!gainFocus && !prgDateRvHasFocus && null != recProgEpgDataListAdapter && prgDateSelectPosi != -1) {
                        Log.e("----", "tvRvRecordPrgDateListView 失去焦点，同时离开日期列表view，设置离开默认选中位置position==  " + position);
                        recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                    }

                }


            }
        });


        tvRvRecordPrgListView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null)
                    return;
                // The row losing selection returns to normal size, while onItemSelected scales the
                // new row to 1.05 for the focus zoom.
                ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1f).start();
            }

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null)
                    return;
                ViewCompat.animate(itemView).scaleX(1.05f).scaleY(1.05f).translationZ(1f).start();
            }

            @Override
            public void onItemClick(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                // Keeps the player from receiving an index outside the list it is handed.
                if (recordEpgPrgList.size() > 0 && position != -1 && position < recordEpgPrgList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("rec_program_index", position);
                    // The whole list of the selected date is passed with the clicked index. The
                    // extra requires its elements to be Parcelable, so RecordEpgType.DataBean must
                    // be Parcelable for this cast to hold.
                    intent.putParcelableArrayListExtra("rec_program_urls", (ArrayList<? extends Parcelable>) recordEpgPrgList);
                    intent.setClass(context, RecEpgPrgPlayerActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Requests the channel list. On the UI thread, a non-empty result replaces liveTVList and the
     * channel adapter's data. An empty or null result keeps the current channels and shows the
     * vod_player_null toast. Exceptions are printed, and a network failure changes nothing.
     */
    private void getRecProgList() {
        String address = mIptvSP.getUrl("GetRecTV");

        HttpUtil.sendOkHttpRequest(address, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    // The body is read once into a string. A failure here or in parsing is caught
                    // below, so the screen stays as it was.
                    String responseText = response.body().string();
                    List<LiveTV> resultList = gson.fromJson(responseText, new TypeToken<List<LiveTV>>() {
                    }.getType());

                    // List and adapter changes run on the UI thread because the adapters read
                    // these lists while drawing.
                    activity.runOnUiThread(() -> {
                        if (resultList != null && resultList.size() > 0) {
                            liveTVList.clear();
                            liveTVList.addAll(resultList);
                            recProgNameListAdapter.replaceData(liveTVList);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Loads the recording dates of one channel. Record mode 0 selects the GetRecProgram address
     * and any other value selects GetEpgRecProgram. liveId is appended as a query, so liveId 7
     * gives the base URL followed by ?liveId=7.
     */
    private void getRecordTypeList(int liveId) {

        int recordMode = BaseApplication.getInstance().getSettings().getRecordMode();
        String address = null;
        if (recordMode == 0) {
            address = mIptvSP.getUrl("GetRecProgram") + "?liveId=" + liveId;
        } else {
            address = mIptvSP.getUrl("GetEpgRecProgram") + "?liveId=" + liveId;
        }

        // Example: channel A starts request 1 and channel B starts request 2. If A's reply arrives
        // last, its captured value 1 no longer equals mRecRequestSeq, which is 2, so the reply is
        // dropped.
        final int requestSeq = ++mRecRequestSeq;
        HttpUtil.sendOkHttpRequest(address, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    String responseText = response.body().string();
                    // Each RecordEpgType is one date, with its recordings in getData(), which may
                    // be null and is checked before use.
                    List<RecordEpgType> resultList = gson.fromJson(responseText, new TypeToken<List<RecordEpgType>>() {
                    }.getType());
                    activity.runOnUiThread(() -> {
                        if (requestSeq != mRecRequestSeq) return;
                        if (resultList != null && resultList.size() > 0) {
                            recordEpgDateList.clear();
                            recordEpgDateList.addAll(resultList);
                            // New dates always reset the adapter highlight and prgDateSelectPosi
                            // to the first date. Because of that, focusing date 0 afterwards does
                            // not reload it. If the first date has no recordings, the recordings
                            // list is emptied, so no recording of the previous channel stays.
                            recProgEpgDataListAdapter.setSelectPosition(0);
                            prgDateSelectPosi = 0;

                            recordEpgPrgList.clear();
                            if (null != resultList.get(0).getData())
                                recordEpgPrgList.addAll(resultList.get(0).getData());
                            recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);

                        } else {
                            // A channel without recordings shows no dates or recordings of the
                            // channel before it.
                            recordEpgDateList.clear();
                            recProgEpgDataListAdapter.notifyDataSetChanged();
                            recordEpgPrgList.clear();
                            recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                            Toast.makeText(context, context.getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });

    }


    /**
     * Removing all handler callbacks keeps a pending channel load from firing after the views are
     * gone. The date highlight is then reset to the first date and focus is cleared from the date
     * list before the view is released.
     */
    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(this); // 取消带这个tag的请求.
        handler.removeCallbacksAndMessages(null);
        recProgEpgDataListAdapter.setSelectPosition(0);
        tvRvRecordPrgDateListView.clearFocus();

        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
