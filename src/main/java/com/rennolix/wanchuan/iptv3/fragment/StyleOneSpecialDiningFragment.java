/*
 * Shows a focusable TV list of dining types fetched over HTTP, and opens a detail activity for the
 * clicked type. onCreateView inflates and binds the list view. onViewCreated then attaches the
 * adapter and the focus and click listener, and finally sends the request. The parsed response
 * becomes both the adapter's data and the list that the click handler indexes into. onDestroyView
 * cancels the requests tagged with this fragment before unbinding, so pending callbacks are
 * dropped before the view reference is cleared.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.catering.SpecialCateringBackActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourSpecialDiningAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeSpecialDiningTypeBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description：特色饮食
 */
public class StyleOneSpecialDiningFragment extends Fragment {
	/**
	 * Set by ButterKnife.bind in onCreateView and nulled by unbind in onDestroyView, so it is
	 * usable only between those two calls.
	 */
	@BindView(R.id.tv_rv_special_dining)
	TvRecyclerView tvRvSpecialDining;
	private Unbinder mUnbinder;
	/**
	 * Supplies the request address through getUrl, using the key passed in initSpecialDiningData.
	 */
	private final IptvSP mIptvSP = new IptvSP(
			BaseApplication.getInstance());
	/**
	 * Replaced by the response body on each successful request; click positions index into it, so
	 * it must match what the adapter shows.
	 */
	private List<StyleThreeSpecialDiningTypeBean>
			responseSpecialDingTypeBeanList = new ArrayList<>();
	/**
	 * Created once per fragment instance and attached again to each newly created view.
	 */
	private final StyleFourSpecialDiningAdapter
			styleFourSpecialDiningAdapter =
			new StyleFourSpecialDiningAdapter();


	public static StyleOneSpecialDiningFragment newInstance() {
		return new StyleOneSpecialDiningFragment();
	}

	@Override
	public View onCreateView(@NonNull
			                         LayoutInflater inflater, @Nullable
			                         ViewGroup container, @Nullable
			                         Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_style_one_special_dining, container, false);
		mUnbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull
			                          View view, @Nullable
			                          Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter and listener are attached before the request is sent, so the list is ready
		// to take the response data.
		initSpecialDiningView();
		initSpecialDiningListener();
		initSpecialDiningData();
	}


	@Override
	public void onDestroyView() {
		// Requests are cancelled before unbinding, so a late success callback does not run after
		// the view is gone.
		OkGo.getInstance().cancelTag(this);
		mUnbinder.unbind();
		super.onDestroyView();
	}

	/*初始化特色饮食View数据*/
	private void initSpecialDiningView() {
		tvRvSpecialDining.setAdapter(styleFourSpecialDiningAdapter);
	}

	/*初始化特色饮食监听*/
	private void initSpecialDiningListener() {
		/*特色饮食列表监听*/
		tvRvSpecialDining.setOnItemListener(new SimpleOnItemListener() {
			@Override
			public void onItemPreSelected(TvRecyclerView parent, View itemView,
			                              int position) {
				if (itemView == null) {
					return;
				}
				// Pre-selected fires on the item losing focus, which returns it to normal size.
				ViewCompat.animate(itemView).scaleX(1.0f).scaleY(
						1.0f).translationZ(1.0f).start();
			}

			@Override
			public void onItemSelected(TvRecyclerView parent, View itemView,
			                           int position) {
				if (itemView == null) {
					return;
				}
				// The focused item grows by 1% and gets a small elevation.
				ViewCompat.animate(itemView).scaleX(1.01f).scaleY(
						1.01f).translationZ(1.0f).start();
			}

			@Override
			public void onItemClick(TvRecyclerView parent, View itemView,
			                        int position) {
				if (itemView == null) {
					return;
				}
				// A position of -1 means no item, and nothing happens.
				if (position == -1) {
					//空数据的点击......
				} else {
					// Bounds check: with 3 items, positions 0 to 2 open the activity and any
					// larger position is ignored.
					if (position <=
							responseSpecialDingTypeBeanList.size() -
									1) {
						Intent intent = new Intent();
						intent.setClass(BaseApplication.getInstance(), SpecialCateringBackActivity.class);
						intent.putExtra("food_select_type_id",
								responseSpecialDingTypeBeanList.get(position).getFoodTypeId());
						startActivity(intent);
					}
				}
			}
		});
	}

	/*特色饮食数据请求*/
	private void initSpecialDiningData() {
		// Tagging the request with this fragment lets onDestroyView cancel it.
		OkGo.<List<StyleThreeSpecialDiningTypeBean>>get(mIptvSP.getUrl("GetFoodCover")).tag(this).execute(new AbsCallback<List<StyleThreeSpecialDiningTypeBean>>() {
			@Override
			public void onSuccess(Response<List<StyleThreeSpecialDiningTypeBean>> response) {
				List<StyleThreeSpecialDiningTypeBean> body = response.body();
				// A null body leaves the current list and adapter contents unchanged.
				if (body == null) {
					return;
				}
				responseSpecialDingTypeBeanList.clear();
				// The field now refers to the body object itself, which is the same list handed to
				// the adapter.
				responseSpecialDingTypeBeanList = body;
				styleFourSpecialDiningAdapter.replaceData(responseSpecialDingTypeBeanList);
			}

			@Override
			public List<StyleThreeSpecialDiningTypeBean> convertResponse(okhttp3.Response response) {
				// Runs before onSuccess and parses the raw body into a typed list; the TypeToken
				// carries the generic element type to Gson.
				return GsonParser.toObjectOrList(response,
						new TypeToken<List<StyleThreeSpecialDiningTypeBean>>() {
						}.getType());
			}
		});
	}
}
