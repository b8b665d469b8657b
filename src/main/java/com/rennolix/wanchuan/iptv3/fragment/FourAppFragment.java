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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FourAppFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FourAppFragment extends Fragment {

    private static final String ARG_PARAM1 = "third_apk_img";

    private String apkImg;

    private Context context;

    public FourAppFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param apkImg Parameter 1.
     * @return A new instance of fragment FourAppFragment.
     */
    public static FourAppFragment newInstance(String apkImg, String param2) {
        FourAppFragment fragment = new FourAppFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, apkImg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            apkImg = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four_app, container, false);
        // The context comes from the hosting activity, so it is null if the fragment is detached.
        context=getActivity();
        IptvSP mIptvSP=new IptvSP(context);
        ImageView thirdAppBg=(ImageView)view.findViewById(R.id.third_app_bg);

        // A null or empty name leaves the image view as inflated from the layout.
        if (apkImg!=null && !apkImg.contentEquals("")){
            // IptvSP resolves the name to a path before Glide loads it with the rounded transform.
            Glide.with(this).load(mIptvSP.getImagePath(apkImg))
                    .transform(new GlideRoundTransform(context, 10)).into(thirdAppBg);
        }

        return view;
    }
}
