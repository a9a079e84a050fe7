/*
 * Shows purchasable plans read from a JSON list in preferences, lets the user pick one plan and
 * one payment method, and on the pay button posts an order and hands the returned fields to the
 * opensdk IWXAPI. initView parses the stored list into goodsList, builds one card per item in
 * mLlOrders, and pops the fragment when the list is empty. It also fills a five-column app grid
 * and wires the two payment rows as an either-or choice. The card click handlers and onViewClicked
 * share selectedView, selectedGoods and planSelected. Between onStart and onStop the fragment
 * listens on EventBus, and a PaySuccessEvent pops it off the back stack.
 */
package com.pridatra.media.main.mine;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.base.fragment.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import model.AppEntry;

import g7.PaySuccessEvent;

import goods.GoodsItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.CommonParamsBuilder;

import http.DownloadManager;

import utils.DensityUtil;
import prefs.PrefsHelper;

public class PayFragment extends BaseFragment {
  @BindView(R.id.ll_orders)
  public LinearLayout mLlOrders;
  @BindView(R.id.tv_pay)
  public TextView mTvPay;
  @BindView(R.id.ll_function)
  public LinearLayout mLlFunction;
  @BindView(R.id.topBar)
  public QMUITopBarLayout mTopBar;
  @BindView(R.id.grid_apps)
  public GridLayout       mGridApps;
  @BindView(R.id.iv_chexbox_wx)
  public ImageView        mIvChexboxWx;
  @BindView(R.id.ll_wx)
  public LinearLayout     mLlWx;
  @BindView(R.id.iv_chexbox_alipay)
  public ImageView        mIvChexboxAlipay;
  @BindView(R.id.ll_alipay)
  public LinearLayout     mLlAlipay;
  /**
   * Top bar title; a null or empty value falls back to the fixed title in initView.
   */
  public String title;
  public List<GoodsItem> goodsList = new ArrayList<>();
  /**
   * The rl_item of the card shown as chosen; a card click deselects it before marking the new one.
   */
  public View            selectedView;
  /**
   * Set together with selectedGoods, either by a card click or by an item whose selected flag is
   * 1; onViewClicked refuses to pay while it is false.
   */
  public boolean planSelected;
  public GoodsItem selectedGoods;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_pay;
  }

  @Override
  public void initView() {
    try {
      // A stored value that does not parse as a JSON array lands in the catch below, which only
      // logs it, so no cards are built and the fragment stays open.
      String glist = PrefsHelper.getInstance().get("glist", "");
      JSONArray jsonArray = new JSONArray(glist);
      if (jsonArray.length() > 0) {
        for (int i = 0; i <= jsonArray.length() - 1; i++) {
          JSONObject item = (JSONObject) jsonArray.get(i);
          // optInt and optString turn missing keys into 0 and empty strings, so an item lacking
          // "oprice" and "mprice" takes the plain-price branch in populateOrders.
          goodsList.add(new GoodsItem(item.optInt("id"), item.optString("title"), item.optString("price"), item.optString("oprice"), item.optString("mprice"), item.optString("preference"), item.optInt("selected")));
        }
        // Runs only after the whole array is parsed, so goodsList.size() is final when
        // populateOrders picks text sizes.
        populateOrders();
      } else {
        // An empty array leaves nothing to buy, so the fragment closes itself.
        popBackStack();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (!TextUtils.isEmpty(title)) {
      mTopBar.setTitle(title);
    } else {
      mTopBar.setTitle("开通VIP");
    }

    mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popBackStack();
      }
    });
    setupAppGrid();
    setupPaymentChoices();
  }

  private void setupPaymentChoices() {
    mLlAlipay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!mIvChexboxAlipay.isSelected()) {
          mIvChexboxAlipay.setSelected(true);
          mIvChexboxWx.setSelected(false);
        }
      }
    });
    mLlWx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!mIvChexboxWx.isSelected()) {
          mIvChexboxWx.setSelected(true);
          mIvChexboxAlipay.setSelected(false);
        }
      }
    });
  }

  /**
   * Filled by the instance initializer below, so the list is complete before initView calls
   * setupAppGrid.
   */
  public List<AppEntry> appList = new ArrayList<>();

  {
    appList.add(new AppEntry("抖音", "com.ss.android.ugc.aweme", R.mipmap.ic_douyin));
    appList.add(new AppEntry("快手", "com.smile.gifmaker", R.mipmap.ic_kuaishou));
    appList.add(new AppEntry("抖音火山", "com.ss.android.ugc.live", R.mipmap.ic_huoshan));
    appList.add(new AppEntry("西瓜视频", "com.ss.android.article.video", R.mipmap.ic_xigua));
    appList.add(new AppEntry("今日头条", "com.ss.android.article.news", R.mipmap.ic_toutiao));
    appList.add(new AppEntry("皮皮搞笑", "cn.xiaochuankeji.zuiyouLite", R.mipmap.ic_gaoxiao));
    appList.add(new AppEntry("皮皮虾", "com.sup.android.superb", R.mipmap.ic_ppxia));
    appList.add(new AppEntry("微视", "com.tencent.weishi", R.mipmap.ic_weishi));
    appList.add(new AppEntry("最右", "cn.xiaochuankeji.tieba", R.mipmap.ic_zuiyou));
    appList.add(new AppEntry("刷宝", "com.jm.video", R.mipmap.ic_shuabao));
  }

  private void setupAppGrid() {
    // Ten entries across five columns give two rows.
    mGridApps.setColumnCount(5);
    for (AppEntry app : appList) {
      // Inflated without a parent, so layout attributes on the item's root are ignored; the
      // GridLayout.LayoutParams built below supply them.
      LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ll_app_item, null);
      ImageView ivApp = view.findViewById(R.id.iv_app);
      TextView tvAppName = view.findViewById(R.id.tv_app_name);
      ivApp.setImageResource(app.getIconRes());
      tvAppName.setText(app.getName());
      GridLayout.LayoutParams params = new GridLayout.LayoutParams();
      // An UNDEFINED start lets the grid place each cell in order, and weight 1f on both specs
      // gives every cell an equal share of width and height.
      params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
      params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
      mGridApps.addView(view, params);
    }
  }

  private void populateOrders() {

    for (GoodsItem item : goodsList) {
      FrameLayout v = (FrameLayout) LayoutInflater.from(getSafeContext()).inflate(R.layout.item_order, null);
      TextView itemdesc = v.findViewById(R.id.itemdesc);
      TextView moneydesc = v.findViewById(R.id.moneydesc);
      final TextView tv_money_old = v.findViewById(R.id.tv_money_old);
      TextView tv_tip = v.findViewById(R.id.tv_tip);
      RelativeLayout rl_item = v.findViewById(R.id.rl_item);
      itemdesc.setText(item.title);
      moneydesc.setText(item.price);
      // With three or more plans, for example four, the price and tip text shrink to 18 and 10.
      if (goodsList.size() > 2) {
        moneydesc.setTextSize(18);
        tv_tip.setTextSize(10);
      }
      // Example: price "30", oprice "" and mprice "25" skip this branch, so tv_money_old shows
      // "30" without strike-through and moneydesc shows "25"; with oprice "40" the card shows "30"
      // and a struck-through "40".
      if (!TextUtils.isEmpty(item.oprice)) {
        tv_money_old.setText(item.oprice);
        tv_money_old.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
      } else if (!TextUtils.isEmpty(item.mprice)) {
        tv_money_old.setText(item.price);
        moneydesc.setText(item.mprice);
      } else {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        tv_money_old.setVisibility(View.INVISIBLE);
      }
      if (!TextUtils.isEmpty(item.getPreference())) {
        tv_tip.setText(item.getPreference());
        tv_tip.setVisibility(View.VISIBLE);
      }
      // Each handler captures its own item; a click on the already selected card returns early,
      // otherwise the previous card is deselected first.
      rl_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isSelected()) {
            return;
          }
          if (selectedView != null) selectedView.setSelected(false);
          selectedView = v;
          selectedView.setSelected(true);
          planSelected = true;
          selectedGoods = item;
        }
      });
      // Full width, weight 1 and 5dp margins on all sides for every card.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.weight = 1;
      int r = DensityUtil.dpToPx(5);
      params.setMargins(r, r, r, r);
      mLlOrders.addView(v, params);
      // Preselection runs after the card is added; if several items have selected equal to 1, the
      // last one becomes selectedGoods.
      if (item.getSelected() == 1) {
        rl_item.setSelected(true);
        selectedView = rl_item;
        planSelected = true;
        selectedGoods = item;
      }
    }
  }

  @OnClick({R.id.tv_pay})
  public void onViewClicked() {
    // Order matters: a missing plan is reported before any payment method check, and the mLlAlipay
    // choice only shows a message.
    if (!planSelected) {
      showToast("请先选择套餐");
    } else if (mIvChexboxAlipay.isSelected()) {//支付宝支付
      showToast("暂不支持支付宝");
    } else if (mIvChexboxWx.isSelected()) {//微信支付
      requestWechatPay();
    } else {
      showToast("请选择支付方式");
    }
  }

  /**
   * Sticky delivery means an event posted before registration still arrives when onStart
   * registers, and MAIN mode runs popBackStack on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onPaySuccess(PaySuccessEvent event) {
    popBackStack();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Paired with unregister in onStop, so events are received only while the fragment is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();

    EventBus.getDefault().unregister(this);
  }

  /**
   * Adds the goods id, pay_type, pay_money and user id to the common parameters, posts them, and
   * on a successful response builds a PayReq from the returned fields.
   */
  private void requestWechatPay() {
    try {
      JSONObject params = CommonParamsBuilder.getInstance().context(getSafeContext()).build();
      // selectedGoods is non-null here because onViewClicked calls this only when planSelected is
      // true, and every place that sets planSelected also sets selectedGoods.
      params.put("goodsid", selectedGoods.getId());
      params.put("pay_type", 1);
      params.put("pay_money", 0);
      params.put("userid", MyApplication.userInfo.getUserId());
      DownloadManager.getInstance().post("https://api.v.service.example/api/p.do", params, null, new Callback() {
        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

          if (response.isSuccessful()) {
            try {
              // "Data" is read as a string and parsed a second time, so a missing or non-JSON
              // value throws into the catch below and shows the failure toast.
              String data = new JSONObject(response.body().string()).optString("Data");
              IWXAPI api = WXAPIFactory.createWXAPI(contextOf(PayFragment.this), "YOUR_WECHAT_APP_ID");
              JSONObject payData = new JSONObject(data);
              PayReq req = new PayReq();
              // Each PayReq field is copied from the key of the same meaning; optString leaves
              // absent keys as empty strings instead of throwing.
              req.appId = payData.optString("appid");
              req.partnerId = payData.optString("partnerid");
              req.prepayId = payData.optString("prepayid");
              req.nonceStr = payData.optString("nonceStr");
              req.timeStamp = payData.optString("timestamp");
              req.packageValue = payData.optString("package");
              req.sign = payData.optString("sign");
              // The fragment does not close here; it closes only when a PaySuccessEvent reaches
              // onPaySuccess.
              api.sendReq(req);
            } catch (JSONException e) {
              e.printStackTrace();
              toastParseFailed(PayFragment.this, "支付失败");
            }
          }
        }

        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
          toastPayFailed(PayFragment.this, "支付失败");
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      showToast("支付失败");
    }
  }

  /**
   * Static wrappers that forward to instance methods; the anonymous callback above uses contextOf
   * and the two toast helpers.
   */
  public static Context contextOf(PayFragment fragment) {
    return fragment.getSafeContext();
  }

  public static void toastPayFailed(PayFragment fragment, String message) {
    fragment.showToast(message);
  }

  public static void toastParseFailed(PayFragment fragment, String message) {
    fragment.showToast(message);
  }

  public static void popFragment(PayFragment fragment) {
    fragment.popBackStack();
  }
}
