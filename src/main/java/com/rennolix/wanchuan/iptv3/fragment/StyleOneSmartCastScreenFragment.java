/*
 * Shows three fixed screen-casting instruction steps and launches an external casting app when the
 * start button is clicked. The list is filled once in onViewCreated from string resources. The
 * click comes in through the generated binding, which calls onClick. onDestroyView cancels
 * requests tagged with this fragment and unbinds the views.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class StyleOneSmartCastScreenFragment extends Fragment {
    @BindView(R.id.rv_cast_screen_step)
    RecyclerView rvCastScreenStep;

    private Unbinder mUnbinder;

    /**
     * One adapter per fragment; it is filled once and never refreshed.
     */
    private final StyleThreeCastScreenStepAdapter styleThreeCastScreenStepAdapter = new StyleThreeCastScreenStepAdapter();

    public static StyleOneSmartCastScreenFragment newInstance() {
        return new StyleOneSmartCastScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_smart_cast_screen, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCastScreenStepView();
    }

    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initCastScreenStepView(){
        // The list is made non-focusable so focus from the remote goes to the start button instead
        // of the steps.
        rvCastScreenStep.setFocusable(false);
        rvCastScreenStep.setFocusableInTouchMode(false);
        rvCastScreenStep.setAdapter(styleThreeCastScreenStepAdapter);
        // The anonymous ArrayList subclass can call getResources() because this runs in
        // onViewCreated, while the fragment is attached; the steps show in the order added.
        styleThreeCastScreenStepAdapter.replaceData(new ArrayList<StyleThreeCastScreenStepBean>(){{
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.connect_wifi)));
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.scanning_code)));
            add(new StyleThreeCastScreenStepBean(getResources().getString(R.string.open_start_miracast)));
        }});
    }

    @OnClick(R.id.btn_start_cast_screen_app)
    public void onClick() {
        // Asks the package manager for the launch intent of a fixed package name. A null result
        // means no launchable app with that package is installed.
        Intent intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.rennolix.clingserver");
        if(intent != null) {
            // NEW_TASK starts the other app in its own task.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }else {
            // If the casting app is missing, only a short toast is shown and nothing is launched.
            Toast.makeText(BaseApplication.getInstance(),getResources().getString(R.string.app_not_install),Toast.LENGTH_SHORT).show();
        }

    }
}
