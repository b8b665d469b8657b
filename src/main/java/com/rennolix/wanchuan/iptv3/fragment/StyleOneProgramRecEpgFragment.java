/*
 * Shows three linked lists for browsing recorded TV: channels with recordings, the recording dates
 * of the chosen channel, and the recordings of the chosen date. Clicking a recording opens the
 * player with the whole list of that date. onCreateView wires the adapters, fetches the channel
 * list and then installs listeners. Picking a channel, after a 500 ms pause, fetches its date
 * groups from one of two endpoints chosen by the record mode. The three lists, the chosen date
 * index and the request counter are shared between the listeners and the network callbacks, and
 * all changes to them run on the UI thread.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import okhttp3.Response;

public class StyleOneProgramRecEpgFragment extends Fragment {

    /**
     * The date list uses the project's own TvRecyclerView because it needs OnItemStateListener;
     * the channel and recording lists use the library widget with SimpleOnItemListener.
     */
    private TvRecyclerView tvRvRecordPrgDateListView;
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgNameListView;
    private com.owen.tvrecyclerview.widget.TvRecyclerView tvRvRecordPrgListView;

    private Context context;
    private Activity activity;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private final RecEpgRecordPrgNameListAdapter recProgNameListAdapter = new RecEpgRecordPrgNameListAdapter();
    private final RecEpgRecordPrgListAdapter recEpgRecordPrgListAdapter = new RecEpgRecordPrgListAdapter();
    /**
     * Channels indexed by their position in the channel list, so a selected position maps straight
     * to a channel id.
     */
    private final List<LiveTV> liveTVList = new ArrayList<>();
    /**
     * One entry per recording date of the current channel; the date adapter is built on this same
     * instance, so it must be changed in place, never replaced.
     */
    private final List<RecordEpgType> recordEpgDateList = new ArrayList<>();
    /**
     * Recordings of the chosen date only; this exact list is also handed to the player on click.
     */
    private final List<RecordEpgType.DataBean> recordEpgPrgList = new ArrayList<>();
    /**
     * Used only to delay and debounce channel loads; onDestroyView drops anything still pending.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * The name view of the last selected channel, kept so it can be painted in the focus colour
     * after focus leaves the channel list and the choice stays visible.
     */
    private TextView itemPrgNameText;
    /**
     * Index of the date whose recordings are shown, or -1 when none is; the date listeners return
     * early when it equals the new position, so the same date is never reloaded.
     */
    private int prgDateSelectPosi = -1;
    private RecEpgRecordPrgDateListAdapter recProgEpgDataListAdapter;
    /**
     * Set by the date list's own focus listener and read when a date item loses focus, to tell a
     * move inside the list from leaving the list.
     */
    private boolean prgDateRvHasFocus = false;
    // Incremented for every recording request; only the latest request's response is applied.
    private int mRecRequestSeq;

    public static StyleOneProgramRecEpgFragment newInstance() {
        StyleOneProgramRecEpgFragment fragment = new StyleOneProgramRecEpgFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_program_rec_epg, container, false);
        tvRvRecordPrgNameListView = view.findViewById(R.id.prog_list_view);
        tvRvRecordPrgDateListView = view.findViewById(R.id.record_date_list_view);
        tvRvRecordPrgListView = view.findViewById(R.id.record_prg_list_view);

        // context and activity must be set before initAdapter, which builds the layout manager and
        // date adapter from context, and before getRecProgList, whose callback posts through
        // activity.
        context = getActivity();
        activity = getActivity();
        // Reset so the first date event after the view is recreated is not skipped as already
        // chosen.
        prgDateSelectPosi = -1;
        initAdapter();
        getRecProgList();
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initAdapter() {

        tvRvRecordPrgNameListView.setAdapter(recProgNameListAdapter);
        // Starts D-pad input on the channel list.
        tvRvRecordPrgNameListView.requestFocus();

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        tvRvRecordPrgDateListView.setLayoutManager(manager);
        //设置间隔
        tvRvRecordPrgDateListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_30), 0, true, false));

        // The adapter receives recordEpgDateList itself, so later refills of that list are what it
        // displays.
        recProgEpgDataListAdapter = new RecEpgRecordPrgDateListAdapter(context, recordEpgDateList);
        tvRvRecordPrgDateListView.setAdapter(recProgEpgDataListAdapter);
        tvRvRecordPrgListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_30), getResources().getDimensionPixelSize(R.dimen.margin_45), true, false));
        tvRvRecordPrgListView.setAdapter(recEpgRecordPrgListAdapter);

    }

    protected void initListener() {

        tvRvRecordPrgNameListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Log.e("----", "tvRvRecordPrgNameListView has Focus");
                } else {
                    Log.e("----", "tvRvRecordPrgNameListView disappear Focus");
                    if (itemPrgNameText != null) {
                        itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));
                    }
                }
            }
        });

        tvRvRecordPrgDateListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                prgDateRvHasFocus = b;
                if (b) {
                    Log.e("----", "tvRvRecordPrgDateListView -------0000000------- has Focus");
                } else {
                    Log.e("----", "tvRvRecordPrgDateListView -------0000000------- disappear Focus");
                }
            }
        });

        tvRvRecordPrgNameListView.setOnItemListener(new SimpleOnItemListener() {
            private int mSelectedPosition = -1;
            // Reads mSelectedPosition when it runs, not when posted, so it always loads the most
            // recent selection.
            private final Runnable loadRecordsRunnable = () -> getRecordTypeList(liveTVList.get(mSelectedPosition).getId());

            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                TextView nameText = itemView.findViewById(R.id.vod_type_item_text_view);
                nameText.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (position >= 0 && itemView != null) {
                    itemPrgNameText = itemView.findViewById(R.id.vod_type_item_text_view);
                    itemPrgNameText.setTextColor(getResources().getColor(R.color.vod_type_focus));
                    // Debounce: moving quickly from channel 2 to 3 to 4 cancels each pending load
                    // and reposts it, so only channel 4 is requested, 500 ms after the cursor
                    // stops; reselecting the same position sends nothing.
                    if (mSelectedPosition != position) {
                        mSelectedPosition = position;
                        handler.removeCallbacks(loadRecordsRunnable);
                        handler.postDelayed(loadRecordsRunnable, 500);
                    }
                }

            }
        });


        tvRvRecordPrgDateListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // The bounds checks ignore clicks arriving while the date list is empty or shorter
                // than the clicked position.
                if (recordEpgDateList.size() > 0 && position != -1 && position < recordEpgDateList.size()) {
                    if (prgDateSelectPosi == position) return;
                    prgDateSelectPosi = position;
                    recordEpgPrgList.clear();
                    // A date with null data leaves the recording list empty rather than showing
                    // the previous date's recordings.
                    if (recordEpgDateList.get(position).getData() != null) {
                        recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                    }
                    recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                Log.e("----", "tvRvRecordPrgDateListView onItemViewFocusChanged and selection position == "
                        + position + " gainFocus=== " + (gainFocus ? "true" : "false"));
                if (recordEpgDateList.size() > 0 && position != -1 && position < recordEpgDateList.size()) {
                    if (prgDateSelectPosi == position) return;
                    prgDateSelectPosi = position;
                    // Unlike a click, focusing a date with no recordings keeps the previous date's
                    // recordings on screen.
                    if (recordEpgDateList.get(position).getData() != null
                            && recordEpgDateList.get(position).getData().size() > 0) {
                        recordEpgPrgList.clear();
                        recordEpgPrgList.addAll(recordEpgDateList.get(position).getData());
                        recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                    }
                    // A newly focused date becomes the adapter's selected item.
                    if (gainFocus) {
                        recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                        Log.e("----", "tvRvRecordPrgDateListView 获得焦点，设置默认选中位置position==  " + position);
                    }

                    // When an item loses focus and the date list as a whole no longer has focus,
                    // the highlight is pinned to the last chosen date so the user can see which
                    // date the recordings belong to.
                    if (!gainFocus && !prgDateRvHasFocus) {
                        if (recProgEpgDataListAdapter == null || prgDateSelectPosi == -1) return;
                        Log.e("----", "tvRvRecordPrgDateListView 失去焦点，同时离开日期列表view，设置离开默认选中位置position==  " + position);
                        recProgEpgDataListAdapter.setSelectPosition(prgDateSelectPosi);
                    }

                }


            }
        });


        tvRvRecordPrgListView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                // Returns the item that is being left to its normal size, undoing the enlargement
                // applied in onItemSelected.
                if (itemView == null) return;
                ViewCompat.animate(itemView).scaleX(1.0F).scaleY(1.0F).translationZ(1.0F).start();
            }

            @Override
            public void onItemSelected(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                // Enlarges the focused recording by five percent so the current item stands out.
                ViewCompat.animate(itemView).scaleX(1.05F).scaleY(1.05F).translationZ(1.0F).start();

            }

            @Override
            public void onItemClick(com.owen.tvrecyclerview.widget.TvRecyclerView parent, View itemView, int position) {
                // The index plus the full list let the player start at the clicked recording and
                // step through the rest of that date.
                if (recordEpgPrgList.size() > 0 && position != -1 && position < recordEpgPrgList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("rec_program_index", position);
                    // The field is created as an ArrayList, so this cast succeeds at run time.
                    intent.putParcelableArrayListExtra("rec_program_urls", (ArrayList<? extends Parcelable>) recordEpgPrgList);
                    intent.setClass(context, RecEpgPrgPlayerActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    private void getRecProgList() {
        // The response body is parsed as a JSON array of LiveTV on the OkHttp callback thread;
        // only the list and adapter updates are moved to the UI thread.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetRecTV"), new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    Gson gson = new Gson();
                    List<LiveTV> list = gson.fromJson(response.body().string(), new TypeToken<List<LiveTV>>() {
                    }.getType());
                    activity.runOnUiThread(() -> {
                        // A null or empty result leaves the current channels untouched and only
                        // shows the empty-content toast.
                        if (list != null && list.size() > 0) {
                            liveTVList.clear();
                            liveTVList.addAll(list);
                            recProgNameListAdapter.replaceData(liveTVList);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Reading or parsing failures are printed and leave the screen unchanged;
                    // onFailure below does nothing either.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
        });

    }

    private void getRecordTypeList(int liveId) {
        String recordUrl;
        // Record mode 0 reads GetRecProgram and any other mode GetEpgRecProgram; for channel id 12
        // the URL ends in "?liveId=12" after the configured base.
        boolean useMode = BaseApplication.getInstance().getSettings().getRecordMode() == 0;
        if (useMode) {
            recordUrl = mIptvSP.getUrl("GetRecProgram") + "?liveId=" + liveId;
        } else {
            recordUrl = mIptvSP.getUrl("GetEpgRecProgram") + "?liveId=" + liveId;
        }
        // Example: the channel A request takes number 5 and the channel B request number 6; if A's
        // answer arrives last, 5 differs from 6 and it is dropped, so B's dates stay on screen.
        final int requestSeq = ++mRecRequestSeq;
        HttpUtil.sendOkHttpRequest(recordUrl, new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    Gson gson = new Gson();
                    List<RecordEpgType> list = gson.fromJson(response.body().string(), new TypeToken<List<RecordEpgType>>() {
                    }.getType());
                    activity.runOnUiThread(() -> {
                        // Checked on the UI thread, where the counter is also incremented, so the
                        // comparison sees the latest value.
                        if (requestSeq != mRecRequestSeq) return;
                        if (list != null && list.size() > 0) {
                            recordEpgDateList.clear();
                            recordEpgDateList.addAll(list);
                            // The first date is selected and its recordings filled directly;
                            // setting prgDateSelectPosi to 0 makes a later focus or click on date
                            // 0 return early instead of reloading.
                            recProgEpgDataListAdapter.setSelectPosition(0);
                            prgDateSelectPosi = 0;
                            recordEpgPrgList.clear();
                            if (list.get(0).getData() != null) {
                                recordEpgPrgList.addAll(list.get(0).getData());
                            }
                            recEpgRecordPrgListAdapter.replaceData(recordEpgPrgList);
                        } else {
                            // A channel without recordings shows no dates or recordings of the
                            // channel before it.
                            recordEpgDateList.clear();
                            // The adapter holds the cleared list itself, so it only needs to be
                            // told the data changed.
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
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancels OkGo requests tagged with this fragment, and removing handler callbacks stops a
        // pending channel load from firing after the views are gone.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        // Resets the date highlight to the first item and clears focus on the date list before the
        // views are released.
        recProgEpgDataListAdapter.setSelectPosition(0);
        tvRvRecordPrgDateListView.clearFocus();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
