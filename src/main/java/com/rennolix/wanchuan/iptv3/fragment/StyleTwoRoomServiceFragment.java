/*
 * Shows the hotel room-service tiles in a TV focus list and handles a click on each tile.
 * onViewCreated sets the adapter and item listener, then fetches the service menu over HTTP. The
 * JSON reply is stored in hotelServiceBeanList, filtered by the enabled flag, mapped by id into
 * StyleThreeRoomServiceBean tiles named in the selected language, and handed to the adapter on the
 * UI thread. A click dispatches on the tile's id: two ids open a confirm dialog that sends a goods
 * order, one opens a checkout dialog, and three start other activities. onDestroyView cancels OkGo
 * requests tagged with this fragment before unbinding the views.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.hotel.RentThingsActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.StyleThreeServiceRecordActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.WakeUpActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeRoomServiceAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.HotelServiceDataBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeRoomServiceBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 客房服务
 */
public class StyleTwoRoomServiceFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by mUnbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.tv_rv_room_service)
    TvRecyclerView tvRvRoomService;

    /**
     * Gives the server URLs, looked up by endpoint name, and the selected language index that
     * addHotelMenu uses to pick English or Chinese names.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private final Handler mHandler = new Handler();
    /**
     * Holds the StyleTwoRoomServiceFragment_ViewBinding made in onCreateView; its unbind throws
     * IllegalStateException if called a second time.
     */
    private Unbinder mUnbinder;
    /**
     * Made once per fragment instance, not per view, so its data lasts while the view is destroyed
     * and made again.
     */
    private final StyleThreeRoomServiceAdapter mStyleThreeRoomServiceAdapter = new StyleThreeRoomServiceAdapter();
    /**
     * Stays null until the first usable menu reply arrives, and a new list is built on each
     * initRoomServiceData call. onItemClick indexes this list by adapter position, so its order
     * must match what was passed to replaceData.
     */
    private ArrayList<StyleThreeRoomServiceBean> serviceBeans;
    /**
     * Raw menu from the server; it is written inside the HTTP callback and read later in
     * initRoomServiceData on the UI thread.
     */
    private final List<HotelServiceDataBean> hotelServiceBeanList = new ArrayList<>();

    public static StyleTwoRoomServiceFragment newInstance() {
        return new StyleTwoRoomServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_style_two_room_service, container, false);
        // Binding must happen here, before onViewCreated, because initRoomServiceView reads
        // tvRvRoomService.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and listener are set before the request starts, so a menu that arrives later
        // always has a list to fill.
        initRoomServiceView();
        initRoomServiceListener();
        getHotelServiceMenu();
    }

    @Override
    public void onDestroyView() {
        // The submit requests in both dialogs are tagged with this fragment, so cancelling here
        // stops their callbacks, which call getResources, from running after the view is gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        // unbind sets tvRvRoomService to null, so it comes after every other step that could touch
        // the view.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initRoomServiceView() {
        tvRvRoomService.setAdapter(mStyleThreeRoomServiceAdapter);
    }

    private void initRoomServiceListener() {
        // The focus callbacks switch each bean's hasFocus flag and rebind only that row, so the
        // adapter can draw the focused tile.
        tvRvRoomService.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View view, int position) {
                // Accepts positions 0 to getItemCount() - 1 only; with six tiles that is 0..5, and
                // a position of -1 from the list is ignored.
                if (view != null && position >= 0 && position <= mStyleThreeRoomServiceAdapter.getItemCount() - 1) {
                    final StyleThreeRoomServiceBean item = mStyleThreeRoomServiceAdapter.getItem(position);
                    if (item != null) {
                        item.setHasFocus(false);
                    }
                    mStyleThreeRoomServiceAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View view, int position) {
                if (view != null && position >= 0 && position <= mStyleThreeRoomServiceAdapter.getItemCount() - 1) {
                    final StyleThreeRoomServiceBean item = mStyleThreeRoomServiceAdapter.getItem(position);
                    if (item != null) {
                        item.setHasFocus(true);
                    }
                    mStyleThreeRoomServiceAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                if (view != null && position >= 0 && position <= mStyleThreeRoomServiceAdapter.getItemCount() - 1) {
                    // Dispatches on the server id stored in the tile, not on position, so the
                    // result does not depend on which tiles the menu enabled. An adapter that is
                    // still empty has a count of 0, so the check above stops any read of
                    // serviceBeans while it is null.
                    switch (serviceBeans.get(position).getId()){
                        case 1:
                            // 点击管家服务
                            submitService(R.layout.dialog_house_keeper_service,1,serviceBeans.get(position).getRoomServiceName());
                            break;
                        case 2:
                            // 点击借用物品
                            startActivity(new Intent(BaseApplication.getInstance(), RentThingsActivity.class));
                            break;
                        case 3:
                            // 点击浆洗缝补
                            submitService(R.layout.dialog_wash_closhes_service,3,serviceBeans.get(position).getRoomServiceName());
                            break;
                        case 4:
                            // 点击叫醒服务
                            startActivity(new Intent(BaseApplication.getInstance(),WakeUpActivity.class));
                            break;
                        case 5:
                            // 点击服务记录
                            startActivity(StyleThreeServiceRecordActivity.createIntent());
                            break;
                        case 6:
                            // 点击一键退房
                            oneKeyCheckOut(serviceBeans.get(position).getRoomServiceName());
                            break;
                        default:
                            break;

                    }
                }
            }
        });

    }

    private void getHotelServiceMenu() {
        // The reply is parsed in this callback, and the adapter is only changed through
        // runOnUiThread.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetServiceIcon"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list keeps whatever tiles it already
                // had.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final Gson gson = new Gson();
                    // The body must be a JSON array of HotelServiceDataBean objects. Malformed
                    // JSON or any other exception in this block goes to the catch below and is
                    // logged.
                    List<HotelServiceDataBean> menuBeans = gson.fromJson(response.body().string(),
                            new TypeToken<List<HotelServiceDataBean>>() {
                            }.getType());
                    // A null or empty menu returns early and leaves the current tiles in place,
                    // not clearing them.
                    if (menuBeans == null || menuBeans.size() <= 0)
                        return;
                    // Clearing before addAll replaces the whole menu, so a second reply does not
                    // add duplicate tiles.
                    hotelServiceBeanList.clear();
                    hotelServiceBeanList.addAll(menuBeans);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRoomServiceData();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initRoomServiceData() {
        // A new list is made on every call, so the list passed to the adapter earlier is not
        // changed in place.
        serviceBeans = new ArrayList<>();
        serviceBeans.clear();
        for (HotelServiceDataBean bean : hotelServiceBeanList) {
            // Entries whose enabled flag is false never become tiles and so can never be clicked.
            if (bean.isEnabled()) {
                addHotelMenu(bean);
            }
        }
        mStyleThreeRoomServiceAdapter.replaceData(serviceBeans);
    }

    private void addHotelMenu(HotelServiceDataBean bean) {
        String serviceName;
        // Language index 0 picks the English name, and any other value picks the Chinese name.
        if(mIptvSP.getSelectLanguage() == 0){
            serviceName = bean.getEnglishName();
        }else{
            serviceName = bean.getChineseName();
        }
        // Only ids 1 to 6 make a tile; any other id hits the default branch and is dropped. Each
        // tile gets a local mipmap drawable and the server image URL, and these ids must match the
        // cases in onItemClick.
        switch (bean.getId()) {
            case 1:
                // 管家服务
                serviceBeans.add(
                        new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_housekeeper_service, bean.getImage(),serviceName,bean.getId()));
                break;
            case 2:
                // 借用物品
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_borrow_things_service, bean.getImage(),serviceName,bean.getId()));
                break;
            case 3:
                // 浆洗缝补
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_wash_clothes_service, bean.getImage(),serviceName,bean.getId()));
                break;
            case 4:
                // 闹钟服务
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_alarm_service, bean.getImage(),serviceName,bean.getId()));
                break;
            case 5:
                // 服务记录
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_service_record, bean.getImage(),serviceName,bean.getId()));
                break;
            case 6:
                // 一键退房
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_one_key_checkout, bean.getImage(),serviceName,bean.getId()));
                break;
            default:
                break;
        }
    }

    /**
     * 服务提交
     * @param typeId 1管家服务 3浆洗缝补
     */
    private void submitService(int layout_id,int typeId,String roomServiceName) {
        // The dialog layout is inflated with the application context and no parent; textView5,
        // btn_confirm and btn_cancel must exist in every layout passed in.
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(layout_id, null, false);
        // MessageFormat puts the check-in person's name into the {0} slot of the string resource,
        // and the tile's name plus "?" is then appended. For example, with person "Li" and service
        // "Laundry", the text ends in "Laundry?".
        String msg = MessageFormat.format(getResources().getString(R.string.service_main_page),BaseApplication.getInstance().getClient().getCheckPerson());
        msg += " "+ roomServiceName+"?";
        TextView textView5 = view.findViewById(R.id.textView5);
        textView5.setText(msg);

        // show() returns the dialog that the button listeners below close, so it must be shown
        // before they are set.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background draw without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setText(getResources().getString(R.string.ok));
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnConfirm.setOnClickListener(v -> {
            // The button stays disabled while the request is in flight, which blocks repeat
            // submissions; every failure path enables it again.
            btnConfirm.setEnabled(false);
            // 服务提交
            OkGo.<String>get(mIptvSP.getUrl("AddGoodsOrder"))
                    .tag(this)
                    .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                    .params("typeId", typeId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // Success only when the body is exactly "200"; any other body counts
                            // as a failure and leaves the dialog open for a retry.
                            if ("200".contentEquals(response.body())) {
                                Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_success), Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            } else {
                                btnConfirm.setEnabled(true);
                                Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Network or HTTP errors take the same path as a non-"200" body: the
                            // button is enabled again and a failure toast appears.
                            btnConfirm.setEnabled(true);
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                            super.onError(response);
                        }
                    });

        });
        // Cancel only closes the dialog; a request already sent is not stopped here.
        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * 一键退房提交
     */
    private void oneKeyCheckOut(String roomServiceName) {
        // Works the same way as submitService, but with its own layout and message string, and the
        // request carries only the MAC address, with no typeId.
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.dialog_one_key_check_out, null, false);
        String msg = MessageFormat.format(getResources().getString(R.string.service_main_page_checkout),BaseApplication.getInstance().getClient().getCheckPerson());
        msg += " "+ roomServiceName+"?";
        TextView textView5 = view.findViewById(R.id.textView5);
        textView5.setText(msg);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setText(getResources().getString(R.string.ok));
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnConfirm.setOnClickListener(v -> {
            // Disabled until a reply arrives, so one checkout request is sent per confirmation.
            btnConfirm.setEnabled(false);
            // 退房提交
            OkGo.<String>get(mIptvSP.getUrl("AddClientCheckOutOrder"))
                    .tag(this)
                    .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // The same rule as the service order: only a body of "200" closes the
                            // dialog.
                            if ("200".contentEquals(response.body())) {
                                Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_success), Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            } else {
                                btnConfirm.setEnabled(true);
                                Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            btnConfirm.setEnabled(true);
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                            super.onError(response);
                        }
                    });

        });
        // Only closes the dialog; it does not cancel a checkout request already sent.
        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
    }
}
