/*
 * Displays one image with rounded corners, loaded by Glide from a path given when the fragment is
 * created. newInstance stores the image name in the arguments, onCreate reads it back, and
 * onCreateView resolves it to a full path through IptvSP and starts the load. A null or empty name
 * leaves the image view as the layout defines it.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class ThirdAppFragment extends Fragment {
    // 应用图片路径
    private static final String ARG_PARAM1 = "third_apk_img";

    private String apkImg;

    private Context context;

    public ThirdAppFragment() {
        // Required empty public constructor
    }

    /**
     * Only apkImg goes into the arguments. Android restores arguments when it recreates the
     * fragment, so the image survives recreation.
     */
    public static ThirdAppFragment newInstance(String apkImg, String quickPackage) {
        ThirdAppFragment fragment = new ThirdAppFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, apkImg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, which runs before onCreateView uses the value. Without arguments,
            // apkImg stays null and no image is loaded.
            apkImg = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_third_app, container, false);
        context = getActivity();
        // getImagePath turns the stored image name into the path that Glide loads.
        IptvSP mIptvSP = new IptvSP(getActivity());
        ImageView thrizeImageView = view.findViewById(R.id.third_app_bg);
        // The load is skipped for a null or empty name. Otherwise it is bound to this fragment
        // through Glide.with(this), and GlideRoundTransform rounds the corners with a value of 10.
        if (apkImg != null && !apkImg.contentEquals("")) {
            /*设置图片圆角角度*/
            Glide.with(this).load(mIptvSP.getImagePath(apkImg)).transform(new GlideRoundTransform(context,10)).into(thrizeImageView);
        }
        return view;
    }
}
