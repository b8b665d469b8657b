/*
 * Shows a list of special dining categories in a TV-focused recycler view and opens a catering
 * screen for the one clicked. Once the view exists, the adapter is attached, focus and click
 * listeners are installed, and a GET request is sent whose JSON body is parsed into category
 * beans. The success callback puts that parsed list into the field the click handler reads and
 * hands it to the adapter. Requests carry the fragment as their tag, so destroying the view
 * cancels them before the bound view is released.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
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
import com.rennolix.wanchuan.iptv3.activity.catering.SpecialCateringBackActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeSpecialDiningAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeSpecialDiningTypeBean;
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

public class StyleTwoSpecialDiningFragment extends Fragment {

    /**
     * Supplies the request URL; it is built from the application instance, so it exists as soon as
     * the fragment object does.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    @BindView(R.id.tv_rv_special_dining)
    TvRecyclerView tvRvSpecialDining;
    private Unbinder unbinder;
    /**
     * Backs click lookups; it is replaced wholesale on each non-null response, so click positions
     * index the latest loaded list.
     */
    private List<StyleThreeSpecialDiningTypeBean> responseSpecialDingTypeBeanList = new ArrayList<>();
    private final StyleThreeSpecialDiningAdapter styleThreeSpecialDiningAdapter = new StyleThreeSpecialDiningAdapter();

    public StyleTwoSpecialDiningFragment() {
    }

    public static StyleTwoSpecialDiningFragment newInstance() {
        return new StyleTwoSpecialDiningFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_special_dining, container, false);
        // Fills tvRvSpecialDining from the inflated view; the returned Unbinder is kept so
        // onDestroyView can clear that field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the request goes out, so the response's items land in a
        // list already on screen.
        initSpecialDiningView();
        initSpecialDiningListener();
        initSpecialDiningData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the requests tagged with this fragment first keeps a late onSuccess from
        // running after the view is gone.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * 初始化绑定适配器
     */
    private void initSpecialDiningView() {
        tvRvSpecialDining.setAdapter(styleThreeSpecialDiningAdapter);
    }

    /**
     * 设置监听点击事件
     */
    private void initSpecialDiningListener() {
        //为TvRecyclerView设置对应监听方法（对应实际使用设置）
        tvRvSpecialDining.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // An item losing focus returns to its normal scale of 1.00.
                ViewCompat.animate(itemView).scaleX(1.00f).scaleY(1.00f).translationZ(1.00f).start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // The focused item grows by one percent, to 1.01 of its width and height.
                ViewCompat.animate(itemView).scaleX(1.01f).scaleY(1.01f).translationZ(1).start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                // Rejects -1 and any index past the end: with three loaded items, positions 0 to 2
                // pass and 3 is ignored, and a click before any data arrives does nothing.
                if (position != -1 && position <= responseSpecialDingTypeBeanList.size() - 1) {
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getInstance(), SpecialCateringBackActivity.class);
                    // Only the clicked category's food type id goes to the next screen, under the
                    // food_select_type_id key.
                    intent.putExtra("food_select_type_id", responseSpecialDingTypeBeanList.get(position).getFoodTypeId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化接口请求获取数据
     */
    private void initSpecialDiningData() {
        String url = mIptvSP.getUrl("GetFoodCover");
        // Tagged with this fragment so onDestroyView can cancel it.
        OkGo.<List<StyleThreeSpecialDiningTypeBean>>get(url)
                .tag(this)
                .execute(new AbsCallback<List<StyleThreeSpecialDiningTypeBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeSpecialDiningTypeBean>> response) {
                        // The old list is emptied, then replaced by the parsed body; a null body
                        // leaves the list and the adapter showing their previous items.
                        List<StyleThreeSpecialDiningTypeBean> body = response.body();
                        if (body == null) {
                            return;
                        }
                        responseSpecialDingTypeBeanList.clear();
                        // From here the field points at the parsed list, so the click handler
                        // reads the same items just passed to the adapter.
                        responseSpecialDingTypeBeanList = body;
                        styleThreeSpecialDiningAdapter.replaceData(responseSpecialDingTypeBeanList);
                    }

                    @Override
                    public List<StyleThreeSpecialDiningTypeBean> convertResponse(okhttp3.Response response) {
                        // The anonymous TypeToken subclass keeps the List element type at runtime,
                        // which erasure would otherwise drop, so the parser knows to build
                        // StyleThreeSpecialDiningTypeBean items.
                        return GsonParser.toObjectOrList(response,
                                new TypeToken<List<StyleThreeSpecialDiningTypeBean>>() {
                                }.getType());
                    }
                });
    }

}
