/*
 * Shows music categories fetched from the server in a TV grid and opens the music screen for the
 * category that is clicked. onViewCreated attaches the adapter, installs the focus and click
 * listeners, then sends a GetMusicCategory request that carries the device MAC address. onSuccess
 * replaces the adapter's data. The request is tagged with the fragment and cancelled in
 * onDestroyView before the views are unbound.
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
import com.rennolix.wanchuan.iptv3.activity.music.StyleThreeMusicActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourEnjoyMusicAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeEnjoyMusicBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

public class StyleOneEnjoyMusicFragment extends Fragment {

    /**
     * Supplies both the selected language, which picks the category title, and the request URL.
     */
    private final IptvSP mIptvSp = new IptvSP(BaseApplication.getInstance());

    /**
     * Click positions index into this adapter's data, so onItemClick checks them against its item
     * count.
     */
    private final StyleFourEnjoyMusicAdapter styleFourEnjoyMusicAdapter = new StyleFourEnjoyMusicAdapter();

    @BindView(R.id.tv_rv_enjoy_music)
    TvRecyclerView tvRvEnjoyMusic;

    private Unbinder mUnbinder;

    public static StyleOneEnjoyMusicFragment newInstance() {
        return new StyleOneEnjoyMusicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_style_one_enjoy_music, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initEnjoyMusicView();
        initEnjoyMusicListener();
        initEnjoyMusicData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling first keeps a late onSuccess from feeding the adapter after the grid has been
        // unbound.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initEnjoyMusicView() {
        tvRvEnjoyMusic.setAdapter(styleFourEnjoyMusicAdapter);
    }

    private void initEnjoyMusicListener() {
        tvRvEnjoyMusic.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // An item losing focus returns to normal scale. translationZ stays 1.0 here and in
                // onItemSelected, so only the scale changes.
                ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // The focused item grows by 1 percent.
                ViewCompat.animate(itemView).scaleX(1.01f).scaleY(1.01f).translationZ(1.0f).start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Rejects null views and positions outside the adapter's current data.
                if (itemView == null || position < 0 || position >= styleFourEnjoyMusicAdapter.getItemCount()) {
                    return;
                }

                if (styleFourEnjoyMusicAdapter.getItemCount() <= 0) {
                    return;
                }
                StyleThreeEnjoyMusicBean item = styleFourEnjoyMusicAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Language 0 passes name_1 as the title and any other value passes name. The
                // category id is the same in both cases.
                if (mIptvSp.getSelectLanguage() == 0) {
                    startActivity(StyleThreeMusicActivity.createIntent(item.getId(), item.getName_1()));
                } else {
                    startActivity(StyleThreeMusicActivity.createIntent(item.getId(), item.getName()));
                }
            }
        });
    }


    private void initEnjoyMusicData() {
        // The MAC address is sent as the mac query parameter on the GetMusicCategory URL.
        final GetRequest<List<StyleThreeEnjoyMusicBean>> getRequest = OkGo.<List<StyleThreeEnjoyMusicBean>>get(
                mIptvSp.getUrl("GetMusicCategory")
                        + "?mac="
                        + IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .tag(this);
        getRequest.execute(new AbsCallback<List<StyleThreeEnjoyMusicBean>>() {
            @Override
            public List<StyleThreeEnjoyMusicBean> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeEnjoyMusicBean>>() {
                }.getType());
            }

            @Override
            public void onSuccess(Response<List<StyleThreeEnjoyMusicBean>> response) {
                List<StyleThreeEnjoyMusicBean> body = response.body();
                // A null body leaves the grid's previous data in place.
                if (body == null) {
                    return;
                }
                styleFourEnjoyMusicAdapter.replaceData(body);
            }
        });
    }
}
