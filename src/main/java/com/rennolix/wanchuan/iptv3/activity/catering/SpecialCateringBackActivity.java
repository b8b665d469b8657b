/*
 * Shows a two-level catering menu for a TV screen and lets the guest choose dish quantities before
 * opening the order screen. initCategoryData fetches the categories and fills the left grid, then
 * loadCateringDetailData picks one category. It shows that category's dishes in the right grid,
 * fetching them when the category has none. Clicking a dish opens a popup that edits
 * mCurFoodCount, and confirming writes the count into the dish and into mSelectedFoodList.
 * handleMyOrder posts that selection as a sticky event to MyOrderActivity, and result code 1 from
 * it resets every count.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.CateringCategoryBean;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.FoodBean;
import com.rennolix.wanchuan.iptv3.util.ActivityUtil;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.CustomPopupWindow;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecialCateringBackActivity extends BaseActivity {
    @BindView(R.id.rv_category_name)
    TvRecyclerView mRvCategoryName;
    @BindView(R.id.rv_category_detail)
    RecyclerView mRvCategoryDetail;
    @BindView(R.id.tv_catering_category_top_name)
    TextView mTvCateringCategoryTopName;
    /**
     * Replaced wholesale by the body of the category response; positions in the category grid
     * index into this list.
     */
    private List<CateringCategoryBean> mCateringCategoryBeanList = new ArrayList<>();
    /**
     * Dishes of the category now on screen. The popup's confirm step and the dish click handler
     * both index into it, and the async dish response compares against it to decide whether to
     * redraw.
     */
    private List<FoodBean> mFoodBeanList = new ArrayList<>();
    private CustomPopupWindow mOrderFoodCustomPopupWindow;
    private CategoryNameAdapter mCategoryNameAdapter;
    private FoodDetailAdapter mFoodDetailAdapter;

    /**
     * Views inside the order popup, looked up once when the popup is built and rewritten on each
     * show.
     */
    private ImageView mIvFoodImageToHandle;
    private TextView mTvFoodNameToHandle;
    private TextView mTvFoodAmountToHandle;
    private TextView mTvFoodCountToHandle;
    /**
     * Dishes whose confirmed count is above 0, gathered across categories; created lazily on the
     * first confirm, so it stays null until then.
     */
    private List<FoodBean> mSelectedFoodList;

    /**
     * Quantity being edited in the open popup; never goes below 0 through the reduce button.
     */
    private int mCurFoodCount = 0;
    // 跳转时指定要选中的点餐类别 id
    private int selectFoodTypeId = -1;
    /**
     * Read from settings in initData; when false, the order buttons do nothing, dish clicks are
     * not wired and prices are hidden.
     */
    private boolean enableCatering = true;
    private String priceSymbol;//价格 符号

    @Override
    protected void initView() {
        setContentView(R.layout.activity_special_catering_back);
        ButterKnife.bind(this);
        // A non-empty title passed by the caller overrides the default catering title.
        String dinnerName = getIntent().getStringExtra("activity_title_name_dinner");
        if (dinnerName != null && !dinnerName.contentEquals("")) {
            TextView titleTextView = findViewById(R.id.activity_title_name);
            titleTextView.setText(dinnerName);
        } else {
            TextView titleTextView = findViewById(R.id.activity_title_name);
            titleTextView.setText(getResources().getString(R.string.special_catering));
        }

        initCategoryMenuView();

        try {

            // Any failure reading the settings is only logged; a null or empty symbol falls back
            // to the yen sign used as default.
            priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
            if (priceSymbol == null || priceSymbol.contentEquals("")) {
                priceSymbol = "\u00a5";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        initCategoryMenuListener();
    }

    @Override
    protected void initData() {
        initCategoryData();

        // With catering off, the two views that hold the order controls are hidden.
        enableCatering = BaseApplication.getInstance().getSettings().isCater();
        if (!enableCatering) {
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
            findViewById(R.id.textView).setVisibility(View.GONE);
        }
        // -1 means no category was requested; the category response handler reads this to choose
        // the initial selection.
        selectFoodTypeId = getIntent().getIntExtra("food_select_type_id", -1);

    }

    @Override
    public void refreshUI(Message msg) {

    }

    @OnClick({R.id.tv_my_order_list, R.id.tv_my_history_order_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_order_list: {
                // Viewing the current order is only possible when catering is enabled;
                // handleMyOrder also refuses an empty selection.
                if (enableCatering) handleMyOrder();
            }
            break;
            case R.id.tv_my_history_order_list: {
                if (enableCatering) startActivity(MyHistoryOrderActivity.createIntent(SpecialCateringBackActivity.this));
            }
        }
    }

    private void initCategoryMenuView() {
        // Guarded so the adapter and two-column grid are created once even if the method runs
        // again.
        if (mCategoryNameAdapter == null) {
            mCategoryNameAdapter = new CategoryNameAdapter();
            mRvCategoryName.setAdapter(mCategoryNameAdapter);
            mRvCategoryName.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }

    private void initCategoryMenuListener() {
        mRvCategoryName.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_catering_category_name);
                //修改预选中的效果
                textView.setTextColor(Color.WHITE);
                textView.setBackground(getResources().getDrawable(R.drawable.bg_catering_normal));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_catering_category_name);
                //修改选中的效果
                textView.setTextColor(getResources().getColor(R.color.catering_focus_text));
                textView.setBackground(getResources().getDrawable(R.color.catering_focus));

            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Positions outside the list, including -1 during layout, are ignored instead of
                // throwing.
                if (position != -1 && position <= mCateringCategoryBeanList.size() - 1) {
                    loadCateringDetailData(mCateringCategoryBeanList.get(position));
                }
            }
        });
    }

    private void initCategoryData() {
        // The request is tagged with the activity so it can be grouped with the dish request under
        // the same tag.
        OkGo.<List<CateringCategoryBean>>get(mIptvSP.getUrl("GetFoodType"))
                .tag(this)
                .execute(new AbsCallback<List<CateringCategoryBean>>() {
                    @Override
                    public List<CateringCategoryBean> convertResponse(okhttp3.Response response) {
                        Type type = new TypeToken<List<CateringCategoryBean>>() {
                        }.getType();
                        return GsonParser.toObjectOrList(response, type);
                    }

                    @Override
                    public void onSuccess(Response<List<CateringCategoryBean>> response) {
                        // The list from the response replaces the field, so later position lookups
                        // use this instance.
                        mCateringCategoryBeanList = response.body();
                        if (mCateringCategoryBeanList != null) {
                            // Null entries from parsing are stripped before display, so adapter
                            // positions line up with non-null categories.
                            mCateringCategoryBeanList.removeAll(Collections.singleton(null));
                            if (!mCateringCategoryBeanList.isEmpty()) {
                                mCategoryNameAdapter.replaceData(mCateringCategoryBeanList);
                                // Gives the category grid the remote-control focus once it has
                                // content.
                                mRvCategoryName.requestFocus();
                                if (selectFoodTypeId != -1) {
                                    int selectPosition = -1;
                                    // Linear search for the category id requested by the caller.
                                    // For example, with ids 3, 7, 9 and a requested 7, the loop
                                    // stops at position 1.
                                    for (int i = 0; i < mCateringCategoryBeanList.size(); i++) {
                                        if (selectFoodTypeId == mCateringCategoryBeanList.get(i).getId()) {
                                            selectPosition = i;
                                            break;
                                        }
                                    }
                                    if (selectPosition != -1) {

                                        mRvCategoryName.setSelection(selectPosition);
                                        loadCateringDetailData(mCateringCategoryBeanList.get(selectPosition));
                                    } else {
                                        mRvCategoryName.setSelection(0);
                                        loadCateringDetailData(mCateringCategoryBeanList.get(0));
                                    }
                                } else {
                                    mRvCategoryName.setSelection(0);
                                    loadCateringDetailData(mCateringCategoryBeanList.get(0));
                                }
                            }
                        }
                    }
                });

    }

    private void initCateringDetailView() {
        // The dish adapter is created lazily on the first category load, with a three-column grid.
        if (mFoodDetailAdapter == null) {
            mFoodDetailAdapter = new FoodDetailAdapter();
            mRvCategoryDetail.setAdapter(mFoodDetailAdapter);
            mRvCategoryDetail.setLayoutManager(new GridLayoutManager(this, 3));
            initCateringDetailListener();
        }
    }

    private void initCateringDetailListener() {
        mFoodDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
    }

    private void loadCateringDetailData(CateringCategoryBean cateringCategoryBean) {
        // Language 0 shows the name_1 field and any other language shows name; the popup and both
        // adapters use the same rule.
        if (mIptvSP.getSelectLanguage() == 0) {
            mTvCateringCategoryTopName.setText(cateringCategoryBean.getName_1());
        } else {
            mTvCateringCategoryTopName.setText(cateringCategoryBean.getName());
        }

        initCateringDetailView();
        mFoodBeanList = cateringCategoryBean.getFoodBeanList();
        // A category that already holds dishes is shown at once without a network call.
        if (!mFoodBeanList.isEmpty()) {
            mFoodDetailAdapter.replaceData(mFoodBeanList);
        } else {
            // The list object is captured so the response fills the list this request was made
            // for.
            final List<FoodBean> foodList = mFoodBeanList;
            OkGo.<List<FoodBean>>get(mIptvSP.getUrl("GetFood") + "?typeId=" + cateringCategoryBean.getId())
                    .tag(this)
                    .execute(new AbsCallback<List<FoodBean>>() {
                        @Override
                        public List<FoodBean> convertResponse(okhttp3.Response response) {
                            Type type = new TypeToken<List<FoodBean>>() {
                            }.getType();
                            return GsonParser.toObjectOrList(response, type);
                        }

                        @Override
                        public void onSuccess(Response<List<FoodBean>> response) {
                            // The captured list is cleared before it is filled, so a repeated
                            // response leaves it with no duplicates; nulls are removed like in the
                            // category list.
                            foodList.clear();
                            foodList.addAll(response.body());
                            foodList.removeAll(Collections.singleton(null));
                            // Redraws only if the user has not moved to another category
                            // meanwhile. For example, choose A, then B before A's dishes arrive:
                            // A's list is filled, but the grid keeps showing B.
                            if (mFoodBeanList == foodList) {
                                mFoodDetailAdapter.replaceData(mFoodBeanList);
                            }
                        }
                    });
        }
    }

    private void showOrderFoodPopupWindow(int position, final FoodBean foodBean, final TextView tvCount) {
        // The popup and its child views are built once and reused until
        // releaseOrderFoodPopupWindow drops them. Its dismiss listener restores full window
        // opacity.
        if (mOrderFoodCustomPopupWindow == null) {
            mOrderFoodCustomPopupWindow = new CustomPopupWindow.Builder()
                    .setContext(this)
                    .setContentView(R.layout.popup_order_food)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.width_900))
                    .setHeight(getResources().getDimensionPixelSize(R.dimen.width_600))
                    .setOnDismissListener(() -> ActivityUtil.setTransparency(this, 1))
                    .build();
            mIvFoodImageToHandle = (ImageView) mOrderFoodCustomPopupWindow.findViewById(R.id.iv_food_image_to_handle);
            mTvFoodNameToHandle = (TextView) mOrderFoodCustomPopupWindow.findViewById(R.id.tv_food_name_to_handle);
            mTvFoodAmountToHandle = (TextView) mOrderFoodCustomPopupWindow.findViewById(R.id.tv_food_amount_to_handle);
            mTvFoodCountToHandle = (TextView) mOrderFoodCustomPopupWindow.findViewById(R.id.tv_food_count_to_handle);
        }

        // The listeners are set again on every show so they refer to the dish and badge view of
        // this call, not to an earlier one.
        mOrderFoodCustomPopupWindow.findViewById(R.id.iv_add_food).setOnClickListener(v -> {
            mCurFoodCount++;
            mTvFoodCountToHandle.setText(String.valueOf(mCurFoodCount));
            setFoodAmount(foodBean.getPrice());
        });
        // Reduce stops at 0, so a guest can confirm 0 to remove a dish.
        mOrderFoodCustomPopupWindow.findViewById(R.id.iv_reduce_food).setOnClickListener(v -> {
            if (mCurFoodCount > 0) {
                mCurFoodCount--;
                mTvFoodCountToHandle.setText(String.valueOf(mCurFoodCount));
                setFoodAmount(foodBean.getPrice());
            }
        });
        mOrderFoodCustomPopupWindow.findViewById(R.id.tv_btn_confirm).setOnClickListener(v -> {
            mOrderFoodCustomPopupWindow.dismiss();
            // Confirm stores the count on the dish object and on the list entry at position, then
            // shows the badge only when the count is above 0.
            foodBean.setCount(mCurFoodCount);
            if (mCurFoodCount <= 0) {
                tvCount.setVisibility(View.GONE);
            } else {
                tvCount.setVisibility(View.VISIBLE);
            }
            tvCount.setText(String.valueOf(mCurFoodCount));
            mFoodBeanList.get(position).setCount(mCurFoodCount);


            if (mSelectedFoodList == null) {
                mSelectedFoodList = new ArrayList<>();
            }
            // Removing before adding keeps each dish at most once in the selection; a count of 0
            // leaves it removed.
            mSelectedFoodList.remove(foodBean);
            if (mCurFoodCount > 0) {
                mSelectedFoodList.add(foodBean);
            }
        });
        mOrderFoodCustomPopupWindow.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
            mOrderFoodCustomPopupWindow.dismiss();
        });
        // Any showing instance is closed first, then the window is dimmed to 0.4 before the popup
        // is shown centred.
        mOrderFoodCustomPopupWindow.dismiss();
        ActivityUtil.setTransparency(SpecialCateringBackActivity.this, 0.4f);
        mOrderFoodCustomPopupWindow.showAtLocation(R.layout.activity_special_catering_back, Gravity.CENTER, 0, 0);

        Glide.with(this).load(mIptvSP.getImagePath(foodBean.getImagePath())).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(mIvFoodImageToHandle);

        if (mIptvSP.getSelectLanguage() == 0) {
            mTvFoodNameToHandle.setText(foodBean.getName_1());
        } else {
            mTvFoodNameToHandle.setText(foodBean.getName());
        }
        // A dish never ordered opens at 1 rather than 0. For example, an untouched dish priced
        // 12.5 with the yen symbol opens with count 1 and amount "¥ 12.5".
        mCurFoodCount = foodBean.getCount() > 0 ? foodBean.getCount() : 1;
        mTvFoodCountToHandle.setText(String.valueOf(mCurFoodCount));
        setFoodAmount(foodBean.getPrice());
    }

    /**
     * Shows unit price times mCurFoodCount, so callers update the count before calling.
     */
    private void setFoodAmount(String uniPrice) {
        try {
            /**
             * 根据配置的价格符号计算显示价格
             */
            if (priceSymbol.contentEquals("VND")) {
                // VND amounts use BigDecimal, so large whole prices multiply exactly: "12000" × 3
                // gives 36000 before formatting. Other symbols show it as a double, so "12.5" × 2 shows "¥
                // 25.0". A price that cannot be parsed is caught below, and the amount text keeps
                // its previous value.
                BigDecimal price = new BigDecimal(uniPrice).multiply(new BigDecimal(mCurFoodCount));
                String string = WebTag.numberOfFormatShow(String.valueOf(price));
                mTvFoodAmountToHandle.setText(string + " " + priceSymbol);
            } else {
                mTvFoodAmountToHandle.setText(priceSymbol + " " + new BigDecimal(uniPrice).multiply(new BigDecimal(mCurFoodCount)).doubleValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMyOrder() {
        // With nothing selected, a toast asks the guest to order first and no screen is opened.
        if (mSelectedFoodList == null || mSelectedFoodList.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_look_or_submit_the_bill_after_ordered), Toast.LENGTH_LONG).show();
        } else {
            // The selection is posted as a sticky event so MyOrderActivity can still receive it
            // after it starts; request code 0 is matched in onActivityResult.
            EventMessageBean eventMessageBean = new EventMessageBean("EVENT_MY_ORDER");
            eventMessageBean.setFoodBeanList(mSelectedFoodList);
            EventBus.getDefault().postSticky(eventMessageBean);
            startActivityForResult(MyOrderActivity.createIntent(this), 0);
        }
    }

    private void releaseOrderFoodPopupWindow() {
        // Setting the field to null makes the next dish click build a fresh popup and look up its
        // views again.
        if (mOrderFoodCustomPopupWindow != null) {
            mOrderFoodCustomPopupWindow.dismiss();
            mOrderFoodCustomPopupWindow = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // The selection here is non-null, because the order screen is only started when it has
            // items.
            if (resultCode == 1) {
                // Result code 1 from the order screen sets every selected food's count to 0 and
                // clears the selection. The grid is then redrawn without count
                // badges.
                for (FoodBean selectedFood : mSelectedFoodList) {
                    selectedFood.setCount(0);
                }
                mSelectedFoodList.clear();
                // The current category's dishes are also zeroed, since the grid draws its badges
                // from these objects.
                if (mFoodBeanList != null && mFoodBeanList.size() > 0) {
                    for (FoodBean mFoodBean : mFoodBeanList) {
                        mFoodBean.setCount(0);
                    }
                    mFoodDetailAdapter.replaceData(mFoodBeanList);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The popup is dismissed and dropped whenever the activity leaves the foreground.
        releaseOrderFoodPopupWindow();
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open popup and consumes the key; only a second press reaches
            // the default handling.
            if (mOrderFoodCustomPopupWindow != null && mOrderFoodCustomPopupWindow.isShowing()) {
                releaseOrderFoodPopupWindow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private final class FoodDetailAdapter extends BaseQuickAdapter<FoodBean, BaseViewHolder> {

        FoodDetailAdapter() {
            super(R.layout.item_catering_detail);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final FoodBean foodBean) {
            // Images are cached on disk as resources but skip the memory cache; the popup loads
            // them the same way.
            Glide.with(mContext).load(mIptvSP.getImagePath(foodBean.getImagePath())).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into((ImageView) baseViewHolder.getView(R.id.iv_food_image));
            // For VND the price is formatted and the symbol follows it; for other symbols the
            // symbol comes first and the raw price string is shown.
            if (priceSymbol.contentEquals("VND")) {
                if (mIptvSP.getSelectLanguage() == 0) {
                    String string = WebTag.numberOfFormatShow(foodBean.getPrice());
                    baseViewHolder.setText(R.id.tv_food_name, foodBean.getName_1()).setText(R.id.tv_food_uniValance, string + " " + priceSymbol);
                } else {
                    String string = WebTag.numberOfFormatShow(foodBean.getPrice());
                    baseViewHolder.setText(R.id.tv_food_name, foodBean.getName()).setText(R.id.tv_food_uniValance, string + " " + priceSymbol);
                }
            } else {
                if (mIptvSP.getSelectLanguage() == 0) {
                    baseViewHolder.setText(R.id.tv_food_name, foodBean.getName_1()).setText(R.id.tv_food_uniValance, priceSymbol + " " + foodBean.getPrice());
                } else {
                    baseViewHolder.setText(R.id.tv_food_name, foodBean.getName()).setText(R.id.tv_food_uniValance, priceSymbol + " " + foodBean.getPrice());
                }
            }


            // A focused dish card is scaled to 110% and returns to normal size when focus leaves.
            baseViewHolder.itemView.setOnFocusChangeListener((view, focus) -> ViewCompat.animate(view)
                    .scaleX(focus ? 1.1f : 1.0f)
                    .scaleY(focus ? 1.1f : 1.0f)
                    .start());
            final TextView countTextView = baseViewHolder.getView(R.id.tv_food_count);
            // The count badge is shown only for a count above 0, matching the confirm step in the
            // popup.
            if (foodBean.getCount() <= 0) {
                countTextView.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(foodBean.getCount()));
            }

            // With catering disabled, no click handler is set and the price line is hidden.
            if (enableCatering)
                baseViewHolder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position can be -1 while the list is being laid out or
                        // replaced. The click is then ignored instead of indexing out
                        // of range.
                        int position = baseViewHolder.getAdapterPosition();
                        if (position == -1 || position >= mFoodBeanList.size()) {
                            return;
                        }

                        try {
                            // The dish is taken from mFoodBeanList at click time, not the bound
                            // item, so the popup edits the entry that the confirm step writes back
                            // to.
                            FoodBean foodBean = mFoodBeanList.get(position);
                            if (foodBean != null) {
                                showOrderFoodPopupWindow(position, foodBean, countTextView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            else
                baseViewHolder.getView(R.id.tv_food_uniValance).setVisibility(View.GONE);

        }
    }

    private static final class CategoryNameAdapter extends BaseQuickAdapter<CateringCategoryBean, BaseViewHolder> {

        CategoryNameAdapter() {
            super(R.layout.item_catering_category_name);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CateringCategoryBean cateringCategoryBean) {
            // A new IptvSP is created to read the language, because this static adapter cannot
            // reach the activity's mIptvSP.
            if (new IptvSP().getSelectLanguage() == 0) {
                baseViewHolder
                        .setText(R.id.tv_catering_category_name, cateringCategoryBean.getName_1())
                        .addOnClickListener(R.id.tv_catering_category_name);
            } else {
                baseViewHolder
                        .setText(R.id.tv_catering_category_name, cateringCategoryBean.getName())
                        .addOnClickListener(R.id.tv_catering_category_name);
            }
        }
    }
}
