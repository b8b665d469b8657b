/*
 * Shows rentable items in a four-column grid and posts a rental order for an item once the user
 * confirms it in a dialog. The BaseActivity hooks run in this order: initView builds the grid,
 * initListener attaches the click handler, and initData requests the "GetGoods" list.
 * convertResponse parses that list through GsonParser and onSuccess strips null entries before
 * handing it to the adapter. The item list is shared between the network callback and the click
 * handler. The dialog field is shared between rentThing, the dialog callbacks and onPause.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.RentThingsBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.CommomDialog;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RentThingsActivity extends BaseActivity {

    @BindView(R.id.tv_rv_rent_things)
    TvRecyclerView mTvRvRentThings;

    private RentThingsAdapter mRentThingsAdapter;
    /**
     * Holds the last parsed response, and the click handler maps grid positions onto it. On an
     * empty response this becomes empty while the adapter keeps its earlier items, so the size
     * check in the click handler ignores clicks on those items.
     */
    private List<RentThingsBean> mRentThingsBeanList;
    /**
     * Holds the confirmation dialog that is open, or null. releaseRentThingDialog is the only
     * place that dismisses and clears it.
     */
    private CommomDialog mRentThingDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rent_things);
        ButterKnife.bind(this);

        // A missing or empty extra falls back to the rent_things string resource for the title.
        String fromCategoryName = getIntent().getStringExtra("third_service_title_name");
        if (fromCategoryName == null || fromCategoryName.contentEquals("")) {
            TextView titleNameTextView = this.findViewById(R.id.activity_title_name);
            titleNameTextView.setText(getResources().getString(R.string.rent_things));
        } else {
            TextView titleNameTextView = this.findViewById(R.id.activity_title_name);
            titleNameTextView.setText(fromCategoryName);
        }

        initRentThingsView();
    }

    @Override
    protected void initListener() {
        initRentThingsListener();
    }

    @Override
    protected void initData() {
        getThingsToRent();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void initRentThingsView() {
        mRentThingsAdapter = new RentThingsAdapter();
        mTvRvRentThings.setAdapter(mRentThingsAdapter);
        mTvRvRentThings.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        // Both spacing arguments come from margin_45.
        mTvRvRentThings.addItemDecoration(
                new LinearSpacesItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.margin_45),
                        getResources().getDimensionPixelSize(R.dimen.margin_45),
                        true, true
                ));
    }

    private void initRentThingsListener() {
        mTvRvRentThings.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Positions beyond the parsed list are ignored instead of indexing past its end.
                if (position < mRentThingsBeanList.size()) {
                    rentThing(mRentThingsBeanList.get(position));
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean hasFocus, View view, int position) {

            }
        });
    }

    private void getThingsToRent() {

        // The request is tagged with this activity. Its result is delivered to onSuccess only
        // after convertResponse has parsed the body.
        OkGo.<List<RentThingsBean>>get(mIptvSP.getUrl("GetGoods")).tag(this).execute(new AbsCallback<List<RentThingsBean>>() {

            @Override
            public void onSuccess(Response<List<RentThingsBean>> response) {
                mRentThingsBeanList = response.body();

                if (mRentThingsBeanList == null || mRentThingsBeanList.isEmpty()) {
                    return;
                }

                // Drop null entries from the parsed list
                mRentThingsBeanList.removeAll(Collections.<RentThingsBean>singleton(null));

                // Removing nulls can leave nothing, for example a two-entry list of nulls. In that
                // case the adapter keeps what it had.
                if (!mRentThingsBeanList.isEmpty()) {
                    mRentThingsAdapter.replaceData(mRentThingsBeanList);
                }
            }

            @Override
            public List<RentThingsBean> convertResponse(okhttp3.Response response) {
                // GsonParser does the parsing; the generic list type exists only in the TypeToken.
                return GsonParser.toObjectOrList(response, new TypeToken<List<RentThingsBean>>() {
                }.getType());
            }
        });
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause so that any open confirmation dialog is dismissed whenever the
        // activity leaves the foreground.
        releaseRentThingDialog();
        super.onPause();
    }

    /**
     * Works when the field is null or the dialog is already hidden, so every caller can use it
     * without checks.
     */
    private void releaseRentThingDialog() {
        if (mRentThingDialog != null && mRentThingDialog.isShowing()) {
            mRentThingDialog.dismiss();
        }
        mRentThingDialog = null;
    }

    private void rentThing(final RentThingsBean rentThingsBean) {
        // Language 0 uses getName_1 and any other value uses getName, the same rule the adapter
        // uses for the grid label.
        String thingName = mIptvSP.getSelectLanguage() == 0 ?
                rentThingsBean.getName_1() : rentThingsBean.getName();

        // The item name is put into the rent_things_tip text with MessageFormat. Each new dialog
        // replaces the reference in mRentThingDialog.
        mRentThingDialog = new CommomDialog(this, R.style.dialog,
                MessageFormat.format(getResources().getString(R.string.rent_things_tip), thingName),
                (dialog, confirm) -> {
                    if (confirm) {
                        // The order is sent with typeId 2, the item id as countAndIds, and this
                        // device's MAC address.
                        OkGo.<String>post(mIptvSP.getUrl("AddGoodsOrder"))
                                .tag(this)
                                .params("typeId", 2)
                                .params("countAndIds", rentThingsBean.getId())
                                .params("mac", IptvUtil.getMacAddress(getApplicationContext()))
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        int showtimes = Toast.LENGTH_LONG;
                                        // Only a body exactly equal to "200" counts as success.
                                        // Objects.equals turns a null body into the failure
                                        // message instead of throwing.
                                        String showTip = Objects.equals(response.body(), "200") ?
                                                getResources().getString(R.string.submit_success) :
                                                getResources().getString(R.string.submit_failed);
                                        Toast.makeText(getApplicationContext(),
                                                showTip,
                                                showtimes).show();
                                        // Only the success path closes the dialog. onError shows
                                        // the failure toast and leaves the dialog open.
                                        releaseRentThingDialog();
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        int showtimes = Toast.LENGTH_LONG;
                                        String showTip = getResources().getString(R.string.submit_failed);
                                        Toast.makeText(getApplicationContext(),
                                                showTip,
                                                showtimes).show();
                                    }
                                });
                    } else {
                        // Declining closes the dialog without sending anything.
                        releaseRentThingDialog();
                    }
                });
        mRentThingDialog.show();
    }

    /**
     * Binds each RentThingsBean to an item_rent_things cell with its picture and its name in the
     * selected language.
     */
    private final class RentThingsAdapter extends BaseQuickAdapter<RentThingsBean, BaseViewHolder> {

        RentThingsAdapter() {
            super(R.layout.item_rent_things);
        }

        @Override
        protected void convert(BaseViewHolder helper, RentThingsBean item) {
            // The image path is resolved through mIptvSP. The memory cache is skipped and only the
            // transformed resource is cached on disk.
            Glide.with(mContext)
                    .load(mIptvSP.getImagePath(item.getImagePath()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_rent_thing_pic));

            if (mIptvSP.getSelectLanguage() == 0) {
                helper.setText(R.id.tv_rent_thing_name, item.getName_1());
            } else  {
                helper.setText(R.id.tv_rent_thing_name, item.getName());
            }
        }
    }
}
