/*
 * Wires a VodDetailActivity to its layout. The constructor looks up each required view under a
 * root view, casts it and stores it in the activity's fields, attaches a debounced click handler
 * to the play button, and copies seven label strings from resources. unbind reverses the view part
 * by nulling the view fields and detaching the click listener. It may run only once, because a
 * second call finds target already cleared.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class VodDetailActivity_ViewBinding implements Unbinder {
    private VodDetailActivity target;
    /**
     * Holds the play button so unbind can remove its click listener.
     */
    private View view7f090332;

    public VodDetailActivity_ViewBinding(VodDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public VodDetailActivity_ViewBinding(VodDetailActivity target, View source) {
        this.target = target;
        // Each required lookup throws when the id is absent or the view has another type; the
        // quoted text only names the field in that error message.
        target.mTvVideoPoster = Utils.findRequiredViewAsType(source, R.id.tv_video_poster, "field 'mTvVideoPoster'", ImageView.class);
        target.mTvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mTvVideoName'", TextView.class);
        target.mTvVideoArea = Utils.findRequiredViewAsType(source, R.id.tv_video_area, "field 'mTvVideoArea'", TextView.class);
        target.mTvVideoPrice = Utils.findRequiredViewAsType(source, R.id.tv_video_price, "field 'mTvVideoPrice'", TextView.class);
        target.mTvVideoType = Utils.findRequiredViewAsType(source, R.id.tv_video_type, "field 'mTvVideoType'", TextView.class);
        target.mTvVideoDirector = Utils.findRequiredViewAsType(source, R.id.tv_video_director, "field 'mTvVideoDirector'", TextView.class);
        target.mTvProtagonist = Utils.findRequiredViewAsType(source, R.id.tv_protagonist, "field 'mTvProtagonist'", TextView.class);
        target.mTvVideoReleaseDate = Utils.findRequiredViewAsType(source, R.id.tv_video_release_date, "field 'mTvVideoReleaseDate'", TextView.class);
        target.mTvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mTvVideoDuration'", TextView.class);
        target.mTvVideoIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_video_introduce, "field 'mTvVideoIntroduce'", TextView.class);
        // The play button is fetched once as a plain View and then cast, so the same instance
        // serves both the field and the listener.
        View view = Utils.findRequiredView(source, R.id.tv_btn_play, "field 'mTvBtnPlay' and method 'onClick'");
        target.mTvBtnPlay = Utils.castView(view, R.id.tv_btn_play, "field 'mTvBtnPlay'", TextView.class);
        view7f090332 = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable
        // post has run, so a burst of presses calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mTvRvHot = Utils.findRequiredViewAsType(source, R.id.tv_rv_hot, "field 'mTvRvHot'", TvRecyclerView.class);

        // Strings come from the source view's context resources; unbind leaves these string fields
        // set and clears only views.
        Resources res = source.getContext().getResources();
        target.mAreaStr = res.getString(R.string.area);
        target.mPriceStr = res.getString(R.string.vod_price);
        target.mTypeStr = res.getString(R.string.type);
        target.mDirectorStr = res.getString(R.string.director);
        target.mProtagonistStr = res.getString(R.string.protagonist);
        target.mReleaseDate = res.getString(R.string.release_date);
        target.mDurationStr = res.getString(R.string.duration);
    }

    @Override
    public void unbind() {
        VodDetailActivity target = this.target;
        // A second unbind finds target null and throws instead of running on a cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVideoPoster = null;
        target.mTvVideoName = null;
        target.mTvVideoArea = null;
        target.mTvVideoPrice = null;
        target.mTvVideoType = null;
        target.mTvVideoDirector = null;
        target.mTvProtagonist = null;
        target.mTvVideoReleaseDate = null;
        target.mTvVideoDuration = null;
        target.mTvVideoIntroduce = null;
        target.mTvBtnPlay = null;
        target.mTvRvHot = null;

        // Detaching the listener drops the anonymous class's reference to target, so the button no
        // longer keeps the activity reachable.
        view7f090332.setOnClickListener(null);
        view7f090332 = null;
    }
}
