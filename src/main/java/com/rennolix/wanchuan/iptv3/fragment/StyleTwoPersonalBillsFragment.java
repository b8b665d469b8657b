/*
 * Shows a bill: a list of charges and a line with their total in the configured currency symbol.
 * On view creation it reads the PMS type and the symbol from the app settings, attaches the
 * adapter, and then requests the "GetFolio" URL with the device MAC and the PMS type. Types 4 and
 * 10 each parse their own JSON shape with Gson, turn the entries into Consume items and sum them,
 * then post the total text and the list to the UI thread. Any other type receives a Consume list
 * directly through a tagged OkGo request and sums price times count.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreePersonalBillsAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.Consume;
import com.rennolix.wanchuan.iptv3.bean.ConsumePmsType10Bean;
import com.rennolix.wanchuan.iptv3.bean.FolioDataPmsFour;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StyleTwoPersonalBillsFragment extends Fragment {
    @BindView(R.id.tv_rv_cost_detail)
    TvRecyclerView tvRvCostDetail;

    @BindView(R.id.tv_total_cost)
    TextView tvTotalCost;

    private Unbinder mUnbinder;
    private StyleThreePersonalBillsAdapter styleThreePersonalBillsAdapter;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Read from settings in onViewCreated. The values 4 and 10 choose their own response formats,
     * and every other value uses the generic Consume list.
     */
    private int pmsType;

    /**
     * Default symbol, kept when reading the configured one throws. The total line puts the symbol
     * before the amount, or after it when it contains "VND" in the generic branch.
     */
    private String priceSymbol = "￥";

    public static StyleTwoPersonalBillsFragment newInstance() {
        return new StyleTwoPersonalBillsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_personal_bills, container, false);
        // A new adapter is made for each view, so a recreated view starts empty until its request
        // returns.
        styleThreePersonalBillsAdapter = new StyleThreePersonalBillsAdapter(getActivity());
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pmsType = BaseApplication.getInstance().getSettings().getPmsType();
        //设置货币格式
        try {
            priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCostDetailView();
        initCostDetailListener();
        initCostDetailData();
    }

    @Override
    public void onDestroyView() {
        // Only the OkGo request of the generic branch carries this tag. The type 4 and type 10
        // requests are not cancelled here, which is why their UI code checks tvTotalCost for null
        // after unbind.
        OkGo.getInstance().cancelTag(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initCostDetailView() {
        tvRvCostDetail.setAdapter(styleThreePersonalBillsAdapter);
    }

    private void initCostDetailListener() {
        // This listener overrides no callbacks, unlike the one on the movie poster list.
        tvRvCostDetail.setOnItemListener(new SimpleOnItemListener());
    }

    private void initCostDetailData() {
        String url = mIptvSP.getUrl("GetFolio");
        if (pmsType == 4) {
            String folioUrl = url + "?mac=" + IptvUtil.getMacAddress(BaseApplication.getInstance()) + "&PmsType=" + pmsType;
            // The response is read by hand with Gson, and views are only touched inside
            // runOnUiThread below.
            HttpUtil.sendOkHttpRequest(folioUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        List<FolioDataPmsFour> folioDataPmsFourArrayList = new Gson().fromJson(response.body().string(), new TypeToken<List<FolioDataPmsFour>>() {
                        }.getType());
                        // An empty or unparseable folio leaves the list and the total as they
                        // were.
                        if (folioDataPmsFourArrayList != null && folioDataPmsFourArrayList.size() > 0) {
                            List<Consume> consumeList = new ArrayList<>();
                            consumeList.clear();
                            // The charges are added exactly and the total prints with a decimal
                            // point, e.g. 150.5 shows as "150.5" and 150 as "150.0".
                            BigDecimal totalPrice = BigDecimal.ZERO;
                            try {
                                // Each folio row becomes one Consume of count 1 and type id 4,
                                // with Ref as its type and Ref2 as its name. Any exception in this
                                // loop drops the whole update rather than showing a partial list.
                                for (FolioDataPmsFour fodlioData : folioDataPmsFourArrayList) {
                                    Consume consume = new Consume();
                                    consume.setConsumeType(fodlioData.getRef());
                                    consume.setName(fodlioData.getRef2());
                                    consume.setPrice(BigDecimal.valueOf(fodlioData.getCharge()));
                                    consume.setCount(1);
                                    consume.setTypeId(4);
                                    try {
                                        // A log date that is null or does not match the pattern
                                        // falls back to the current time, so the row still shows.
                                        consume.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(fodlioData.getLogdate()).getTime());
                                    } catch (Exception e) {
                                        consume.setStartTime(System.currentTimeMillis());
                                        e.printStackTrace();
                                    }
                                    totalPrice = totalPrice.add(BigDecimal.valueOf(fodlioData.getCharge()));
                                    consumeList.add(consume);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            BigDecimal finalTotalPrice = totalPrice;
                            try {
                                // requireActivity throws IllegalStateException once the fragment
                                // is detached, and the catch below swallows it, so a late response
                                // is dropped.
                                requireActivity().runOnUiThread(() -> {
                                    // The binding sets this to null on unbind, so a response that
                                    // arrives after onDestroyView stops here.
                                    if (tvTotalCost == null) {
                                        return;
                                    }
                                    tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + finalTotalPrice));
                                    styleThreePersonalBillsAdapter.replaceData(consumeList);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (pmsType == 10) {
            // Same query as type 4; only the response format differs.
            String folioUrl = url + "?mac=" + IptvUtil.getMacAddress(BaseApplication.getInstance()) + "&PmsType=" + pmsType;
            HttpUtil.sendOkHttpRequest(folioUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ConsumePmsType10Bean consumePmsType10Bean = new Gson().fromJson(response.body().string(), ConsumePmsType10Bean.class);
                        // Needs a bill object; a missing bill or an empty item list leaves the
                        // screen unchanged.
                        if (consumePmsType10Bean != null && consumePmsType10Bean.getBill() != null) {
                            if (!consumePmsType10Bean.getBill().getItems().isEmpty()) {
                                List<Consume> consumeList = new ArrayList<>();
                                // Summed exactly, e.g. 99.5 and 0.5 show as "100.0".
                                BigDecimal totalPrice = BigDecimal.ZERO;
                                for (ConsumePmsType10Bean.BillDTO.ItemsDTO items : consumePmsType10Bean.getBill().getItems()) {
                                    // Items whose itemDisplay is false are neither listed nor
                                    // added to the total. For example, displayed items of 80 and
                                    // 20 plus a hidden 5 give a total of 100.0.
                                    if (items.isItemDisplay()) {
                                        totalPrice = totalPrice.add(BigDecimal.valueOf(items.getItemAmount()));
                                        // BillDateTime must match the pattern with a literal T. A
                                        // date that fails to parse throws, and the outer catch
                                        // then abandons the whole bill.
                                        Consume consume = new Consume(10, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(items.getBillDateTime()).getTime(), BigDecimal.valueOf(items.getItemAmount()), items.getItemDescription(), 1);
                                        consumeList.add(consume);
                                    }
                                }
                                try {
                                    BigDecimal finalTotalPrice = totalPrice;
                                    requireActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (tvTotalCost == null) {
                                                return;
                                            }
                                            tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + finalTotalPrice));
                                            styleThreePersonalBillsAdapter.replaceData(consumeList);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            // Sends mac and PmsType as query parameters and tags the request so that onDestroyView
            // can cancel it.
            OkGo.<List<Consume>>get(url)
                    .params(new HttpParams() {
                        {
                            put("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()));
                            put("PmsType", pmsType);
                        }
                    })
                    .tag(this)
                    .execute(new AbsCallback<List<Consume>>() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<List<Consume>> response) {
                            List<Consume> consumeList = response.body();
                            // A null body leaves the list and the total untouched.
                            if (consumeList == null) {
                                return;
                            }
                            BigDecimal totalPrice = new BigDecimal(0);
                            for (Consume consume : consumeList) {
                                // Each line adds price times count, e.g. a price of 12.50 with
                                // count 2 adds 25.00, and BigDecimal keeps the sum exact.
                                totalPrice = totalPrice.add(consume.getPrice().multiply(new BigDecimal(consume.getCount())));
                            }
                            // A symbol containing VND goes after an amount formatted by
                            // WebTag.numberOfFormatShow; any other symbol goes before the raw
                            // total.
                            if (priceSymbol.contains("VND")) {
                                tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), WebTag.numberOfFormatShow(String.valueOf(totalPrice)) + " " + priceSymbol));

                            } else {
                                tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + totalPrice));
                            }
                            styleThreePersonalBillsAdapter.replaceData(consumeList);
                        }

                        @Override
                        public List<Consume> convertResponse(Response response) {
                            Type type = new TypeToken<List<Consume>>() {
                            }.getType();
                            return GsonParser.toObjectOrList(response, type);
                        }
                    });
        }
    }
}
