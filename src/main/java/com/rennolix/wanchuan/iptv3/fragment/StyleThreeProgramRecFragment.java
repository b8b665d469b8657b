/*
 * Shows a list of programs fetched from the "GetRecTV" endpoint next to a list of recordings for
 * the selected program, fetched from "GetRecProgram" by that program's id. Selecting a program
 * empties the recording list and posts a fetch 100 ms later, so only the program where selection
 * settles is loaded. A sequence counter drops responses from requests that a newer one has
 * superseded. Clicking a recording opens RecPlayerActivity with the whole list and the clicked
 * index. Requests are tagged with the fragment, and they are cancelled along with pending handler
 * callbacks when the view is destroyed.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.record.RecPlayerActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeProgramListAdapter;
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
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StyleThreeProgramRecFragment extends Fragment {


    @BindView(R.id.tv_rv_program_list)
    TvRecyclerView tvRvProgramList;
    @BindView(R.id.tv_rv_rec_list)
    TvRecyclerView tvRvRecList;
    private Unbinder mUnbinder;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private final Handler mHandler = new Handler();
    private final StyleThreeProgramListAdapter styleThreeProgramListAdapter = new StyleThreeProgramListAdapter();
    /**
     * Set true when a key other than up/down leaves the program list at its border, and false once
     * a program item is selected; onItemPreSelected paints the item being left with the focus
     * colour only while this is true, and transparent otherwise.
     */
    private boolean isOutBorder = true;
    /**
     * The last recording response body that was applied, kept so that clicks can hand it to the
     * player; it is null before any response and after a null body.
     */
    private List<RecordType> recordTypeList;
    // Incremented for every recording request; only the latest request's response is applied.
    private int mRecRequestSeq;
    private final StyleThreeProgramRecAdapter styleThreeProgramRecAdapter = new StyleThreeProgramRecAdapter();

    public static StyleThreeProgramRecFragment newInstance() {
        StyleThreeProgramRecFragment fragment = new StyleThreeProgramRecFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_style_three_program_rec, container, false);
        mUnbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecListView();
        initRecListListener();
        initProgramListView();
        initProgramListListener();
        initProgramListData();
    }

    @Override
    public void onDestroyView() {
        // Removing the pending switchProgramRunnable and cancelling tagged requests must happen
        // before unbind, so that no later fetch or callback touches the view fields that unbind
        // sets to null.
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initProgramListView() {
        tvRvProgramList.setAdapter(styleThreeProgramListAdapter);
    }

    private void initProgramListListener() {
        // Up and down at the list's edge are consumed by returning true, so focus stays in the
        // program list; any other direction marks isOutBorder and returns false so focus can
        // leave.
        tvRvProgramList.setOnInBorderKeyEventListener((direction, focused) -> {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                return true;
            }
            isOutBorder = true;
            return false;
        });
        tvRvProgramList.setOnItemListener(new SimpleOnItemListener() {
            // -1 means no program has been selected yet.
            private int mCurPosition = -1;
            private final Runnable switchProgramRunnable = () -> {
                // Reads the item at the position current when the delay expires, not when the
                // runnable was posted; a null item fetches nothing.
                StyleThreeProgramListBean item = styleThreeProgramListAdapter.getItem(mCurPosition);
                if (item == null) {
                    return;
                }
                getRecListData(item.getId());
            };

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                View vForeground = itemView.findViewById(R.id.v_foreground);
                vForeground.setBackgroundColor(getResources().getColor(isOutBorder ? R.color.program_item_focus : android.R.color.transparent));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }

                // Only the first selection seen, while mCurPosition is still -1, clears focus from
                // the item.
                if (mCurPosition < 0) {
                    itemView.clearFocus();
                }

                isOutBorder = false;
                // Re-selecting the same position does nothing. A new position empties the
                // recording list at once and restarts the 100 ms timer, so moving through
                // positions 2, 3 and 4 within 100 ms fires one fetch, for 4.
                if (mCurPosition != position) {
                    mCurPosition = position;

                    styleThreeProgramRecAdapter.replaceData(new ArrayList<RecordType>());
                    mHandler.removeCallbacks(switchProgramRunnable);
                    mHandler.postDelayed(switchProgramRunnable, 100);
                }
            }
        });
    }

    private void initProgramListData() {
        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetRecTV"))
                .tag(this)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeProgramListBean>> response) {
                        List<StyleThreeProgramListBean> body = response.body();
                        // A null body leaves the list unchanged. An empty body clears the list and
                        // shows the no-data toast; otherwise the first program is selected, which
                        // leads to onItemSelected and the first recording fetch.
                        if (body == null) {
                            return;
                        }
                        styleThreeProgramListAdapter.replaceData(body);
                        if (body.isEmpty()) {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        } else {
                            tvRvProgramList.setSelection(0);
                        }

                    }

                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        // Parses the raw body into the list type; the result reaches onSuccess as
                        // response.body().
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeProgramListBean>>() {
                        }.getType());
                    }
                });
    }

    private void initRecListView() {
        // With isFirstOnly(false), the load animation plays every time an item is shown, not only
        // the first time.
        styleThreeProgramRecAdapter.isFirstOnly(false);
        // load animation type 1 (alpha in)
        styleThreeProgramRecAdapter.openLoadAnimation(1);
        tvRvRecList.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_21), 40, true, false));
        tvRvRecList.setAdapter(styleThreeProgramRecAdapter);
        // Starts the adapter with an empty list so that the view has data before any fetch
        // returns.
        styleThreeProgramRecAdapter.replaceData(new ArrayList<RecordType>());
    }

    private void initRecListListener() {
        tvRvRecList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // Returns the item losing selection to normal scale; onItemSelected enlarges the
                // newly selected one to 1.05.
                ViewCompat.animate(itemView)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationZ(1.0f)
                        .start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                ViewCompat.animate(itemView)
                        .scaleX(1.05f)
                        .scaleY(1.05f)
                        .translationZ(1.0f)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Blocks clicks before any response, after a null body, or at a position outside
                // the stored list.
                if (recordTypeList == null || recordTypeList.isEmpty() || position < 0 || position >= recordTypeList.size()) {
                    return;
                }
                Intent intent = new Intent();
                // The player gets the whole list plus the clicked index rather than a single
                // recording.
                intent.putExtra("rec_program_index", position);
                intent.putParcelableArrayListExtra("rec_program_urls", (ArrayList<RecordType>) recordTypeList);
                intent.setClass(BaseApplication.getInstance(), RecPlayerActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getRecListData(int liveId) {
        // Each call takes a new number, and onSuccess compares it with the counter. If request 3
        // answers after request 4 was issued, 3 no longer matches and is ignored.
        final int requestSeq = ++mRecRequestSeq;
        OkGo.<List<RecordType>>get(mIptvSP.getUrl("GetRecProgram"))
                .tag(this)
                .params("liveId", liveId)
                .execute(new AbsCallback<List<RecordType>>() {
                    @Override
                    public void onSuccess(Response<List<RecordType>> response) {
                        if (requestSeq != mRecRequestSeq) {
                            return;
                        }
                        // A null body clears the adapter through an empty list but leaves
                        // recordTypeList null, which the click guard then rejects.
                        recordTypeList = response.body();
                        styleThreeProgramRecAdapter.replaceData(recordTypeList != null ? recordTypeList : new ArrayList<RecordType>());
                    }

                    @Override
                    public List<RecordType> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<RecordType>>() {
                        }.getType());
                    }
                });
    }
}
