/*
 * Reuses MainStyleFirstActivity's menu and page logic, and changes only what a vertical left-hand
 * menu needs: the layout, the menu adapter, the app fragment, the menu view the parent drives, its
 * spacing and its border keys. The instance initializer fills FRAGMENT_TYPE_MAP when the activity
 * is constructed, ahead of any lifecycle callback, mapping menu types 1 to 12 to StyleTwo pages.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeMenuAdapter;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeMenuBean;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoAppsFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoEnjoyMusicFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoHomePageFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoHotelGuideFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoLandscapeFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoMovieVodFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoPersonalBillsFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoProgramRecEpgFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoRoomServiceFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoSmartCastScreenFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoSpecialDiningFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoTvLiveFragment;
import com.rennolix.wanchuan.iptv3.fragment.ThirdAppFragment;

/**
 * 主界面风格二（布局风格 3）：左侧竖排菜单，右侧显示菜单类型对应的 StyleTwo 页面；菜单数据、第三方应用、背景、
 * 背景音乐、天气、版本更新和密码键与风格一相同。
 */
public class MainStyleSecondActivity extends MainStyleFirstActivity {
    @BindView(R.id.tv_rv_left_main_menu)
    TvRecyclerView tvRvLeftMainMenu;

    {
        // Each put replaces any fragment already stored under the same type. Every type gets its
        // own fragment instance, created once per activity instance.
        FRAGMENT_TYPE_MAP.put(1, StyleTwoTvLiveFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(2, StyleTwoMovieVodFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(3, StyleTwoProgramRecEpgFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(4, StyleTwoHotelGuideFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(5, StyleTwoSpecialDiningFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(6, StyleTwoLandscapeFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(7, StyleTwoRoomServiceFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(8, StyleTwoAppsFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(9, StyleTwoEnjoyMusicFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(10, StyleTwoHomePageFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(11, StyleTwoPersonalBillsFragment.newInstance());
        FRAGMENT_TYPE_MAP.put(12, StyleTwoSmartCastScreenFragment.newInstance());
    }

    @Override
    int getContentLayoutId() {
        return R.layout.activity_main_style_second;
    }

    @Override
    BaseQuickAdapter<ResponseStyleThreeMenuBean, BaseViewHolder> createMenuAdapter() {
        return new StyleThreeMenuAdapter();
    }

    @Override
    Fragment newAppFragment() {
        return new ThirdAppFragment();
    }

    @Override
    void initMenuView() {
        // Points the parent's menu field at the left menu before the parent sets it up, so all the
        // shared menu code acts on this view. Reversing the two lines would leave the parent
        // setting up its own field.
        tvRvStyleFourMenu = tvRvLeftMainMenu;
        super.initMenuView();
    }

    @Override
    void setItemDistance(int size) {
        // 竖排菜单不按菜单项个数加左右边距
    }

    @Override
    protected void initListener() {
        // The parent's listeners are installed first, and the border listener below then applies
        // to the left menu.
        super.initListener();
        // 竖排菜单：向右进入页面，其余方向停在菜单内
        tvRvLeftMainMenu.setOnInBorderKeyEventListener((direction, focused) -> direction != View.FOCUS_RIGHT);
    }
}
