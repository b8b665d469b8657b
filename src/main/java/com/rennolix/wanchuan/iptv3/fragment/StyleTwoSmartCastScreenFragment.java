/*
 * Shows three fixed steps for casting a screen to the TV, with a button that starts a separate
 * casting app. onCreateView binds the views, and onViewCreated makes the step list unfocusable and
 * fills it from string resources. The button's click reaches onClick through the binding class,
 * which looks up the app's launch intent and shows a toast when there is none.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeCastScreenStepAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeCastScreenStepBean;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

/**
 * 智能投屏
 */
public class StyleTwoSmartCastScreenFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null on unbind.
     */
    @BindView(R.id.rv_cast_screen_step)
    RecyclerView rvCastScreenStep;

    private Unbinder mUnbinder;
    /**
     * Made once per fragment instance, so it lasts while the view is destroyed and made again.
     */
    private final StyleThreeCastScreenStepAdapter styleThreeCastScreenStepAdapter = new StyleThreeCastScreenStepAdapter();

    public static StyleTwoSmartCastScreenFragment newInstance() {
        return new StyleTwoSmartCastScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_style_two_smart_cast_screen, container, false);
        // Binding here also wires the start button's click to onClick.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCastScreenStepView();
        initCastScreenStepListener();
    }

    @Override
    public void onDestroyView() {
        // Cancels any OkGo requests tagged with this fragment before the views are unbound.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initCastScreenStepView() {
        // Taking focus off the list keeps D-pad focus away from the step rows, which are only
        // read, not used.
        rvCastScreenStep.setFocusable(false);
        rvCastScreenStep.setFocusableInTouchMode(false);
        rvCastScreenStep.setAdapter(styleThreeCastScreenStepAdapter);
        // The order of the add calls sets the step order shown: Wi-Fi, then scanning the code,
        // then starting Miracast.
        styleThreeCastScreenStepAdapter.replaceData(new ArrayList<StyleThreeCastScreenStepBean>() {{
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.connect_wifi)));
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.scanning_code)));
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.open_start_miracast)));
        }});
    }

    private void initCastScreenStepListener() {

    }

    @OnClick(R.id.btn_start_cast_screen_app)
    public void onClick() {
        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        // 启动投屏应用
        Intent intent = packageManager.getLaunchIntentForPackage("com.rennolix.clingserver");
        if (intent != null) {
            // The launch intent may start an activity in another app's task, so it is marked with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.app_not_install), Toast.LENGTH_SHORT).show();
        }
    }
}
