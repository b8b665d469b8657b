/*
 * Shows the room-service menu in a TV recycler list and acts on the entry the guest clicks. On
 * view creation it attaches the adapter and item listener, then fetches the service list over
 * HTTP. The response is parsed on the callback thread and copied into hotelServiceBeanList.
 * initRoomServiceData then turns it into adapter rows on the UI thread. Clicks dispatch on each
 * row's numeric id: ids 1 and 3 open an order dialog, 6 opens a checkout dialog, and 2, 4 and 5
 * start other screens.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.graphics.Color;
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

public class StyleOneRoomServiceFragment extends Fragment {
    /**
     * Preference wrapper on the application context; it supplies endpoint URLs by key and the
     * language setting that picks menu names.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Tied to the thread that creates the fragment; onDestroyView removes everything queued on it.
     */
    private final Handler mHandler = new Handler();
    /**
     * One adapter for the fragment's lifetime; replaceData swaps its rows and the item listener
     * reads rows back by position.
     */
    private final StyleThreeRoomServiceAdapter mStyleThreeRoomServiceAdapter = new StyleThreeRoomServiceAdapter();
    private Unbinder mUnbinder;

    /**
     * Server entries from the last non-empty response; written on the network callback thread and
     * read on the UI thread by initRoomServiceData.
     */
    private final List<HotelServiceDataBean> hotelServiceBeanList = new ArrayList<>();
    @BindView(R.id.tv_rv_room_service)
    TvRecyclerView tvRvRoomService;

    /**
     * Rows built from enabled entries; null until the first menu response arrives. The click
     * handler indexes it with adapter positions, which match because the adapter was given this
     * same list.
     */
    private ArrayList<StyleThreeRoomServiceBean> serviceBeans;

    public static StyleOneRoomServiceFragment newInstance() {
        return new StyleOneRoomServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_style_one_room_service, container, false);
        // Fills tvRvRoomService through the generated binding; the Unbinder is kept so
        // onDestroyView can clear the field.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter and listener are attached first; the rows arrive later through the asynchronous
        // menu request.
        initRoomServiceView();
        initRoomServiceListener();
        getHotelServiceMenu();
    }

    @Override
    public void onDestroyView() {
        // Order requests are tagged with this fragment, so this drops any still running before
        // their callbacks can reach a view that is gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        // Nulls tvRvRoomService, so nothing may use the list after this point.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initRoomServiceView() {
        tvRvRoomService.setAdapter(mStyleThreeRoomServiceAdapter);

    }

    private void initRoomServiceListener() {

        tvRvRoomService.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Same guard in all three callbacks: a null item view, or a position outside the
                // adapter's range (for example while the count is still 0), is ignored.
                if (itemView != null && position >= 0
                        && position < mStyleThreeRoomServiceAdapter.getItemCount() && mStyleThreeRoomServiceAdapter.getItemCount() > 0) {
                    StyleThreeRoomServiceBean roomNavigationBean = mStyleThreeRoomServiceAdapter.getItem(position);
                    if (roomNavigationBean != null) {
                        // Clears the focus flag on the row the selection is leaving;
                        // notifyItemChanged makes the adapter rebind it without the highlight.
                        roomNavigationBean.setHasFocus(false);
                    }
                    mStyleThreeRoomServiceAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView != null && position >= 0
                        && position < mStyleThreeRoomServiceAdapter.getItemCount() && mStyleThreeRoomServiceAdapter.getItemCount() > 0) {
                    StyleThreeRoomServiceBean roomNavigationBean = mStyleThreeRoomServiceAdapter.getItem(position);
                    if (roomNavigationBean != null) {
                        // Marks the newly selected row focused and rebinds it so it can draw its
                        // focused state.
                        roomNavigationBean.setHasFocus(true);
                    }
                    mStyleThreeRoomServiceAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (itemView != null && position >= 0
                        && position < mStyleThreeRoomServiceAdapter.getItemCount() && mStyleThreeRoomServiceAdapter.getItemCount() > 0) {
                    // The id comes from the server entry, not from the position, so rows may
                    // appear in any order; an id outside 1 to 6 does nothing.
                    switch (serviceBeans.get(position).getId()) {
                        case 1:
                            // Ids 1 and 3 share submitService and differ only in dialog layout and
                            // the typeId sent with the order.
                            submitService(R.layout.dialog_house_keeper_service, 1, serviceBeans.get(position).getRoomServiceName());
                            break;
                        case 2:
                            startActivity(new Intent(BaseApplication.getInstance(), RentThingsActivity.class));
                            break;
                        case 3:
                            submitService(R.layout.dialog_wash_closhes_service, 3, serviceBeans.get(position).getRoomServiceName());
                            break;
                        case 4:
                            startActivity(new Intent(BaseApplication.getInstance(), WakeUpActivity.class));
                            break;
                        case 5:
                            startActivity(StyleThreeServiceRecordActivity.createIntent());
                            break;
                        case 6:
                            // Checkout uses its own dialog and endpoint and sends no type id.
                            oneKeyCheckOut(serviceBeans.get(position).getRoomServiceName());
                            break;
                    }
                }
            }
        });
    }


    /**
     * HttpUtil's OkHttp callback runs off the UI thread, so only parsing and list copying happen
     * there; the view update is posted back with runOnUiThread.
     */
    private void getHotelServiceMenu() {
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetServiceIcon"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the trace is printed and the menu stays as it was, which is
                // empty on first load.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The TypeToken keeps the List element type for Gson; a body that is not a
                    // JSON array throws and is caught below.
                    List<HotelServiceDataBean> hotelServiceDetailBeans =
                            new Gson().fromJson(response.body().string(), new TypeToken<List<HotelServiceDataBean>>() {
                            }.getType());
                    // A null or empty result leaves both hotelServiceBeanList and the adapter as
                    // they were.
                    if (hotelServiceDetailBeans != null && hotelServiceDetailBeans.size() > 0) {
                        hotelServiceBeanList.clear();
                        hotelServiceBeanList.addAll(hotelServiceDetailBeans);
                        // Adapter changes must happen on the main thread, so building the rows is
                        // handed to the activity's UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initRoomServiceData();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parse and other errors are only printed; the shown menu is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 房间服务
     */
    private void initRoomServiceData() {
        // A new list per load, so the adapter and the click handler both work from the rows of
        // this load.
        serviceBeans = new ArrayList<>();
        serviceBeans.clear();
        for (HotelServiceDataBean hotelServiceDataBean : hotelServiceBeanList) {
            // Disabled entries are skipped. For example, a response with ids 1, 2 and 6 where 2 is
            // disabled gives two rows: position 0 holds id 1 and position 1 holds id 6.
            if(hotelServiceDataBean.isEnabled()){
                addHotelMenu(hotelServiceDataBean);
            }
        }

        // Hands the new list to the adapter and redraws the menu; row order follows the response
        // order, not the case order below.
        mStyleThreeRoomServiceAdapter.replaceData(serviceBeans);
    }

    private void addHotelMenu(HotelServiceDataBean hotelServiceDataBean) {
        String name;
        // Language setting 0 picks the English name; any other value picks the Chinese name.
        if (mIptvSP.getSelectLanguage() == 0) {
            name = hotelServiceDataBean.getEnglishName();
        } else {
            name = hotelServiceDataBean.getChineseName();
        }

        // Each known id pairs a bundled image with the server's image value, the chosen name and
        // the id. Ids other than 1 to 6 add no row, so they never reach the click switch.
        switch (hotelServiceDataBean.getId()) {
            case 1:
                //客房管家
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_housekeeper_service,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

            case 2:
                //借物服务
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_borrow_things_service,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

            case 3:
                //洗衣服务
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_wash_clothes_service,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

            case 4:
                //闹钟服务
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_alarm_service,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

            case 5:
                //服务记录
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_service_record,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

            case 6:
                //一键退房
                serviceBeans.add(new StyleThreeRoomServiceBean(R.mipmap.pic_style_three_one_key_checkout,
                        hotelServiceDataBean.getImage(), name, hotelServiceDataBean.getId()));
                break;

        }
    }

    /**
     * Shows a confirm dialog from dialogId and, on confirm, sends an order whose typeId matches
     * the clicked id; the layout must contain textView5, btn_confirm and btn_cancel.
     */
    private void submitService(int dialogId, int typeId, String serviceName) {
        // Inflated without a parent because the dialog supplies its own window.
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(dialogId, null, false);
        // service_main_page is a MessageFormat pattern filled with the checked-in guest from the
        // client record. The service name and a question mark are appended, so a formatted prompt
        // X and the name Laundry give "X Laundry?".
        String servicePageService = MessageFormat.format(getResources().getString(R.string.service_main_page),
                BaseApplication.getInstance().getClient().getCheckPerson());
        String serviceText = servicePageService + " " + serviceName + "?";

        TextView questionView = view.findViewById(R.id.textView5);
        questionView.setText(serviceText);


        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> alertDialog.dismiss());
        Button btn_ok = view.findViewById(R.id.btn_confirm);
        btn_ok.setText(getResources().getString(R.string.ok));
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(getResources().getString(R.string.cancel));

        btn_ok.setOnClickListener(v -> {
            // The button is disabled while the request runs so a second press can't send a
            // duplicate order. Any non-success re-enables it, and success closes the dialog.
            btn_ok.setEnabled(false);
            // Inside the lambda, this is still the fragment, so the tag matches the cancelTag call
            // in onDestroyView; the MAC address identifies the room device.
            OkGo.<String>get(mIptvSP.getUrl("AddGoodsOrder"))
                    .tag(this)
                    .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                    .params("typeId", typeId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // Only a body that is exactly the text 200 counts as success; any
                            // other body is reported as a failure.
                            if ("200".contentEquals(response.body())) {
                                Toast.makeText(BaseApplication.getInstance(),
                                        getResources().getString(R.string.submit_success), Toast.LENGTH_LONG)
                                        .show();
                                alertDialog.dismiss();
                            } else {
                                btn_ok.setEnabled(true);
                                Toast.makeText(BaseApplication.getInstance(),
                                        getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            btn_ok.setEnabled(true);
                            Toast.makeText(BaseApplication.getInstance(),
                                    getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG)
                                    .show();
                            // Passes the error on to the library's default handling after the
                            // button and toast are dealt with.
                            super.onError(response);
                        }
                    });
        });
    }

    /**
     * Same dialog flow as submitService but with the checkout layout and prompt; confirming posts
     * to AddClientCheckOutOrder with only the MAC address.
     */
    private void oneKeyCheckOut(String serviceName) {
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.dialog_one_key_check_out, null, false);
        // Uses the checkout-specific MessageFormat pattern, filled with the same checked-in guest.
        String servicePageService = MessageFormat.format(getResources().getString(R.string.service_main_page_checkout),
                BaseApplication.getInstance().getClient().getCheckPerson());
        String serviceText = servicePageService + " " + serviceName + "?";

        TextView questionView = view.findViewById(R.id.textView5);
        questionView.setText(serviceText);


        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> alertDialog.dismiss());
        Button btn_ok = view.findViewById(R.id.btn_confirm);
        btn_ok.setText(getResources().getString(R.string.ok));
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(getResources().getString(R.string.cancel));

        btn_ok.setOnClickListener(v -> {
            // Blocks duplicate checkout requests until this one succeeds or fails.
            btn_ok.setEnabled(false);
            OkGo.<String>get(mIptvSP.getUrl("AddClientCheckOutOrder"))
                    .tag(this)
                    .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // Same success rule as the order dialog: only the exact body 200
                            // closes the dialog.
                            if ("200".contentEquals(response.body())) {
                                Toast.makeText(BaseApplication.getInstance(),
                                        getResources().getString(R.string.submit_success), Toast.LENGTH_LONG)
                                        .show();
                                alertDialog.dismiss();
                            } else {
                                btn_ok.setEnabled(true);
                                Toast.makeText(BaseApplication.getInstance(),
                                        getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            btn_ok.setEnabled(true);
                            Toast.makeText(BaseApplication.getInstance(),
                                    getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG)
                                    .show();
                            super.onError(response);
                        }
                    });
        });
    }
}
