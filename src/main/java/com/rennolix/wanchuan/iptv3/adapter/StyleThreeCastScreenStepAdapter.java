/*
 * Binds cast-screen instructions into a vertical numbered list of steps, with connector lines
 * drawn between the step markers.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeCastScreenStepBean;

import java.text.MessageFormat;

public class StyleThreeCastScreenStepAdapter extends BaseQuickAdapter<StyleThreeCastScreenStepBean, BaseViewHolder> {
    public StyleThreeCastScreenStepAdapter() {
        super(R.layout.item_style_two_cast_screen_step);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeCastScreenStepBean item) {
        // The top line is hidden on the first row and the bottom line on the last, so for three
        // steps the lines join only 1–2 and 2–3. Because the last row is found with
        // `getItemCount()`, adding or removing a step needs a rebind of the neighbouring rows to
        // redraw their lines.
        helper.setVisible(R.id.v_step_line_top, helper.getLayoutPosition() != 0)
                .setText(R.id.tv_style_three_cast_screen_no, MessageFormat.format("{0}", helper.getLayoutPosition() + 1))
                .setText(R.id.tv_style_three_cast_screen_step, item.getCastScreenStep())
                .setVisible(R.id.v_step_line_bottom, helper.getLayoutPosition() != getItemCount() - 1);
    }
}
