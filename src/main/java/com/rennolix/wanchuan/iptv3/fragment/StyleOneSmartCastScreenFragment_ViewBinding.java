/*
 * Butter Knife binding for StyleOneSmartCastScreenFragment. It finds the steps RecyclerView and
 * the start button, and routes debounced button clicks to onClick. The button is kept so that
 * unbind can remove its listener.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class StyleOneSmartCastScreenFragment_ViewBinding implements Unbinder {
  private StyleOneSmartCastScreenFragment target;

  /**
   * Holds the start button found in the constructor so unbind can detach the listener from it.
   */
  private View view7f090089;

  public StyleOneSmartCastScreenFragment_ViewBinding(final StyleOneSmartCastScreenFragment target,
      View source) {
    this.target = target;

    target.rvCastScreenStep = Utils.findRequiredViewAsType(source, R.id.rv_cast_screen_step, "field 'rvCastScreenStep'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_start_cast_screen_app, "method 'onClick'");
    view7f090089 = view;
    // The debouncing listener ignores repeat clicks until its reset runs on the main thread, so a
    // fast double press calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    StyleOneSmartCastScreenFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCastScreenStep = null;

    // Removing the listener drops its reference to the fragment held through the final target
    // parameter.
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
  }
}
