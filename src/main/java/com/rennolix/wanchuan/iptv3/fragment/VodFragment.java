/*
 * Shows a six-column grid of video posters for one type id and opens the detail screen for the
 * clicked poster. newInstance stores the type id in the arguments, and initData reads it back, so
 * the fragment has to be created through newInstance or getArguments() is null. The three
 * overridden hooks attach the adapter, install the click and focus listener, and start the
 * request. The adapter must exist before the response reaches onSuccess. Each parsed batch is
 * appended both to mVideoPosterBeanList, which click positions index, and to the adapter, which
 * draws each item's image and a title chosen by language.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.vod.VodDetailActivity;
import com.rennolix.wanchuan.iptv3.bean.VideoPosterBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点播界面
 */
public class VodFragment extends BaseFragment {
    @BindView(R.id.tvRv_vod_menu)
    TvRecyclerView mTvRvVodMenu;

    /**
     * Bundle key under which newInstance stores the type id and initVideoPosterData reads it.
     */
    private static final String KEY_TYPE_ID = "KEY_TYPE_ID";

    /**
     * Mirror of the adapter's data, appended in the same step, so a clicked adapter position picks
     * the same bean that is shown at it.
     */
    private final List<VideoPosterBean> mVideoPosterBeanList = new ArrayList<>();

    private VideoPosterAdapter mVideoPosterAdapter;

    public static VodFragment newInstance(int typeId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE_ID, typeId);
        VodFragment fragment = new VodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.fragment_vod;
    }

    @Override
    protected void initView() {
        initVideoPostersView();
    }

    @Override
    protected void initListener() {
        initVideoPostListener();
    }

    @Override
    protected void initData() {
        initVideoPosterData();
    }

    private void initVideoPostersView() {
        // The assignment inside the call keeps the adapter reference that onSuccess later appends
        // to.
        mTvRvVodMenu.setAdapter(mVideoPosterAdapter = new VideoPosterAdapter());
        mTvRvVodMenu.setLayoutManager(new GridLayoutManager(getActivity(), 6));
    }

    private void initVideoPostListener() {
        mTvRvVodMenu.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // The position indexes the mirror list, and only the bean's id is handed to the
                // detail screen.
                startActivity(VodDetailActivity.createIntent(getActivity(), mVideoPosterBeanList.get(position).getId()));
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                if (itemView != null) {
                    // The item is hidden while it holds focus and shown again when focus leaves; a
                    // null itemView is skipped.
                    itemView.setVisibility(gainFocus ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    private void initVideoPosterData() {
        // The query is "?typeId=" plus the int from the arguments; for example, typeId 3 yields
        // "?typeId=3" after the GetVod base address.
        String url = mIptvSP.getUrl("GetVod") + "?typeId=" + getArguments().getInt(KEY_TYPE_ID);
        // The request is tagged with this fragment so OkGo can find or cancel it by that tag.
        OkGo.<List<VideoPosterBean>>get(url)
                .tag(this)
                .execute(new AbsCallback<List<VideoPosterBean>>() {
                    @Override
                    public void onSuccess(Response<List<VideoPosterBean>> response) {
                        List<VideoPosterBean> videoPosterBeanList = response.body();
                        if (videoPosterBeanList != null) {
                            // Removes every null element so convert never receives a null bean;
                            // for example, [a, null, b] becomes [a, b].
                            videoPosterBeanList.removeAll(Collections.singleton(null));
                            // An empty or all-null reply changes nothing, and the grid keeps
                            // whatever it already had.
                            if (!videoPosterBeanList.isEmpty()) {
                                mVideoPosterBeanList.addAll(videoPosterBeanList);
                                mVideoPosterAdapter.addData(videoPosterBeanList);
                            }
                        }
                    }

                    @Override
                    public List<VideoPosterBean> convertResponse(okhttp3.Response response) {
                        // Runs before onSuccess and supplies its body, parsing the raw response as
                        // a list of VideoPosterBean.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<VideoPosterBean>>() {
                        }.getType());
                    }
                });
    }

    private final class VideoPosterAdapter extends
            BaseQuickAdapter<VideoPosterBean, BaseViewHolder> {

        VideoPosterAdapter() {
            super(R.layout.item_video_poster);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoPosterBean item) {
            // The image is cached on disk as the decoded resource and skips the memory cache. The
            // same image is used as placeholder and on error.
            Glide.with(mContext)
                    .load(mIptvSP.getImagePath(item.getPosterImage()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.img_err_video_poster)
                    .error(R.mipmap.img_err_video_poster)
                    .into((ImageView) helper.getView(R.id.iv_video_poster));
            // Language setting 0 shows getName_1, and any other value shows getName.
            if (mIptvSP.getSelectLanguage() == 0) {
                helper.setText(R.id.tv_video_name, item.getName_1());
            } else {
                helper.setText(R.id.tv_video_name, item.getName());
            }
        }
    }
}
