/*
 * Finds the TvRecyclerView of StyleThreeServiceRecordActivity in a source view, by default the
 * window's decor view, and assigns it to the activity's field. unbind clears that field and then
 * refuses any further call.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleThreeServiceRecordActivity_ViewBinding implements Unbinder {
  private StyleThreeServiceRecordActivity target;

  public StyleThreeServiceRecordActivity_ViewBinding(StyleThreeServiceRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StyleThreeServiceRecordActivity_ViewBinding(StyleThreeServiceRecordActivity target,
      View source) {
    this.target = target;

    target.tvRvServiceRecord = Utils.findRequiredViewAsType(source, R.id.tv_rv_service_record, "field 'tvRvServiceRecord'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleThreeServiceRecordActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvServiceRecord = null;
  }
}
