/*
 * Shows a program list beside a list of recordings for the selected program. Both lists and their
 * listeners are set up, then the program list is fetched; when it arrives, item 0 is selected.
 * Each new selection empties the recording list and, after a 500 ms pause, requests that program's
 * recordings. A counter shared by the selection listener and the request callback drops replies
 * for an earlier selection. Clicking a recording opens the player with the whole list and the
 * clicked index.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.record.RecPlayerActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourProgramListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeProgramRecAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.RecordType;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeProgramListBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看播放（样式4）
 */
public class StyleFourProgramRecFragment extends Fragment {

    // Bind view
    @BindView(R.id.tv_rv_program_list)
    TvRecyclerView tvRvProgramList;
    @BindView(R.id.tv_rv_rec_list)
    TvRecyclerView tvRvRecList;

    // Tools
    private Unbinder mUnbinder;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Cleared in onDestroyView so a delayed program switch cannot run after the views are unbound.
     */
    private final Handler mHandler = new Handler();

    // Adapter
    private final StyleFourProgramListAdapter styleFourProgramListAdapter = new StyleFourProgramListAdapter();
    /**
     * Starts true and is set true again when focus leaves the list downward or rightward, so
     * onItemPreSelected keeps the highlight on the item being left to mark the chosen program;
     * moves inside the list set it false, which turns the old item's highlight transparent.
     */
    private boolean isOutBorder = true; // 焦点是否已移出节目列表边界
    private final StyleThreeProgramRecAdapter styleThreeProgramRecAdapter = new StyleThreeProgramRecAdapter();

    // Data
    private List<RecordType> recordTypeList; // 回放列表数据
    /**
     * Bumped on each new program selection; getRecListData keeps the value it saw. For example,
     * select A (seq 1) and then B (seq 2) before A's reply comes: A's reply sees 1 != 2 and is
     * ignored.
     */
    private int mRecRequestSeq; // 当前选中节目的回放请求序号

    public static StyleFourProgramRecFragment newInstance() {
        return new StyleFourProgramRecFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_four_program_rec, container, false);
        // The bound view fields are null until this runs, so every init call in onViewCreated
        // depends on it.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All adapters and listeners are in place before the request is sent, since its reply
        // calls setSelection(0) and so fires the program list listener.
        initRecListView();
        initRecListListener();
        initProgramListView();
        initProgramListListener();
        initProgramListData();
    }

    @Override
    public void onDestroyView() {
        // Pending switches and requests tagged with this fragment are dropped before unbinding, so
        // no callback touches the nulled views.
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initProgramListView() {
        tvRvProgramList.setAdapter(styleFourProgramListAdapter);
    }

    private void initProgramListListener() {
        tvRvProgramList.setOnInBorderKeyEventListener((direction, view) -> {
            // Up and left are consumed at the list edge, so focus stays in the list; any other
            // direction lets focus leave.
            if (direction == View.FOCUS_UP || direction == View.FOCUS_LEFT) {
                return true;
            } else {
                isOutBorder = true;
                return false;
            }
        });

        tvRvProgramList.setOnItemListener(new SimpleOnItemListener() {
            // -1 means no program has been selected since the listener was created.
            private int mCurPosition = -1;
            // Reads mCurPosition when it runs, so after the delay it loads whichever program is
            // selected then.
            private final Runnable switchProgramRunnable = () -> {
                StyleThreeProgramListBean info = styleFourProgramListAdapter.getItem(mCurPosition);
                if (info != null) {
                    getRecListData(info.getId());
                }
            };

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                itemView.findViewById(R.id.v_foreground).setBackgroundColor(getResources().getColor(isOutBorder ? R.color.program_item_four_focus : android.R.color.transparent));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;

                // On the first selection, which follows setSelection(0) in the data callback,
                // focus is taken off the item.
                if (mCurPosition < 0) {
                    itemView.clearFocus();
                }

                isOutBorder = false;

                // Reselecting the same position does nothing. A new position restarts the 500 ms
                // timer, so fast scrolling sends one request, for the item where the user stops.
                if (mCurPosition != position) {
                    mCurPosition = position;
                    mRecRequestSeq++;
                    styleThreeProgramRecAdapter.replaceData(new ArrayList<>());
                    mHandler.removeCallbacks(switchProgramRunnable);
                    mHandler.postDelayed(switchProgramRunnable, 500);
                }
            }
        });
    }

    private void initProgramListData() {
        //noinspection unchecked
        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetRecTV")).tag(this)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeProgramListBean>> response) {
                        List<StyleThreeProgramListBean> list = response.body();
                        // A null body leaves the current list untouched, and no message is shown.
                        if (list == null) return;

                        styleFourProgramListAdapter.replaceData(list);

                        if (list.isEmpty()) {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        } else {
                            // Selecting item 0 runs onItemSelected, which schedules the first
                            // recording load.
                            tvRvProgramList.setSelection(0);
                        }
                    }

                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        // The TypeToken carries the full generic list type, which the erased type
                        // parameter cannot supply.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeProgramListBean>>() {
                        }.getType());
                    }
                });
    }

    private void initRecListView() {
        styleThreeProgramRecAdapter.isFirstOnly(false);
        styleThreeProgramRecAdapter.openLoadAnimation(1);
        tvRvRecList.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_21), 40, true, false));
        tvRvRecList.setAdapter(styleThreeProgramRecAdapter);
        // The recording list starts empty until a program is chosen.
        styleThreeProgramRecAdapter.replaceData(new ArrayList<>());
    }

    private void initRecListListener() {
        tvRvRecList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                // Returns the item being left to normal size; onItemSelected enlarges the new one
                // by 5%.
                ViewCompat.animate(itemView).scaleX(1f)
                        .scaleY(1f)
                        .translationZ(1f)
                        .start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                ViewCompat.animate(itemView).scaleX(1.05f)
                        .scaleY(1.05f)
                        .translationZ(1f)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Only opens the player when the click maps to an entry of the last accepted
                // reply.
                if (recordTypeList != null && !recordTypeList.isEmpty()
                        && position >= 0 && position < recordTypeList.size()) {
                    Intent intent = new Intent();
                    // The player gets the clicked index along with the full list.
                    intent.putExtra("rec_program_index", position);
                    intent.putParcelableArrayListExtra("rec_program_urls", (ArrayList<? extends Parcelable>) recordTypeList);
                    intent.setClass(BaseApplication.getInstance(), RecPlayerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void getRecListData(int liveId) {
        // Captured before the request so the callback can compare it with the counter at reply
        // time.
        final int seq = mRecRequestSeq;
        //noinspection unchecked
        OkGo.<List<RecordType>>get(mIptvSP.getUrl("GetRecProgram")).tag(this)
                .params("liveId", liveId)
                .execute(new AbsCallback<List<RecordType>>() {
                    @Override
                    public void onSuccess(Response<List<RecordType>> response) {
                        // A newer selection has since cleared the list and started its own
                        // request, so this reply is discarded.
                        if (seq != mRecRequestSeq) return;
                        recordTypeList = response.body();
                        // A null body still clears the list instead of leaving the previous
                        // program's recordings.
                        styleThreeProgramRecAdapter.replaceData(recordTypeList != null ? recordTypeList : new ArrayList<>());
                    }

                    @Override
                    public List<RecordType> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<RecordType>>() {
                        }.getType());
                    }
                });
    }
}
