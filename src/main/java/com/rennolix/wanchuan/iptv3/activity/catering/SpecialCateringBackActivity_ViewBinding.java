/*
 * Binds three views of SpecialCateringBackActivity from a source view and sends clicks on the two
 * order-list text views to the activity's onClick through debouncing listeners. The constructor
 * fills the activity's fields and attaches the listeners. unbind later clears both, and the two
 * view fields are the only handles it has for detaching those listeners. Bindings can be cleared
 * once per instance.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class SpecialCateringBackActivity_ViewBinding implements Unbinder {
  private SpecialCateringBackActivity target;

  private View view7f09035f;

  private View view7f09035e;

  public SpecialCateringBackActivity_ViewBinding(SpecialCateringBackActivity target) {
    // Uses the window's decor view as the lookup root, so this constructor needs the content view
    // to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public SpecialCateringBackActivity_ViewBinding(final SpecialCateringBackActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing from the layout or the view has a different
    // type, and the quoted text names the field in that failure.
    target.mRvCategoryName = Utils.findRequiredViewAsType(source, R.id.rv_category_name, "field 'mRvCategoryName'", TvRecyclerView.class);
    target.mTvCateringCategoryTopName = Utils.findRequiredViewAsType(source, R.id.tv_catering_category_top_name, "field 'mTvCateringCategoryTopName'", TextView.class);
    target.mRvCategoryDetail = Utils.findRequiredViewAsType(source, R.id.rv_category_detail, "field 'mRvCategoryDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_order_list, "method 'onClick'");
    view7f09035f = view;
    // Both text views share one onClick handler, which tells them apart by the clicked view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_history_order_list, "method 'onClick'");
    view7f09035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SpecialCateringBackActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCategoryName = null;
    target.mTvCateringCategoryTopName = null;
    target.mRvCategoryDetail = null;

    // Listeners are detached before the references are dropped, so the views keep no callback into
    // the activity.
    view7f09035f.setOnClickListener(null);
    view7f09035f = null;
    view7f09035e.setOnClickListener(null);
    view7f09035e = null;
  }
}
