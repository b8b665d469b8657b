/*
 * Shows a hotel photo album: a large picture above a TV list of items that are fetched from the
 * server for one type id. createIntent packs the type id and the title into extras. initData shows
 * the title in the header and sends a GET to the "GetHotel" URL with that id. A successful
 * response fills the adapter and puts the first item's image in the large picture, while a null or
 * empty list shows a "no data" toast instead. Moving focus through the list toggles each item's
 * foreground overlay and loads the selected item's image into the large picture.
 */
package com.rennolix.wanchuan.iptv3.activity.introduce;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.HotelIntroAlbumAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.HotelIntroSinglePageBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

/**
 * 酒店介绍详情相册页面
 */
public class HotelIntroAlbumActivity extends BaseActivity {

    /**
     * Uses the application context, so the intent needs no calling activity; typeId later becomes
     * the "typeId" query parameter and name becomes the header title.
     */
    public static Intent createIntent(int typeId, String name) {
        return new Intent(BaseApplication.getInstance(), HotelIntroAlbumActivity.class)
                .putExtra(ALBUM_TYPE_ID, typeId)
                .putExtra(ALBUM_NAME, name);
    }

    /**
     * These keys are shared by createIntent and by the reads in initData and getHotelIntroAlbum,
     * so a key changed in one place must change in both.
     */
    private static final String ALBUM_TYPE_ID = "ALBUM_TYPE_ID";
    private static final String ALBUM_NAME = "ALBUM_NAME";
    @BindView(R.id.iv_hotel_intro_pic)
    ImageView mIvHotelIntroPic;
    @BindView(R.id.tv_rv_hotel_intro_album)
    TvRecyclerView tvRvHotelIntroAlbum;

    /**
     * Created with the activity, so the listener's bounds checks work before data arrives: with no
     * items getItemCount is 0 and every position is rejected.
     */
    private final HotelIntroAlbumAdapter mHotelIntroAlbumAdapter = new HotelIntroAlbumAdapter();

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in the
        // window's decor view and fails if they are absent.
        setContentView(R.layout.activity_hotel_intro_album);
        ButterKnife.bind(this);
        tvRvHotelIntroAlbum.setAdapter(mHotelIntroAlbumAdapter);
    }

    @Override
    protected void initListener() {
        tvRvHotelIntroAlbum.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Drops stale or invalid callbacks, for example position 3 after the list was
                // replaced by one with two items.
                if (itemView == null || position < 0 || position >= mHotelIntroAlbumAdapter.getItemCount()) {
                    return;
                }
                View foreground = itemView.findViewById(R.id.v_hotel_intro_foreground);
                foreground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= mHotelIntroAlbumAdapter.getItemCount()) {
                    return;
                }
                // The overlay is hidden on the focused item and shown by onItemPreSelected, so the
                // focused item appears without its foreground layer.
                View foreground = itemView.findViewById(R.id.v_hotel_intro_foreground);
                foreground.setVisibility(View.INVISIBLE);
                // A null item leaves the large picture unchanged.
                HotelIntroSinglePageBean bean = mHotelIntroAlbumAdapter.getItem(position);
                if (bean != null) {
                    // Glide.with(activity) ties the image request to this activity's lifecycle.
                    Glide.with(HotelIntroAlbumActivity.this)
                            .load(mIptvSP.getImagePath(bean.getImagePath()))
                            .into(mIvHotelIntroPic);
                }
            }
        });
    }

    @Override
    protected void initData() {
        TextView tvTitleName = findViewById(R.id.activity_title_name);
        tvTitleName.setText(getIntent().getStringExtra(ALBUM_NAME));
        getHotelIntroAlbum();
    }

    private void getHotelIntroAlbum() {
        // The type id defaults to -1 when the intent has no ALBUM_TYPE_ID extra, and that value is
        // still sent to the server.
        OkGo.<List<HotelIntroSinglePageBean>>get(mIptvSP.getUrl("GetHotel")).tag(this)
                .params("typeId", getIntent().getIntExtra(ALBUM_TYPE_ID, -1))
                .execute(new AbsCallback<List<HotelIntroSinglePageBean>>() {

                    @Override
                    public void onSuccess(Response<List<HotelIntroSinglePageBean>> response) {
                        List<HotelIntroSinglePageBean> beanList = response.body();
                        // A null body and an empty list are treated alike, so the adapter keeps
                        // its previous contents.
                        if (beanList == null || beanList.isEmpty()) {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        } else {
                            // The list is handed to the adapter before the first image is loaded,
                            // so item 0 in the list matches the picture shown.
                            mHotelIntroAlbumAdapter.replaceData(beanList);
                            // An exception thrown while building the load is only printed, so the
                            // list still appears without a large picture.
                            try {
                                Glide.with(HotelIntroAlbumActivity.this)
                                        .load(mIptvSP.getImagePath(beanList.get(0).getImagePath()))
                                        .into(mIvHotelIntroPic);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public List<HotelIntroSinglePageBean> convertResponse(okhttp3.Response response) {
                        // Runs before onSuccess and turns the raw response into the list; the
                        // TypeToken keeps the element type, which a plain List class would lose.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<HotelIntroSinglePageBean>>() {
                        }.getType());
                    }
                });
    }

    @Override
    public void refreshUI(Message msg) {

    }

}
