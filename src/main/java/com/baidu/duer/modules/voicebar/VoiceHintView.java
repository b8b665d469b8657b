/*
 * Renders one page of voice hints: an optional title line and up to four item rows inflated from a
 * layout. setHintPayload hides everything first and then shows only the rows it fills, so rows
 * left over from an earlier, longer page never stay visible. The title text comes from
 * VoiceHintInterceptor's shared mTitle.
 */
package com.baidu.duer.modules.voicebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload.HintItems;
import com.baidu.duer.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示VoiceHint标题和最多四条提示语的视图
 */
public class VoiceHintView extends LinearLayout {
    public static final String TAG = "VoiceHintView";
    private TextView mTitle;
    /**
     * Row views in display order; its size of four caps how many hints are shown.
     */
    private final List<TextView> itemViewList = new ArrayList<>();

    public VoiceHintView(Context context) {
        super(context);
        initViews();
    }

    public VoiceHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoiceHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout.
        View view = View.inflate(getContext(), R.layout.common_ui_voice_hint_view, this);

        mTitle = (TextView) view.findViewById(R.id.voice_hint_title);
        TextView textView1 = (TextView) view.findViewById(R.id.voice_hint_item_one);
        TextView textView2 = (TextView) view.findViewById(R.id.voice_hint_item_two);
        TextView textView3 = (TextView) view.findViewById(R.id.voice_hint_item_three);
        TextView textView4 = (TextView) view.findViewById(R.id.voice_hint_item_four);

        itemViewList.add(textView1);
        itemViewList.add(textView2);
        itemViewList.add(textView3);
        itemViewList.add(textView4);

        OnClickListener clickListener = (view1)-> {};


        for(TextView view1 : itemViewList){
            view1.setOnClickListener(clickListener);
        }
    }

    private void hideAllView(){
        mTitle.setVisibility(View.GONE);

        for(TextView view : itemViewList){
            view.setVisibility(View.GONE);
        }
    }

    public void setHintPayload(List<HintItems> hintPayload, boolean setTile) {

        // Reset first, so an empty or null list leaves the whole view hidden.
        hideAllView();

        if (hintPayload == null || hintPayload.size() == 0){
            return;
        }

        for (int i=0; i<hintPayload.size(); i++){
            HintItems hintItems = hintPayload.get(i);

            // The title appears only when the list has at least one hint and setTile is true.
            if (i == 0 && setTile){
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(VoiceHintInterceptor.getInstance().mTitle);
            }

            // Hints beyond the fourth are dropped; six hints show the first four.
            if (i >= itemViewList.size()){
                break;
            }

            TextView curView = itemViewList.get(i);
            curView.setVisibility(View.VISIBLE);
            curView.setText(hintItems.item);

        }
    }

}
