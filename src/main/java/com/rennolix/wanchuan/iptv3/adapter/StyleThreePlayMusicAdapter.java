/*
 * Renders each MusicListDetailBean as a music list row with a numbered song name, the singer and
 * an album label. Focus and playback state drive the styling. A focused row gets the focus colour
 * as background, while a playing row that is not focused gets its text in that colour instead.
 * Colours and strings are fetched from the application singleton's resources on every bind.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.MusicListDetailBean;

import java.text.MessageFormat;

public class StyleThreePlayMusicAdapter extends BaseQuickAdapter<MusicListDetailBean, BaseViewHolder> {

    public StyleThreePlayMusicAdapter() {
        super(R.layout.item_style_three_music);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicListDetailBean item) {
        // Background is set in both states so a recycled view never keeps a previous row's focus
        // highlight.
        helper.setBackgroundColor(R.id.ll_music_info, item.isHasFocus() ? BaseApplication.getInstance().getResources().getColor(R.color.program_item_focus) : BaseApplication.getInstance().getResources().getColor(R.color.transparent));

        // Numbering uses the layout position plus one, so the first row reads "1. name".
        // MessageFormat formats the number with the default locale, so position 999 shows as
        // "1,000." in a locale that groups digits with commas.
        helper.setText(R.id.tv_music_name, MessageFormat.format("{0}. {1}", helper.getLayoutPosition() + 1, item.getSongName()))
                .setText(R.id.tv_music_artist, item.getSinger())
                .setText(R.id.tv_music_album, MessageFormat.format("{0}{1}", BaseApplication.getInstance().getResources().getString(R.string.music_detail_from_album), item.getAlbum()));

        // All three text colours are set in both branches; without the else, a reused view would
        // keep another row's highlight. A row that is both playing and focused shows white text on
        // the focus background.
        if (item.isPlaying() && !item.isHasFocus()) {
            helper.setTextColor(R.id.tv_music_name, BaseApplication.getInstance().getResources().getColor(R.color.program_item_focus))
                    .setTextColor(R.id.tv_music_artist, BaseApplication.getInstance().getResources().getColor(R.color.program_item_focus))
                    .setTextColor(R.id.tv_music_album, BaseApplication.getInstance().getResources().getColor(R.color.program_item_focus));
        } else {
            helper.setTextColor(R.id.tv_music_name, BaseApplication.getInstance().getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_music_artist, BaseApplication.getInstance().getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_music_album, BaseApplication.getInstance().getResources().getColor(R.color.white));
        }

        //是否是当前正在播放的音乐
        helper.setVisible(R.id.iv_music_play_state, item.isPlaying());
    }
}
