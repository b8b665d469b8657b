/*
 * Shows music categories in a list and the albums of the chosen category in a five-column poster
 * grid, loading both from server URLs over OkHttp. initData creates the adapters and requests the
 * categories, and a non-empty reply fills musicTypeBeans and then loads albums for index 0.
 * Clicking a category, or moving the selection after the first one, reloads the grid. Clicking an
 * album starts MusicDetailActivity with its id and name. Key handlers move focus between the list
 * and the grid, and typeSelectPosi holds the category that focus returns to.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.MusicTypeListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.MusicAlbumBean;
import com.rennolix.wanchuan.iptv3.bean.MusicTypeBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MusicActivity extends BaseActivity {

    /**
     * The application context is used by the Glide calls in the grid adapter, which ties those
     * loads to the application's lifecycle rather than this activity's.
     */
    private Context context;

    private TvRecyclerView musicAlbumListTvRv;
    private ListView musicTypeListView;

    /**
     * Swallows the list's first onItemSelected, because the category reply already requests albums
     * for index 0 and that would be a duplicate.
     */
    private boolean isFirstEnter = true;
    /**
     * Index into musicTypeBeans of the current category, used to highlight the list and to restore
     * its selection when focus comes back from the grid.
     */
    private int typeSelectPosi = 0;
    private MusicTypeListAdapter musicTypeAdapter;
    private VideoProgListAdapter videoProgListAdapter;

    /**
     * Written on the OkHttp callback thread before the UI is posted, and then read on the UI
     * thread to build album URLs.
     */
    private final List<MusicTypeBean> musicTypeBeans = new ArrayList<>();
    /**
     * Changed only inside runOnUiThread blocks and read by the click and key handlers, so it
     * matches what the grid shows.
     */
    private final List<MusicAlbumBean> musicAlbumBeans = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music);
        String tempTitle= getIntent().getStringExtra("music_activity_title_name");
        // A null or empty extra falls back to the music_type string resource for the title.
        if(tempTitle!=null&&!tempTitle.contentEquals("")){
            ((TextView)findViewById(R.id.activity_title_name)).setText(tempTitle);
        }else {
            ((TextView)findViewById(R.id.activity_title_name)).setText(getResources().getString(R.string.music_type));
        }
        context = getApplicationContext();

        musicAlbumListTvRv = findViewById(R.id.music_list_tvrv);
        musicTypeListView = findViewById(R.id.music_type_list_view);

    }

    @Override
    protected void initData() {
        initAdapter();
        initMusicData();
    }

    private void initAdapter() {
        // The adapter starts with an empty list and position 0; the category reply later calls
        // refresh to redraw it.
        musicTypeAdapter = new MusicTypeListAdapter(this, musicTypeBeans, typeSelectPosi);
        musicTypeListView.setAdapter(musicTypeAdapter);
        musicTypeListView.requestFocus();

        videoProgListAdapter = new VideoProgListAdapter();
        musicAlbumListTvRv.setAdapter(videoProgListAdapter);
        // The span of 5 is the column count that the left-edge test in dispatchKeyEvent relies on.
        musicAlbumListTvRv.setLayoutManager(new GridLayoutManager(this, 5));
    }

    @Override
    protected void initListener() {
        musicTypeListView.setOnItemClickListener((adapterView, view, i, l) -> {
            typeSelectPosi = i;
            getAlbumList(typeSelectPosi);
        });

        musicTypeListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFirstEnter) {
                    isFirstEnter = false;
                } else {
                    typeSelectPosi = i;
                    getAlbumList(typeSelectPosi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        musicAlbumListTvRv.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("select_music_album_id", musicAlbumBeans.get(position).getId());
                intent.putExtra("select_music_album_name", musicAlbumBeans.get(position).getName());
                intent.setClass(MusicActivity.this, MusicDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {

            }
        });
    }

    private void initMusicData() {
        getMusicTypeList();
    }

    private void getMusicTypeList() {
        // The category endpoint is identified by the device MAC address, passed as a query
        // parameter.
        String url = mIptvSP.getUrl("GetMusicCategory") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext());
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so the list stays empty and no album request follows.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseText = response.body().string();
                    List<MusicTypeBean> musicTypeListItemBeans = new Gson().fromJson(responseText, new TypeToken<List<MusicTypeBean>>() {
                    }.getType());
                    // A null or empty reply keeps any earlier categories and skips the UI update.
                    if (musicTypeListItemBeans != null && musicTypeListItemBeans.size() > 0) {
                        musicTypeBeans.clear();
                        musicTypeBeans.addAll(musicTypeListItemBeans);
                        runOnUiThread(() -> {
                            musicTypeListView.requestFocus();
                            musicTypeAdapter.refresh(typeSelectPosi);
                            musicTypeListView.setSelection(typeSelectPosi);
                            // Always loads index 0 here, which matches typeSelectPosi only while
                            // it still holds its initial 0.
                            getAlbumList(0);
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAlbumList(int typePosition) {
        // typePosition must index musicTypeBeans, and this line runs outside any try, so a bad
        // index throws on the caller's thread.
        String url = mIptvSP.getUrl("GetAlbum")  + "?typeId=" + musicTypeBeans.get(typePosition).getId();
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseText = response.body().string();
                    List<MusicAlbumBean> musicAlbumBeansTemp = new Gson().fromJson(responseText, new TypeToken<List<MusicAlbumBean>>() {
                    }.getType());
                    // The clear and the fill run on the UI thread together, so a null or empty
                    // reply shows an empty grid instead of the previous category's albums.
                    runOnUiThread(() -> {
                        musicAlbumBeans.clear();
                        if (musicAlbumBeansTemp != null && musicAlbumBeansTemp.size() > 0) {
                            musicAlbumBeans.addAll(musicAlbumBeansTemp);
                            videoProgListAdapter.replaceData(musicAlbumBeans);
                        } else {
                            videoProgListAdapter.replaceData(musicAlbumBeans);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid cell adapter that loads the poster through Glide and sets the album name beneath it.
     */
    private final class VideoProgListAdapter extends BaseQuickAdapter<MusicAlbumBean, BaseViewHolder> {
        VideoProgListAdapter() {
            super(R.layout.item_video_poster);
        }
        @Override
        protected void convert(BaseViewHolder helper, MusicAlbumBean item) {
            // Caches the decoded resource on disk only and skips the memory cache, and it shows
            // the same fallback image while loading and on error.
            Glide.with(context)
                    .load(mIptvSP.getImagePath(item.getImagePath()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.img_err_video_poster)   //占位图
                    .error(R.mipmap.img_err_video_poster) //错误占位图
                    .into((ImageView) helper.getView(R.id.iv_video_poster));

            helper.setText(R.id.tv_video_name, item.getName());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (musicAlbumListTvRv.isFocusable() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Positions 0, 5 and 10 sit in the first column of the five-wide grid, so LEFT
                // there, or on an empty grid, moves focus back to the category list.
                if (musicAlbumListTvRv.getSelectedPosition() % 5 == 0 || musicAlbumBeans.size() == 0) {
                    musicTypeListView.setSelection(typeSelectPosi);
                    musicTypeListView.requestFocus();
                    // Returning true consumes the key, so the grid gets no left move of its own.
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // RIGHT from the category list records the highlighted category, selects the first album
        // if one exists, then gives the grid focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN && musicTypeListView.hasFocus()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                typeSelectPosi = musicTypeListView.getSelectedItemPosition();
                if (musicAlbumBeans != null && musicAlbumBeans.size() > 0) {
                    musicAlbumListTvRv.setItemSelected(0);
                }
                musicAlbumListTvRv.requestFocus();
            }
        }
        // The event still reaches super, so the default RIGHT handling runs after the focus
        // change.
        return super.onKeyDown(keyCode, event);
    }
}
