/*
 * Wraps the dlp_connect layout, whose LinearLayout root holds a text view and a RecyclerView, in a
 * binding object. inflate produces the view tree and bind resolves the two children by id. bind
 * returns a new instance only when both are present and otherwise throws.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

/**
 * A view binding for Layout: dlp_connect.xml
 */
@SuppressWarnings("unused")
public final class DlpConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlpInfo;

  @NonNull
  public final RecyclerView dlpList;

  private DlpConnectBinding(@NonNull LinearLayout rootView, @NonNull TextView dlpInfo,
      @NonNull RecyclerView dlpList) {
    this.rootView = rootView;
    this.dlpInfo = dlpInfo;
    this.dlpList = dlpList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlpConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlpConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout parameters while the root
    // of this layout is still what reaches bind.
    View root = inflater.inflate(R.layout.dlp_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlpConnectBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If dlp_info is found but dlp_list is not, id equals R.id.dlp_list at the break, and the
      // message names dlp_list.
      id = R.id.dlp_info;
      TextView dlpInfo = ViewBindings.findChildViewById(rootView, id);
      if (dlpInfo == null) {
        break missingId;
      }

      id = R.id.dlp_list;
      // The lookup result is cast to RecyclerView, so a view with this id of another type fails
      // with ClassCastException.
      RecyclerView dlpList = ViewBindings.findChildViewById(rootView, id);
      if (dlpList == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a wrong root type is only detected once both
      // children exist.
      return new DlpConnectBinding((LinearLayout) rootView, dlpInfo, dlpList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
