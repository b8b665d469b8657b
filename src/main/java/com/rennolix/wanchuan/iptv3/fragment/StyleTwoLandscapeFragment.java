/*
 * Shows a list of scenery entries fetched from the server and opens a detail screen for the
 * clicked entry. onViewCreated attaches the adapter, installs the focus and click listener, then
 * starts the fetch, whose result replaces the adapter data. Focus scales the selected item up
 * slightly and resets the item losing focus. onDestroyView cancels the pending request before
 * unbinding the views.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.rennolix.wanchuan.iptv3.activity.scenery.SceneryDetailActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeLandscapeAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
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

public class StyleTwoLandscapeFragment extends Fragment {
    /**
     * Supplies the request URL and the selected language; language 0 selects English names.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Kept for the fragment's life, so it survives view recreation and is attached again in
     * onViewCreated.
     */
    private final StyleThreeLandscapeAdapter styleThreeLandscapeAdapter = new StyleThreeLandscapeAdapter();

    @BindView(R.id.tv_rv_landscape)
    TvRecyclerView tvRvLandscape;
    /**
     * Set in onCreateView; onDestroyView relies on it.
     */
    private Unbinder mUnbinder;

    public static StyleTwoLandscapeFragment newInstance() {
        return new StyleTwoLandscapeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_landscape, container, false);
        // Must run before onViewCreated, which uses tvRvLandscape.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and listener are set before the fetch starts, so the response always has a
        // list to fill.
        initLandscapeView();
        initLandscapeListener();
        initLandscapeData();
    }

    @Override
    public void onDestroyView() {
        // Cancels the scenery request tagged with this fragment before the views are unbound.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initLandscapeView() {
        tvRvLandscape.setAdapter(styleThreeLandscapeAdapter);
    }

    private void initLandscapeListener() {
        tvRvLandscape.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // The same guard appears in all three callbacks: positions outside 0 to
                // itemCount-1, e.g. -1, are ignored.
                if (itemView == null || position < 0 || position >= styleThreeLandscapeAdapter.getItemCount())
                    return;
                // Called for the item losing focus; it returns to its normal size while
                // translationZ stays 1.
                ViewCompat.animate(itemView)
                        .scaleX(1)
                        .scaleY(1)
                        .translationZ(1)
                        .start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= styleThreeLandscapeAdapter.getItemCount())
                    return;
                // Enlarges the focused item by 1.5 percent, e.g. a 400 px wide card grows to 406
                // px.
                ViewCompat.animate(itemView)
                        .scaleX(1.015f)
                        .scaleY(1.015f)
                        .translationZ(1)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= styleThreeLandscapeAdapter.getItemCount())
                    return;
                SceneryItem sceneryItem = styleThreeLandscapeAdapter.getItem(position);
                // Opens the detail screen only if the entry has at least one sub item; otherwise a
                // no_data toast is shown.
                if (sceneryItem != null && sceneryItem.getItems() != null && !sceneryItem.getItems().isEmpty()) {
                    Intent intent = new Intent();
                    // The cast needs getItems() to return an ArrayList of Parcelable elements; any
                    // other List type throws ClassCastException here.
                    intent.putParcelableArrayListExtra("key_scenery_list", (ArrayList<? extends Parcelable>) sceneryItem.getItems());
                    // Language 0 passes getNameEn as the title, any other value passes getName.
                    if (mIptvSP.getSelectLanguage() == 0) {
                        intent.putExtra("key_scenery_name", sceneryItem.getNameEn());
                    } else {
                        intent.putExtra("key_scenery_name", sceneryItem.getName());
                    }
                    // The activity is started from the fragment, with its class set against the
                    // application context.
                    intent.setClass(BaseApplication.getInstance(), SceneryDetailActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initLandscapeData() {
        // Fetches the scenery entries; each entry carries its own list of sub items.
        OkGo.<List<SceneryItem>>get(mIptvSP.getUrl("GetScenery"))
                .tag(this)
                .execute(new AbsCallback<List<SceneryItem>>() {
                    @Override
                    public void onSuccess(Response<List<SceneryItem>> response) {
                        List<SceneryItem> list = response.body();
                        // A null body keeps the current list; an empty list replaces it with
                        // nothing.
                        if (list == null) return;
                        styleThreeLandscapeAdapter.replaceData(list);
                    }

                    @Override
                    public List<SceneryItem> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<SceneryItem>>() {
                        }.getType());
                    }
                });
    }
}
