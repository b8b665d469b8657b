/*
 * Lists scenery categories in a TV-style grid and opens a detail screen for the chosen one.
 * onViewCreated sets the adapter, attaches focus and click handling, and requests the category
 * list; GsonParser decodes it and the adapter takes it whole. The focused card grows slightly, and
 * resetting a card's scale returns it to normal size. A click passes the category's item list and
 * a name in the current language to SceneryDetailActivity. onDestroyView cancels the request
 * before the views are unbound.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.annotation.SuppressLint;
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
import com.rennolix.wanchuan.iptv3.adapter.StyleFourLandscapeAdapter;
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

@SuppressLint("NonConstantResourceId")
public class StyleOneLandscapeFragment extends Fragment {
    @BindView(R.id.tv_rv_landscape)
    TvRecyclerView tvRvLandscape;

    private Unbinder mUnbinder;
    /**
     * Supplies the request URL and the selected language; language 0 uses getNameEn for the screen
     * title.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    private final StyleFourLandscapeAdapter styleFourLandscapeAdapter = new StyleFourLandscapeAdapter();

    public static StyleOneLandscapeFragment newInstance() {
        return new StyleOneLandscapeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_landscape, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLandscapeView();
        initLandscapeListener();
        initLandscapeData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling before unbind keeps a late response from reaching the adapter callback after
        // the view is gone.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initLandscapeView() {
        tvRvLandscape.setAdapter(styleFourLandscapeAdapter);
    }

    private void initLandscapeListener() {
        tvRvLandscape.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // Positions outside 0 to itemCount-1, such as -1, are ignored here and in the
                // other two callbacks.
                if (position < 0 || position >= styleFourLandscapeAdapter.getItemCount()) {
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
                if (position < 0 || position >= styleFourLandscapeAdapter.getItemCount()) {
                    return;
                }

                // A 1.015 scale makes a 200 px wide card about 203 px wide; translationZ 1.0 lifts
                // it slightly above its neighbours.
                ViewCompat.animate(itemView)
                        .scaleX(1.015f)
                        .scaleY(1.015f)
                        .translationZ(1.0f)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                if (view == null) {
                    return;
                }
                if (position < 0 || position >= styleFourLandscapeAdapter.getItemCount()) {
                    return;
                }

                SceneryItem item = styleFourLandscapeAdapter.getItem(position);
                // A missing category, or one with a null or empty item list, shows the no_data
                // toast and opens nothing.
                if (item == null || item.getItems() == null || item.getItems().isEmpty()) {
                    Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                // The cast requires getItems to be an ArrayList at runtime, or a
                // ClassCastException is thrown here.
                intent.putParcelableArrayListExtra("key_scenery_list", (ArrayList<? extends Parcelable>) item.getItems());
                if (mIptvSP.getSelectLanguage() == 0) {
                    intent.putExtra("key_scenery_name", item.getNameEn());
                } else {
                    intent.putExtra("key_scenery_name", item.getName());
                }
                // The target class is set against the application context, and startActivity is
                // called on the fragment.
                intent.setClass(BaseApplication.getInstance(), SceneryDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLandscapeData() {
        // A null body leaves the current list unchanged; otherwise the adapter's data is replaced
        // by the response.
        OkGo.<List<SceneryItem>>get(mIptvSP.getUrl("GetScenery")).tag(this).execute(new AbsCallback<List<SceneryItem>>() {
            @Override
            public void onSuccess(Response<List<SceneryItem>> response) {
                List<SceneryItem> body = response.body();
                if (body == null) {
                    return;
                }

                styleFourLandscapeAdapter.replaceData(body);
            }

            @Override
            public List<SceneryItem> convertResponse(okhttp3.Response response) {
                // The TypeToken keeps the List element type so GsonParser can decode a JSON array
                // into SceneryItem objects.
                return GsonParser.toObjectOrList(response, new TypeToken<List<SceneryItem>>() {
                }.getType());
            }
        });
    }
}
