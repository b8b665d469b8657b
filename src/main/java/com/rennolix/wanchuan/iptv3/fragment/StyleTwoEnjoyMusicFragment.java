/*
 * Shows music categories fetched from the "GetMusicCategory" endpoint, with the device MAC address
 * passed as a query parameter. Focus changes scale the focused item up by 1% and reset the item
 * that loses focus. A click opens the music activity with the category ID and a name chosen by the
 * saved language setting. Requests are tagged with the fragment and cancelled when the view is
 * destroyed.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.music.StyleThreeMusicActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeEnjoyMusicAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeEnjoyMusicBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

public class StyleTwoEnjoyMusicFragment extends Fragment {

    @BindView(R.id.tv_rv_enjoy_music)
    TvRecyclerView tvRvEnjoyMusic;

    private final IptvSP mIptvSp = new IptvSP(BaseApplication.getInstance());
    /**
     * Filled only by replaceData in onSuccess; clicks read items back from it by position.
     */
    private final StyleThreeEnjoyMusicAdapter styleThreeEnjoyMusicAdapter = new StyleThreeEnjoyMusicAdapter();

    private Unbinder mUnbinder;

    public static StyleTwoEnjoyMusicFragment newInstance() {
        return new StyleTwoEnjoyMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_enjoy_music, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEnjoyMusicView();
        initEnjoyMusicListener();
        initEnjoyMusicData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the request stops onSuccess from running against an adapter whose view is
        // gone.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initEnjoyMusicView() {
        tvRvEnjoyMusic.setAdapter(styleThreeEnjoyMusicAdapter);
    }

    private void initEnjoyMusicListener() {
        tvRvEnjoyMusic.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                //取消焦点效果
                ViewCompat.animate(itemView).scaleX(1.0F).scaleY(1.0F)
                        .translationZ(1.0F).start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                //设置焦点效果
                ViewCompat.animate(itemView).scaleX(1.01F).scaleY(1.01F)
                        .translationZ(1.0F).start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Ignores clicks when there is no item view or the position is outside the
                // adapter's current item range.
                if (itemView == null || position < 0 || position >= styleThreeEnjoyMusicAdapter.getItemCount()
                        || styleThreeEnjoyMusicAdapter.getItemCount() <= 0) {
                    return;
                }
                StyleThreeEnjoyMusicBean mStyleThreeEnjoyMusicBean = styleThreeEnjoyMusicAdapter.getItem(position);
                if (mStyleThreeEnjoyMusicBean == null) {
                    return;
                }
                //根据页面所选的语言进行显示
                if (mIptvSp.getSelectLanguage() == 0) {
                    startActivity(StyleThreeMusicActivity.createIntent(mStyleThreeEnjoyMusicBean.getId(), mStyleThreeEnjoyMusicBean.getName_1()));
                } else {
                    startActivity(StyleThreeMusicActivity.createIntent(mStyleThreeEnjoyMusicBean.getId(), mStyleThreeEnjoyMusicBean.getName()));
                }
            }
        });
    }

    private void initEnjoyMusicData() {
        // The MAC address is sent as the mac query parameter, so the server can return categories
        // for this device.
        String mac = IptvUtil.getMacAddress(BaseApplication.getInstance());
        OkGo.<List<StyleThreeEnjoyMusicBean>>get(mIptvSp.getUrl("GetMusicCategory") + "?mac=" + mac)
                .tag(this)
                .execute(new AbsCallback<List<StyleThreeEnjoyMusicBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeEnjoyMusicBean>> response) {
                        List<StyleThreeEnjoyMusicBean> list = response.body();
                        // A null parsed body leaves the adapter with its earlier data, which is
                        // empty on first load.
                        if (list == null) {
                            return;
                        }
                        styleThreeEnjoyMusicAdapter.replaceData(list);
                    }

                    @Override
                    public List<StyleThreeEnjoyMusicBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeEnjoyMusicBean>>() {
                        }.getType());
                    }
                });
    }

}
