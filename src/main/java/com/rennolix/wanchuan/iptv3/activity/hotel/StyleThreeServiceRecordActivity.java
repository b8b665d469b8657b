/*
 * Lists this device's service records in a TvRecyclerView. initView attaches the adapter and sets
 * the title, and initData requests "GetGoodsOrder" with the device MAC address. convertResponse
 * parses the body through GsonParser into StyleThreeServiceRecordBean items, and onSuccess
 * replaces the adapter's data with them. An empty or null result shows a no-data toast, and a
 * failed request shows a loading-error toast.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeServiceRecordAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeServiceRecordBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

public class StyleThreeServiceRecordActivity extends BaseActivity {

    /**
     * Created at field initialization, so the adapter exists before initView attaches it and
     * before any response arrives.
     */
    private final StyleThreeServiceRecordAdapter mStyleThreeServiceRecordAdapter = new StyleThreeServiceRecordAdapter();
    @BindView(R.id.tv_rv_service_record)
    TvRecyclerView tvRvServiceRecord;

    /**
     * Builds the intent from the application instance, so callers do not need a context of their
     * own.
     */
    public static Intent createIntent() {
        return new Intent(BaseApplication.getInstance(), StyleThreeServiceRecordActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_style_three_service_record);
        ButterKnife.bind(this);
        TextView titleNameTextView = this.findViewById(R.id.activity_title_name);
        titleNameTextView.setText(getResources().getString(R.string.service_record));
        initServiceRecordView();
    }

    @Override
    protected void initListener() {
        initServiceRecordListener();
    }

    @Override
    protected void initData() {
        initServiceRecordData();
    }

    @Override
    public void refreshUI(Message msg) {
    }

    /**
     * Only the adapter is set here. Any layout manager has to come from elsewhere, such as the
     * layout.
     */
    private void initServiceRecordView() {
        tvRvServiceRecord.setAdapter(mStyleThreeServiceRecordAdapter);
    }

    private void initServiceRecordData() {
        OkGo.<List<StyleThreeServiceRecordBean>>get(mIptvSP.getUrl("GetGoodsOrder"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<List<StyleThreeServiceRecordBean>>() {

                    @Override
                    public List<StyleThreeServiceRecordBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeServiceRecordBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<StyleThreeServiceRecordBean>> response) {
                        List<StyleThreeServiceRecordBean> styleThreeServiceRecordBeans = response.body();
                        // A null body and an empty list are treated alike: the adapter keeps its
                        // data and the no-data toast is shown.
                        if (styleThreeServiceRecordBeans != null && !styleThreeServiceRecordBeans.isEmpty()) {
                            mStyleThreeServiceRecordAdapter.replaceData(styleThreeServiceRecordBeans);
                        } else {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<List<StyleThreeServiceRecordBean>> response) {
                        // The toast is shown before the default error handling in super.onError
                        // runs.
                        Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                        super.onError(response);
                    }
                });
    }

    /**
     * Left empty, so initListener attaches no listeners to the record list.
     */
    private void initServiceRecordListener() {
    }
}
