/*
 * Shows a grid of movie posters and opens the detail screen for the clicked one. The list from
 * GetVodCover is stored in styleThreeMoviePosterBeanList and handed to the adapter, and clicks
 * read that field, not the adapter, to find the vod id. An empty response or a failed request puts
 * one blank poster into the adapter so the grid is not empty; an empty response also empties the
 * field. Focus handling scales the selected poster up slightly and back down when it is reset.
 * onDestroyView cancels the request before the views are unbound.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.annotation.SuppressLint;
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
import com.rennolix.wanchuan.iptv3.adapter.StyleFourMovieVodAdapter;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class StyleOneMovieVodFragment extends Fragment {
    @BindView(R.id.tv_rv_movie_vod)
    TvRecyclerView tvRvMovieVod;

    private Unbinder mUnbinder;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    /**
     * The source of vod ids for clicks; a successful response reassigns it to the response body.
     * It starts empty, so a click before any data arrives does nothing.
     */
    private List<StyleThreeMoviePosterBean> styleThreeMoviePosterBeanList = new ArrayList<>();
    private final StyleFourMovieVodAdapter styleFourMovieVodAdapter = new StyleFourMovieVodAdapter();

    public static StyleOneMovieVodFragment newInstance() {
        return new StyleOneMovieVodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_movie_vod, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initMovieVodView();
        initMovieVodListener();
        initMovieVodData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the tagged request first keeps its callback from updating the adapter after
        // the views are unbound.
        OkGo.getInstance().cancelTag(this);

        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initMovieVodView() {
        tvRvMovieVod.setAdapter(styleFourMovieVodAdapter);
    }

    private void initMovieVodListener() {
        tvRvMovieVod.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Only a null view is skipped here; the position is not used, so no bounds check
                // is needed for the animation.
                if (itemView == null) {
                    return;
                }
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
                // Scales the focused poster to 1.015, so a 300 px poster becomes about 304.5 px.
                ViewCompat.animate(itemView)
                        .scaleX(1.015f)
                        .scaleY(1.015f)
                        .translationZ(1.0f)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                // Position -1 means no item and is ignored.
                if (position == -1) {
                    return;
                }
                // Positions at or beyond the list size do nothing. For example, the blank
                // placeholder sits at position 0 while an empty list has size 0, so clicking it
                // opens nothing.
                if (position < styleThreeMoviePosterBeanList.size()) {
                    startActivity(VodDetailActivity.createIntent(getActivity(), styleThreeMoviePosterBeanList.get(position).getVodId()));
                }
            }
        });
    }

    private void initMovieVodData() {
        OkGo.<List<StyleThreeMoviePosterBean>>get(mIptvSP.getUrl("GetVodCover")).tag(this).execute(new AbsCallback<List<StyleThreeMoviePosterBean>>() {
            @Override
            public void onSuccess(Response<List<StyleThreeMoviePosterBean>> response) {
                List<StyleThreeMoviePosterBean> body = response.body();

                if (body == null) {
                    return;
                }
                // Empties the list object held before the field is pointed at the new body.
                styleThreeMoviePosterBeanList.clear();
                styleThreeMoviePosterBeanList = body;
                // An empty response gives the adapter a one-item list holding a blank bean, so the
                // grid still shows one cell.
                if (styleThreeMoviePosterBeanList.isEmpty()) {
                    List<StyleThreeMoviePosterBean> placeholder = new ArrayList<>();
                    placeholder.add(new StyleThreeMoviePosterBean());
                    styleFourMovieVodAdapter.replaceData(placeholder);
                    return;
                }

                styleFourMovieVodAdapter.replaceData(styleThreeMoviePosterBeanList);
            }

            @Override
            public void onError(Response<List<StyleThreeMoviePosterBean>> response) {
                // On failure the adapter also gets a single blank bean, while the field keeps
                // whatever list it held before.
                super.onError(response);
                styleFourMovieVodAdapter.replaceData(new ArrayList<StyleThreeMoviePosterBean>() {
                    {
                        add(new StyleThreeMoviePosterBean());
                    }
                });
            }

            @Override
            public List<StyleThreeMoviePosterBean> convertResponse(okhttp3.Response response) {
                // The TypeToken keeps the List element type so GsonParser can decode a JSON array
                // of posters.
                return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeMoviePosterBean>>() {
                }.getType());
            }
        });
    }
}
