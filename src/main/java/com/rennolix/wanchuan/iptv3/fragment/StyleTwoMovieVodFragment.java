/*
 * Shows a wall of movie posters in a TV-focused recycler list and opens a detail screen for the
 * poster that is clicked. When the view is created, the list gets its adapter, then its focus and
 * click listener, and then a tagged GET request goes to the "GetVodCover" URL. The parsed list,
 * with a blank item put at index 0, replaces the adapter data and is also kept in a field so that
 * clicks can look up the item's vod id. Destroying the view cancels that request by tag before the
 * bound views are cleared.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.vod.VodDetailActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeMovieVodAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeMoviePosterBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StyleTwoMovieVodFragment extends Fragment {
    /**
     * The binding fills this in onCreateView and sets it back to null on unbind, so it can only be
     * used between onCreateView and onDestroyView.
     */
    @BindView(R.id.tv_rv_movie_vod)
    TvRecyclerView tvRvMovieVod;

    private Unbinder mUnbinder;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Holds the same list last given to the adapter after a successful load, and click positions
     * index into it. It stays empty after a failed first load, so the size check then ignores
     * every click.
     */
    private List<StyleThreeMoviePosterBean> styleThreeMoviePosterBeanList = new ArrayList<>();
    private final StyleThreeMovieVodAdapter styleThreeMovieVodAdapter = new StyleThreeMovieVodAdapter();

    public static StyleTwoMovieVodFragment newInstance() {
        return new StyleTwoMovieVodFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_movie_vod, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMovieVodView();
        initMovieVodListener();
        initMovieVodData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling by this fragment's tag first stops a pending poster response from reaching
        // views that are about to be unbound.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initMovieVodView() {
        tvRvMovieVod.setAdapter(styleThreeMovieVodAdapter);
    }

    private void initMovieVodListener() {
        tvRvMovieVod.setOnItemListener(
                new SimpleOnItemListener() {
                    @Override
                    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                        if (itemView == null) {
                            return;
                        }
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1).start();
                    }

                    @Override
                    public void onItemSelected(
                            TvRecyclerView parent, View itemView, int position) {
                        if (itemView == null) {
                            return;
                        }
                        ViewCompat.animate(itemView).scaleX(1.015f).scaleY(1.015f).translationZ(1).start();
                    }

                    @Override
                    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                        // Position -1 means no item. A position past the list end can occur when
                        // the adapter shows the one-item list from onError while this list is
                        // still empty.
                        if (position == -1 || position >= styleThreeMoviePosterBeanList.size()) {
                            return;
                        }
                        startActivity(VodDetailActivity.createIntent(getActivity(), styleThreeMoviePosterBeanList.get(position).getVodId()));
                    }
                });
    }

    // 海报墙
    private void initMovieVodData() {
        OkGo.<List<StyleThreeMoviePosterBean>>get(mIptvSP.getUrl("GetVodCover"))
                .tag(this)
                .execute(new AbsCallback<List<StyleThreeMoviePosterBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeMoviePosterBean>> response) {
                        List<StyleThreeMoviePosterBean> body = response.body();
                        if (body == null) {
                            return;
                        }
                        styleThreeMoviePosterBeanList.clear();
                        // The field now refers to the response list itself, so the placeholder
                        // inserted next shifts every poster one place: a response of 5 posters
                        // becomes 6 items, with the first poster at position 1.
                        styleThreeMoviePosterBeanList = body;
                        // 在列表首位插入一个空的占位项
                        styleThreeMoviePosterBeanList.add(0, new StyleThreeMoviePosterBean());
                        styleThreeMovieVodAdapter.replaceData(styleThreeMoviePosterBeanList);
                    }

                    @Override
                    public void onError(Response<List<StyleThreeMoviePosterBean>> response) {
                        super.onError(response);
                        // On failure the adapter still gets one blank item, matching the leading
                        // placeholder of a successful load, while the click list keeps its old
                        // contents.
                        styleThreeMovieVodAdapter.replaceData(new ArrayList<StyleThreeMoviePosterBean>() {
                            {
                                add(new StyleThreeMoviePosterBean());
                            }
                        });
                    }


                    @Override
                    public List<StyleThreeMoviePosterBean> convertResponse(okhttp3.Response response) {
                        Type type = new TypeToken<List<StyleThreeMoviePosterBean>>() {
                        }.getType();
                        return GsonParser.toObjectOrList(response, type);
                    }
                });
    }
}
