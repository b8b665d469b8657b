package com.rennolix.wanchuan.iptv3.activity.main;

/**
 * 主界面风格三（布局风格 0）：与风格四相同的界面和逻辑——图标菜单、背景（轮播图/视频/直播）、房间号、Wi-Fi、
 * 天气、酒店服务与应用弹窗、密码键。MainStyleThirdActivity_ViewBinding 绑定的正是风格四的同名视图。
 */
public class MainStyleThirdActivity extends MainStyleFourthActivity {
}
