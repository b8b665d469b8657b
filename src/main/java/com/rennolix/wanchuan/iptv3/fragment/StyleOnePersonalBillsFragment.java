/*
 * Shows a bill as a total line over a list of charges fetched from the GetFolio URL. After the
 * layout is inflated and bound, onViewCreated reads the PMS type and currency symbol from
 * settings, attaches the adapter, and then requests data. For types 4 and 10 the JSON is parsed by
 * hand into Consume items on an OkHttp callback thread and then posted to the UI thread. Any other
 * type is loaded through OkGo with this fragment as the tag. onDestroyView cancels the tagged
 * requests and unbinds the views.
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
import com.rennolix.wanchuan.iptv3.adapter.StyleFourPersonalBillsAdapter;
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
import com.lzy.okgo.request.GetRequest;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StyleOnePersonalBillsFragment extends Fragment {

    /**
     * Built on the application context and used here only to look up the GetFolio URL.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    @BindView(R.id.tv_total_cost)
    TextView tvTotalCost;
    @BindView(R.id.tv_rv_cost_detail)
    TvRecyclerView tvRvCostDetail;
    private Unbinder mUnbinder;
    private StyleFourPersonalBillsAdapter styleFourPersonalBillsAdapter;
    private int pmsType;
    /**
     * Kept as the display symbol when reading the configured symbol throws.
     */
    private String priceSymbol = "￥";

    public static StyleOnePersonalBillsFragment newInstance() {
        return new StyleOnePersonalBillsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_style_one_personal_bills, container, false);
        // The adapter exists before any request starts, so a response can always hand its list to
        // it.
        styleFourPersonalBillsAdapter = new StyleFourPersonalBillsAdapter(getActivity());
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pmsType selects the request and parsing branch in initCostDetailData, so it must be read
        // before that call.
        pmsType = BaseApplication.getInstance().getSettings().getPmsType();
        try {
            priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached before data is requested, so replaceData always fills a list
        // that is already on screen.
        initCostDetailView();
        initCostDetailListener();
        initCostDetailData();
    }

    @Override
    public void onDestroyView() {
        // This cancels only OkGo requests tagged with this fragment. The type 4 and type 10
        // requests go through HttpUtil without a tag, so their UI code checks tvTotalCost for null
        // instead.
        OkGo.getInstance().cancelTag(this);
        // Sets tvTotalCost and tvRvCostDetail to null; unbinding a second time would throw.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initCostDetailView() {
        tvRvCostDetail.setAdapter(styleFourPersonalBillsAdapter);
    }

    private void initCostDetailListener() {
        tvRvCostDetail.setOnItemListener(new SimpleOnItemListener());
    }

    private void initCostDetailData() {
        String url = mIptvSP.getUrl("GetFolio");
        if (pmsType == 4) {
            // The query is built by concatenation as url?mac=<address>&PmsType=4.
            HttpUtil.sendOkHttpRequest(url + "?" + "mac" + "=" + IptvUtil.getMacAddress(BaseApplication.getInstance()) + "&" + "PmsType" + "=" + pmsType, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This callback runs off the UI thread. Any parse error is caught and printed,
                    // which leaves the list and total as they were.
                    try {
                        Gson gson = new Gson();
                        List<FolioDataPmsFour> list = gson.fromJson(response.body().string(), new TypeToken<List<FolioDataPmsFour>>() {
                        }.getType());
                        // A null or empty response changes nothing on screen.
                        if (list != null && list.size() > 0) {
                            List<Consume> lists = new ArrayList<>();
                            lists.clear();
                            BigDecimal sum = BigDecimal.ZERO;
                            for (FolioDataPmsFour folioDataPmsFour : list) {
                                Consume consume = new Consume();
                                consume.setConsumeType(folioDataPmsFour.getRef());
                                consume.setName(folioDataPmsFour.getRef2());
                                // Each folio line becomes one Consume with count 1 and type id 4,
                                // and its charge is both the price and the amount added to the
                                // total. For example, charges of 12.5 and 30 give a sum of 42.5.
                                consume.setPrice(BigDecimal.valueOf(folioDataPmsFour.getCharge()));
                                consume.setCount(1);
                                consume.setTypeId(4);
                                try {
                                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    // The date must match year-month-day hour:minute:second. A
                                    // null or unparsable date falls back to the current time, so
                                    // the item is still listed.
                                    Date startZeroTime = f.parse(folioDataPmsFour.getLogdate());
                                    consume.setStartTime(startZeroTime.getTime());
                                } catch (Exception e) {
                                    consume.setStartTime(System.currentTimeMillis());
                                    e.printStackTrace();
                                }
                                sum = sum.add(BigDecimal.valueOf(folioDataPmsFour.getCharge()));
                                lists.add(consume);
                            }
                            // An effectively final copy is needed to capture the sum in the
                            // lambda.
                            BigDecimal finalSum = sum;
                            getActivity().runOnUiThread(() -> {
                                // The views may have been unbound while the request was in flight;
                                // return without touching them.
                                if (tvTotalCost == null) {
                                    return;
                                }
                                // The total is the symbol, a space, and then the plain sum (for
                                // example "￥ 42.5"), inserted into the hotel_consume_total string.
                                tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + finalSum));
                                styleFourPersonalBillsAdapter.replaceData(lists);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (pmsType == 10) {
            HttpUtil.sendOkHttpRequest(url + "?" + "mac" + "=" + IptvUtil.getMacAddress(BaseApplication.getInstance()) + "&" + "PmsType" + "=" + pmsType, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        ConsumePmsType10Bean consumePmsType10Bean = gson.fromJson(response.body().string(), ConsumePmsType10Bean.class);
                        // A null item list throws here, and the outer catch handles it the same
                        // way as having no data.
                        if (consumePmsType10Bean != null && consumePmsType10Bean.getBill() != null && !consumePmsType10Bean.getBill().getItems().isEmpty()) {
                            List<Consume> lists = new ArrayList<>();
                            BigDecimal totalPrice = BigDecimal.ZERO;
                            for (ConsumePmsType10Bean.BillDTO.ItemsDTO item : consumePmsType10Bean.getBill().getItems()) {
                                // Only items flagged for display count toward the total and appear
                                // in the list.
                                if (item.isItemDisplay()) {
                                    totalPrice = totalPrice.add(BigDecimal.valueOf(item.getItemAmount()));
                                    // The date uses the ISO form with a literal T. A parse failure
                                    // here aborts the whole response through the outer catch,
                                    // whereas type 4 falls back per item.
                                    lists.add(new Consume(10, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(item.getBillDateTime()).getTime(), BigDecimal.valueOf(item.getItemAmount()), item.getItemDescription(), 1));
                                }
                            }
                            try {
                                BigDecimal finalTotalPrice = totalPrice;
                                // requireNonNull throws when the fragment is no longer attached.
                                // The inner catch prints it and nothing is displayed.
                                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tvTotalCost == null) {
                                            return;
                                        }
                                        tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + finalTotalPrice));
                                        styleFourPersonalBillsAdapter.replaceData(lists);
                                    }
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
        } else {
            // The anonymous subclass fills the parameters in an instance initializer, and OkGo
            // appends them to the GET URL as a query string.
            HttpParams params = new HttpParams() {{
                put("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()));
                put("PmsType", pmsType);
            }};
            GetRequest<List<Consume>> getRequest = OkGo.<List<Consume>>get(url).params(params);
            // Tagging with this lets onDestroyView cancel the request.
            getRequest.tag(this).execute(new AbsCallback<List<Consume>>() {
                @Override
                public List<Consume> convertResponse(okhttp3.Response response) {
                    // GsonParser turns the response body into a list of Consume before onSuccess
                    // receives it.
                    return GsonParser.toObjectOrList(response, new TypeToken<List<Consume>>() {
                    }.getType());
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<List<Consume>> response) {
                    List<Consume> consumeList = response.body();
                    if (consumeList == null) return;
                    BigDecimal allPrice = new BigDecimal(0);
                    for (Consume consume : consumeList) {
                        // The total is the sum of price times count. For example, two items at 15
                        // and one at 8 give 38.
                        allPrice = allPrice.add(consume.getPrice().multiply(new BigDecimal(consume.getCount())));
                    }
                    // For a symbol containing VND, the amount is formatted by
                    // WebTag.numberOfFormatShow and the symbol follows it. Otherwise the symbol
                    // comes first and the raw BigDecimal follows.
                    if (priceSymbol.contains("VND")) {
                        tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), WebTag.numberOfFormatShow(String.valueOf(allPrice)) + " " + priceSymbol));
                    } else {
                        tvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), priceSymbol + " " + allPrice));
                    }
                    // The adapter's list is replaced by the response list, so the total and the
                    // rows come from the same data.
                    styleFourPersonalBillsAdapter.replaceData(consumeList);
                }
            });
        }
    }
}
