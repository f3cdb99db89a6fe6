/*
 * Runs the takeout order confirmation screen. startActivity packs a geo hash, shop id, user id and
 * the cart (as fastjson text) into the intent. onCreate binds the views, reads the stored address
 * id and calls requestBuildOrder, whose response refreshUI and showCouponUI draw as goods,
 * address, shop, total, delivery time and coupon label. Picking an address or coupons stores the
 * choice in curreenElemeAddressId or favourCouponGroups and requests a new build order. The button
 * or the "create_order" voice intent submits through createOrder using the last stored build-order
 * response, then either opens the order list or shows a QR payment dialog.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.buildorderwares.styled_a.TVTBAddressView;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.alipay.ElemeAlipayScanPayDialog;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCreateOrderResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderShopVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutTimeVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TimeSelectionGroupVO;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.tvtaobao.elem.dialog.ElemeCreateOrderCouponChoseDialog;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.view.CustomConfirmDialog;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.adapter.ElemeCreateOrderDeliverTimeAdapter;
import com.yunos.tvtaobao.takeoutbundle.adapter.ElemeCreateOrderGoodsInfoAdapter;
import com.yunos.tvtaobao.takeoutbundle.view.TvDeliverTimesRecyclerView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnWaitProgressDialog, showErrorDialog, getFullPageName and getPageProperties come from the
 * BaseActivity hierarchy; the screen's state lives in the fields below and is shared by the
 * request callbacks.
 */
public class TakeOutCreateOrderActivity extends BaseActivity {


    /**
     * Log tag, used here only to log the create-order response.
     */
    public static final String TAG = "TakeOutCreateOrder";

    /**
     * Intent extra keys written by startActivity and read back in requestBuildOrder on every
     * build-order request, not just in onCreate.
     */
    public static final String KEY_ELEME_CREAT_ORDER_GEO_HASH = "key_eleme_creat_order_geo_hash";
    public static final String KEY_ELEME_CREAT_ORDER_SHOPID = "key_eleme_creat_order_shopid";
    public static final String KEY_ELEME_CREAT_ORDER_USERID = "key_eleme_creat_order_userid";
    public static final String KEY_ELEME_CREAT_ORDER_CART_RESPONSE = "key_eleme_creat_order_cart_response";


    /**
     * Public copies of the intent extras, reassigned from the intent each time requestBuildOrder
     * runs.
     */
    public String geoHash;
    public String shopId;
    public String userId;
    /**
     * Cart parsed from the intent JSON. Its tbOrder field is a JSON string whose exParams entry
     * carries the restaurantId sent with build, create and address requests.
     */
    private ElemeCartClientResponse elemeCartClientResponse;


    private ConstraintLayout clElemeCreateOrderInfo;
    private LinearLayout llElemeCreateOrderInfoTop;
    private ImageView imgElemeShopIcon;
    private TextView tvElemeShopName;
    private ConstraintLayout clElemeCreateOrderInfoBottom;
    private TextView tvElemeCreateOrderSum;

    private RecyclerView rvElemeCreateOrderInfoList;

    private ConstraintLayout clElemeCreateOrderDeliverTimes;
    private TextView tvDeliverTimes;
    private TvDeliverTimesRecyclerView rvChoseDeliverTimes;

    private TakeOutTimeVO choseDeliverTimePoint;

    private ConstraintLayout clElemeCreateOrderCoupon;
    private TextView tvUseCoupon;
    private TextView tvArriveOnTime;

    private List<ElemeBuildOrderCouponResponse.PromotionViewItem> recommendCoupons;
    private List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroups;

    private FrameLayout flElemeAddressView;
    private TVTBAddressView elemeAddressView;
    private FrameLayout flElemeOneTimeTip;


    private TextView tvElemeCreateOrderBtn;

    private ElemeCreateOrderGoodsInfoAdapter elemeCreateOrderGoodsInfoAdapter;

    private ElemeCreateOrderDeliverTimeAdapter elemeCreateOrderDeliverTimeAdapter;

    /**
     * Address id sent with build-order requests. It is seeded from AddressManager, replaced when
     * an Eleme address is picked, and overwritten by the server's current address in refreshUI.
     * While it is empty the coupon row asks for an address first.
     */
    private String curreenElemeAddressId;

    private AddressChooseDialog addressChooseDialog;


    /**
     * Formats yuan amounts with at most two decimals and no trailing zeros: 1250 cents gives 12.5,
     * shown as "12.5", and 1200 cents gives "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread for
     * a normally launched activity, so runnables posted from payment callbacks run there.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Last successful build-order response. It stays null until the first success, and while it is
     * null the create-order and coupon actions do nothing.
     */
    private BuildOrderResponse elemeBuildOrderResponse;

    private boolean hasAvailableCoupon = false;
    /**
     * Set in refreshUI; when false, clicking the delivery-time row shows the "not supported" tip
     * instead of doing nothing.
     */
    private boolean hasDeliverTimes = false;

    /**
     * Set to true when the shop status is "5". Only that branch assigns it, so it stays true for
     * the life of the activity; it makes a selected delivery time mandatory before submitting.
     */
    private boolean isRestaurantReserve = false;

    /**
     * Tip dialogs built lazily on first use and reused afterwards.
     */
    private CustomDialog noAvailableCouponTiDialog;
    private CustomDialog reserveTiDialog;
    private CustomDialog noDeliverTimeTiDialog;

    /**
     * The cart is serialized with fastjson because the intent carries it as a string.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, since Android refuses to start an
     * activity from such a context without it.
     */
    public static void startActivity(Context context, String geoHash, String shopId, String userId, ElemeCartClientResponse elemeCartClientResponse) {
        Intent intent = new Intent(context, TakeOutCreateOrderActivity.class);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_GEO_HASH, geoHash);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_SHOPID, shopId);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_USERID, userId);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_CART_RESPONSE, JSON.toJSONString(elemeCartClientResponse));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The order matters: initView must create the adapters and views that refreshUI writes to, and
     * initChoseAddressId must run first so the first build-order request carries the stored
     * address id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_out_create_order);
        Intent intent = getIntent();
        if (intent != null) {
            initView();
            initChoseAddressId();
            requestBuildOrder();
        }

    }

    /**
     * Reads the address id AddressManager holds, which may be empty; showCouponUI treats empty as
     * "no address chosen".
     */
    private void initChoseAddressId() {
        curreenElemeAddressId = AddressManager.getInstance().getCurrElemeAddressId();
    }


    /**
     * Looks up every view, attaches the adapters, and wires the focus, key and click handlers that
     * drive the dialogs and requests.
     */
    private void initView() {

        clElemeCreateOrderInfo = (ConstraintLayout) findViewById(R.id.cl_eleme_create_order_info);
        llElemeCreateOrderInfoTop = (LinearLayout) findViewById(R.id.ll_eleme_create_order_info_top);
        imgElemeShopIcon = (ImageView) findViewById(R.id.img_eleme_shop_icon);
        tvElemeShopName = (TextView) findViewById(R.id.tv_eleme_shop_name);
        clElemeCreateOrderInfoBottom = (ConstraintLayout) findViewById(R.id.cl_eleme_create_order_info_bottom);
        tvElemeCreateOrderSum = (TextView) findViewById(R.id.tv_eleme_create_order_sum);
        rvElemeCreateOrderInfoList = (RecyclerView) findViewById(R.id.rv_eleme_create_order_info_list);

        flElemeAddressView = (FrameLayout) findViewById(R.id.fl_eleme_address_view);
        elemeAddressView = (TVTBAddressView) findViewById(R.id.eleme_address_view);
        flElemeOneTimeTip = (FrameLayout) findViewById(R.id.fl_eleme_on_time_tip);
        tvElemeCreateOrderBtn = (TextView) findViewById(R.id.tv_eleme_create_order_btn);

        clElemeCreateOrderDeliverTimes = (ConstraintLayout) findViewById(R.id.cl_eleme_create_order_deliver_times);
        tvDeliverTimes = (TextView) findViewById(R.id.tv_deliver_times);
        clElemeCreateOrderCoupon = (ConstraintLayout) findViewById(R.id.cl_eleme_create_order_coupon);
        tvUseCoupon = (TextView) findViewById(R.id.tv_use_coupon);
        tvArriveOnTime = (TextView) findViewById(R.id.tv_arrive_on_time);
        rvChoseDeliverTimes = (TvDeliverTimesRecyclerView) findViewById(R.id.rv_chose_deliver_times);

        // The address view itself does not take focus; clicks land on the surrounding
        // flElemeAddressView frame, which opens the address dialog.
        elemeAddressView.setFocusable(false);
        elemeAddressView.setRadius(getResources().getDimension(R.dimen.dp_6));
        // Focus may leave the horizontal time list upward or downward but not sideways, so left
        // and right presses stay inside the list.
        rvChoseDeliverTimes.setCanFocusOutVertical(true);
        rvChoseDeliverTimes.setCanFocusOutHorizontal(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        elemeCreateOrderDeliverTimeAdapter = new ElemeCreateOrderDeliverTimeAdapter();
        rvChoseDeliverTimes.setLayoutManager(layoutManager);
        rvChoseDeliverTimes.setAdapter(elemeCreateOrderDeliverTimeAdapter);

        elemeCreateOrderGoodsInfoAdapter = new ElemeCreateOrderGoodsInfoAdapter();
        rvElemeCreateOrderInfoList.setLayoutManager(new LinearLayoutManager(this));
        rvElemeCreateOrderInfoList.setAdapter(elemeCreateOrderGoodsInfoAdapter);

        addressChooseDialog = new AddressChooseDialog(TakeOutCreateOrderActivity.this, R.style.takeout_Dialog_Fullscreen);


        // Start with focus on the create-order button so a single confirm press submits.
        tvElemeCreateOrderBtn.requestFocus();
        // When focus leaves the time list up or down, the list is hidden with INVISIBLE, which
        // keeps its layout space, and the summary row is shown again in its place.
        rvChoseDeliverTimes.setFocusLostListener(new TvDeliverTimesRecyclerView.FocusLostListener() {
            @Override
            public boolean onFocusLost(View view, int direction) {
                switch (direction) {
                    case View.FOCUS_UP:
                    case View.FOCUS_DOWN:
                        rvChoseDeliverTimes.setVisibility(View.INVISIBLE);
                        clElemeCreateOrderDeliverTimes.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        elemeCreateOrderDeliverTimeAdapter.setOnSelectListener(new ElemeCreateOrderDeliverTimeAdapter.OnSelectDeliverTimeListener() {
            @Override
            public void onSelect(ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean timePoint) {
            }
        });
        // The time row reacts only when the last build order had no delivery time groups;
        // otherwise the click does nothing here.
        clElemeCreateOrderDeliverTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasDeliverTimes) {
                    showNoDeliverTimeTip();
                }
            }
        });

        // Draws the focus frame around the whole goods panel while its inner list holds focus.
        rvElemeCreateOrderInfoList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clElemeCreateOrderInfo.setBackgroundResource(R.drawable.bg_item_eleme_square_focus);
                } else {
                    clElemeCreateOrderInfo.setBackgroundResource(R.drawable.drawable_transparent);
                }

            }
        });

        // Up and down key-down events scroll the goods list by 300 px each, so two down presses
        // move it 600 px, and each press is logged. Every other key or action returns false so
        // normal handling continues.
        clElemeCreateOrderInfo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = true;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Utils.utControlHit(getFullPageName(), "Button_Detail_UP", Utils.getProperties());
                    rvElemeCreateOrderInfoList.smoothScrollBy(0, -300);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Utils.utControlHit(getFullPageName(), "Button_Detail_Down", Utils.getProperties());
                    rvElemeCreateOrderInfoList.smoothScrollBy(0, 300);
                } else {
                    result = false;
                }
                return result;
            }
        });


        // Same path as the voice command; the false flag only changes the tracking properties.
        tvElemeCreateOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCreateOrder(false);
            }
        });

        flElemeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.utControlHit(getFullPageName(), "Button_Address", Utils.getProperties());
                showAddressChooseDialog();
            }
        });

        // Acts only once a build order with a coupon entrance exists. availableCount is a string:
        // "3" opens the picker, while "0", null or non-numeric text parses to 0 (the exception is
        // swallowed) and shows the no-coupon tip. Picked groups are stored and a new build order
        // is requested so the server reprices with them.
        clElemeCreateOrderCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elemeBuildOrderResponse != null && elemeBuildOrderResponse.componentInfo != null && elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO != null) {
                    int count = 0;
                    try {
                        count = Integer.valueOf(elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO.availableCount);
                    } catch (Throwable e) {
                    }
                    if (count > 0) {
                        ElemeCreateOrderCouponChoseDialog elemeCouponChoseDialog = new ElemeCreateOrderCouponChoseDialog(TakeOutCreateOrderActivity.this);
                        elemeCouponChoseDialog.setScheme(elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO.scheme);
                        elemeCouponChoseDialog.setListener(new ElemeCreateOrderCouponChoseDialog.ElemeCouponPickListener() {
                            @Override
                            public void onElemeCouponPicked(List<ElemeRenderCouponResponse.FavourCouponGroup> groups) {
                                favourCouponGroups = groups;
                                requestBuildOrder();
                            }
                        });
                        elemeCouponChoseDialog.show();
                    } else {
                        showAvailableCouponTip();
                    }
                }
            }
        });
    }

    /**
     * Checking isShowing keeps repeated clicks from stacking the same tip; the message says other
     * times cannot be chosen.
     */
    private void showNoDeliverTimeTip() {
        if (noDeliverTimeTiDialog == null) {
            noDeliverTimeTiDialog = new CustomDialog.Builder(TakeOutCreateOrderActivity.this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("不支持选择其他时间").create();
        }
        if (!noDeliverTimeTiDialog.isShowing()) {
            noDeliverTimeTiDialog.show();
        }
    }

    /**
     * Same lazy-create and show-once pattern, with the no-coupon message.
     */
    private void showAvailableCouponTip() {
        if (noAvailableCouponTiDialog == null) {
            noAvailableCouponTiDialog = new CustomDialog.Builder(TakeOutCreateOrderActivity.this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("无可用红包").create();
        }
        if (!noAvailableCouponTiDialog.isShowing()) {
            noAvailableCouponTiDialog.show();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);


    }

    /**
     * Does nothing while the dialog is already open or when the session has no Eleme user. The
     * location is set only when the cart has a tbOrder. For example, tbOrder
     * {"exParams":"{\"restaurantId\":\"123\"}"} yields "123"; optString returns a nested object's
     * text too, so both forms parse. If parsing fails, restaurantId stays null. The listener is
     * replaced on each open.
     */
    private void showAddressChooseDialog() {
        if (!addressChooseDialog.isShowing() && ElemeSession.getInstance().getElemeUserInfo() != null) {
            addressChooseDialog.setMode(AddressChooseDialog.MODE_SELECTADDRESS);
            if (elemeCartClientResponse != null && elemeCartClientResponse.tbOrder != null) {
                String restaurantId = null;
                try {
                    JSONObject tbOrderObject = new JSONObject(elemeCartClientResponse.tbOrder);
                    String exParams = tbOrderObject.optString("exParams");
                    JSONObject exParamsObject = new JSONObject(exParams);
                    restaurantId = exParamsObject.optString("restaurantId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addressChooseDialog.setLocation(ElemeSession.getInstance().getElemeUserInfo().id, restaurantId, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
            }
            addressChooseDialog.setListener(new AddressChooseDialog.AddressPickListener() {
                @Override
                public void onTaobaoAddressPicked(TaobaoAddress address) {

                }

                // Only Eleme addresses change the order: the id is stored and the build order is
                // redone so price and delivery data match the new address. Taobao address picks
                // are ignored.
                @Override
                public void onElemeAddressPicked(ElemeAddress address) {
                    curreenElemeAddressId = address.addressId;
                    requestBuildOrder();
                }
            });
            addressChooseDialog.show();
        }
    }

    /**
     * The cart, geo hash, shop id and user id are re-read from the intent on each call, so every
     * rebuild starts from the original cart plus the current address id and coupon groups.
     * restaurantId defaults to shopId and is replaced by the exParams value when tbOrder parses;
     * if exParams parses but lacks that key, optString yields an empty string. The params map is
     * sent empty.
     */
    private void requestBuildOrder() {
        elemeCartClientResponse = null;
        try {
            elemeCartClientResponse = com.alibaba.fastjson.JSONObject.parseObject(getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_CART_RESPONSE), ElemeCartClientResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        geoHash = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_GEO_HASH);
        shopId = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_SHOPID);
        userId = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_USERID);
        HashMap<String, String> params = new HashMap<>();
        OnWaitProgressDialog(true);
        String restaurantId = shopId;
        if (elemeCartClientResponse.tbOrder != null) {

            try {
                JSONObject tbOrderObject = new JSONObject(elemeCartClientResponse.tbOrder);
                String exParams = tbOrderObject.optString("exParams");
                JSONObject exParamsObject = new JSONObject(exParams);
                restaurantId = exParamsObject.optString("restaurantId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On success refreshUI must run before showCouponUI, because refreshUI may replace
        // curreenElemeAddressId and showCouponUI checks it. On error the flag passed is true only
        // when no build order has ever succeeded on this screen.
        ElemeSession.getInstance().buildOrder(geoHash, restaurantId, userId, curreenElemeAddressId, elemeCartClientResponse, favourCouponGroups, params, new ICallBack<BuildOrderResponse>() {
            @Override
            public void onSuccess(BuildOrderResponse buildOrderResponse) {
                OnWaitProgressDialog(false);
                refreshUI(buildOrderResponse);
                showCouponUI(buildOrderResponse);
            }

            @Override
            public void onError(Throwable t) {
                OnWaitProgressDialog(false);
                showErrorDialog(t.getMessage(), elemeBuildOrderResponse == null);
            }
        });

    }

    /**
     * Does nothing until a build order is stored. Without a current address it opens the address
     * dialog. A reserve-only shop with no selected time shows the time tip. Otherwise the cart's
     * item groups are flattened into one list in order, skipping null groups: [[a,b], null, [c]]
     * becomes [a,b,c].
     */
    private void requestCreateOrder(boolean isVoice) {
        Utils.utControlHit(getFullPageName(), "Button_Pay", Utils.getProperties(new String[]{"is_speech_mode", isVoice ? "1" : "0", "business_scene", isVoice ? "APK内语音外卖主干流程" : ""}));
        if (elemeBuildOrderResponse != null) {
            if (elemeBuildOrderResponse.componentInfo.TakeOutAddressVO == null || elemeBuildOrderResponse.componentInfo.TakeOutAddressVO.currentAddress == null) {
                showAddressChooseDialog();
                return;
            }

            if (isRestaurantReserve && TextUtils.isEmpty(elemeBuildOrderResponse.componentInfo.TakeOutTimeVO.selectedTimeDisplay)) {
                showReserveTipDialog();
                return;
            }
            OnWaitProgressDialog(true);
            List<ElemeCartClientResponse.Cart.SubGroupItem> submitInfo = new ArrayList<>();
            if (elemeCartClientResponse.cart.groupObjs != null) {
                for (List<ElemeCartClientResponse.Cart.SubGroupItem> list : elemeCartClientResponse.cart.groupObjs) {
                    if (list != null) {
                        submitInfo.addAll(list);
                    }
                }
            }
            // Same restaurantId derivation as in requestBuildOrder: shopId unless tbOrder's
            // exParams parses.
            String restaurantId = shopId;
            if (elemeCartClientResponse.tbOrder != null) {

                try {
                    JSONObject tbOrderObject = new JSONObject(elemeCartClientResponse.tbOrder);
                    String exParams = tbOrderObject.optString("exParams");
                    JSONObject exParamsObject = new JSONObject(exParams);
                    restaurantId = exParamsObject.optString("restaurantId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Submits the server-chosen current address, the picked coupon groups, the flattened
            // items and the build order's own submitInfo, so the order matches what the screen
            // displayed.
            ElemeSession.getInstance().createOrder(restaurantId, elemeBuildOrderResponse.componentInfo.TakeOutAddressVO.currentAddress, favourCouponGroups, submitInfo, elemeBuildOrderResponse.submitInfo, new ICallBack<ElemeCreateOrderResponse>() {
                @Override
                public void onSuccess(ElemeCreateOrderResponse elemeCreateOrderResponse) {
                    OnWaitProgressDialog(false);

                    ZpLogger.i(TAG, elemeCreateOrderResponse.toString());

                    // Total in cents as a string, taken from the build order shown on screen and
                    // captured final for the runnables below.
                    final String price = elemeBuildOrderResponse.componentInfo.OrderSettlementVO.orderTotalFee;


                    // Sent after every successful order, before payment, under this action name so
                    // cart listeners can clear the cart.
                    Intent intent = new Intent("createOrderSuccessPlsEmptyShoppingCart");
                    sendBroadcast(intent);
                    Toast.makeText(TakeOutCreateOrderActivity.this, "下单成功", Toast.LENGTH_LONG).show();
                    // payStatus "success" (any case) means the order is already paid; payUrl
                    // becomes the QR content and order_id comes from backUrl's query. With no
                    // nextUrlObj the order counts as unpaid with null QR and order id, and a bad
                    // backUrl leaves the order id null.
                    JSONObject nextUrlObj = elemeCreateOrderResponse.getNextUrlObj();

                    boolean paied = false;

                    String qrUrl = null;
                    String orderId = null;
                    if (nextUrlObj != null) {
                        String payStatus = nextUrlObj.optString("payStatus");
                        paied = "success".equalsIgnoreCase(payStatus);
                        qrUrl = nextUrlObj.optString("payUrl");
                        try {
                            Uri backUri = Uri.parse(elemeCreateOrderResponse.backUrl);
                            orderId = backUri.getQueryParameter("order_id");
                        } catch (Throwable e) {
                        }
                    }


                    // Already paid: the runnable formats the total (e.g. "2350" gives 23.5, shown
                    // "23.5 元"), toasts, opens the order list and closes this screen.
                    if (paied) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int priceCents = Integer.valueOf(price);
                                double priceYuan = (double) priceCents / 100;
                                String priceText = decimalFormat.format(priceYuan);
                                Toast.makeText(TakeOutCreateOrderActivity.this, "成功支付" + priceText + "元，祝您用餐愉快", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        // Unpaid: the cents string becomes a double yuan amount, so "2350" is
                        // passed as 23.5 to the QR dialog.
                        int priceCents = Integer.valueOf(price);
                        double priceYuan = (double) priceCents / 100;
                        ElemeAlipayScanPayDialog dialog = new ElemeAlipayScanPayDialog.Builder(TakeOutCreateOrderActivity.this).setOrderPrice(priceYuan).setOrderId(orderId).setQrUrl(qrUrl).create();
                        // The back key is always consumed, so back never closes the pay dialog
                        // directly. The confirm dialog is built only on ACTION_DOWN, so one press
                        // opens it once. Confirming exit closes both dialogs and goes to the order
                        // list; "continue paying" closes only the confirmation.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean consumed = false;
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    consumed = true;
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog.Builder(TakeOutCreateOrderActivity.this).setMessage("支付未完成,是否确认退出?").setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();

                                            }
                                        }).create();
                                        confirmDialog.show();
                                    }
                                }
                                return consumed;
                            }
                        });
                        dialog.show();
                        // Whatever the payment outcome, the delegate goes to the order list and
                        // finishes this screen; the success toast is shown only when paySuccess is
                        // true.
                        dialog.setDelegate(new ElemeAlipayScanPayDialog.QRDialogDelegate() {
                            @Override
                            public void QRDialogSuccess(final ElemeAlipayScanPayDialog dialog, final boolean paySuccess) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int priceCents = Integer.valueOf(price);
                                        double priceYuan = (double) priceCents / 100;
                                        String priceText = decimalFormat.format(priceYuan);
                                        if (paySuccess) {
                                            Toast.makeText(TakeOutCreateOrderActivity.this, "成功支付" + priceText + "元，祝您用餐愉快", Toast.LENGTH_SHORT).show();
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Create-order failures pass false, unlike build-order failures, where the
                    // flag depends on whether a response was ever stored.
                    OnWaitProgressDialog(false);
                    showErrorDialog(t.getMessage(), false);
                }
            });
        }
    }


    /**
     * Shown when a reserve-only shop has no selected delivery time; same lazy-create and show-once
     * pattern.
     */
    private void showReserveTipDialog() {
        if (reserveTiDialog == null) {
            reserveTiDialog = new CustomDialog.Builder(TakeOutCreateOrderActivity.this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("请选择送达时间").create();
        }
        if (!reserveTiDialog.isShowing()) {
            reserveTiDialog.show();
        }
    }

    /**
     * The response is stored first so later create-order and coupon clicks use it, then the goods
     * list, address, shop, total and delivery time label are redrawn from it.
     */
    private void refreshUI(BuildOrderResponse buildOrderResponse) {
        elemeBuildOrderResponse = buildOrderResponse;

        elemeCreateOrderGoodsInfoAdapter.setData(buildOrderResponse);

        String address = "";
        // Second address line: the located street when LocationAssist has a fix, otherwise a
        // prompt to re-locate.
        if (LocationAssist.getInstance().getLocation() != null && LocationAssist.getInstance().getLocation().getLocation() != null) {
            address = "当前定位：" + LocationAssist.getInstance().getLocation().getLocation().getAddress();
        } else {
            address = "定位失败请重新联网定位";
        }


        TakeOutAddressVO takeOutAddressVO = buildOrderResponse.componentInfo == null ? null : buildOrderResponse.componentInfo.TakeOutAddressVO;
        // hasAccountAddress must be exactly "true" to show a saved address. Otherwise, or with no
        // address component, the view prompts to add one, with the located address as the second line.
        if (takeOutAddressVO != null && "true".equals(takeOutAddressVO.hasAccountAddress)) {
            // Neither a current nor a recommended address prompts a choice. With only a
            // recommended address this branch draws nothing, so the view keeps its previous text.
            if (takeOutAddressVO.currentAddress == null && takeOutAddressVO.recommendAddress == null) {
                elemeAddressView.showAddress("请选择收货地址", address);
            } else {
                if (takeOutAddressVO.currentAddress != null) {
                    // The server's current address replaces the stored id, so the next build order
                    // and coupon check use it.
                    curreenElemeAddressId = takeOutAddressVO.currentAddress.addressId;
                    // Joined with a single space: base "West Road" and detail "Room 5" give "West
                    // Road Room 5". An empty base with a detail gives " Room 5", and both empty
                    // give an empty line.
                    StringBuilder addressSB = new StringBuilder();
                    if (!TextUtils.isEmpty(takeOutAddressVO.currentAddress.baseAddress)) {
                        addressSB.append(takeOutAddressVO.currentAddress.baseAddress);
                    }
                    if (!TextUtils.isEmpty(takeOutAddressVO.currentAddress.addressDetail)) {
                        addressSB.append(" ");
                        addressSB.append(takeOutAddressVO.currentAddress.addressDetail);
                    }

                    elemeAddressView.showAddress(takeOutAddressVO.currentAddress.contactName + "  " + takeOutAddressVO.currentAddress.contactPhone, addressSB.toString());
                    elemeAddressView.invalidate();
                }
            }
        } else {
            elemeAddressView.showAddress("新增收货地址", address);
        }


        OrderShopVO orderShopVO = buildOrderResponse.componentInfo.OrderShopVO;
        if (orderShopVO != null) {
            String shopStatus = orderShopVO.shopStatus.shopStatus;
            // Status "5" marks a reserve-only shop, which makes the label and submit check require
            // a chosen time.
            if ("5".equals(shopStatus)) {
                isRestaurantReserve = true;
            }
            String shopName = orderShopVO.shopName;
            if (!TextUtils.isEmpty(shopName)) {
                tvElemeShopName.setText(shopName);
            }
            String shopLogo = orderShopVO.shopLogo;

            // The logo field is a hash that ImgHash turns into a loadable URL.
            MImageLoader.getInstance().displayImage(TakeOutCreateOrderActivity.this, ImgHash.buildUrlFromHash(shopLogo), imgElemeShopIcon);


            // Total fee in cents: "1999" becomes 19.99f, and the format rounds to two places,
            // giving "¥19.99". An empty value leaves the previous sum on screen.
            String raw_price = buildOrderResponse.componentInfo.OrderSettlementVO.orderTotalFee;
            if (!TextUtils.isEmpty(raw_price)) {
                int priceCents = Integer.valueOf(raw_price);
                float priceYuan = (float) priceCents / 100;
                tvElemeCreateOrderSum.setText(String.format("¥"+decimalFormat.format(priceYuan)));
            }

        }


        TakeOutTimeVO takeOutTimeVO = buildOrderResponse.componentInfo.TakeOutTimeVO;

        String time = takeOutTimeVO.selectedTimeDisplay;


        List<TimeSelectionGroupVO> timeGroupList = buildOrderResponse.componentInfo.TakeOutTimeVO.timeGroupList;
        // True only when the group list is non-empty and its first entry is not null.
        hasDeliverTimes = timeGroupList != null && timeGroupList.size() > 0 && timeGroupList.get(0) != null;


        // A selected time shows as an estimate. Without one, reserve-only shops prompt for a time
        // and other shops show "as soon as possible".
        if (!TextUtils.isEmpty(time)) {
            tvDeliverTimes.setText("预计" + time);
        } else {
            if (isRestaurantReserve) {
                tvDeliverTimes.setText("选择预定送达时间");
            } else {
                tvDeliverTimes.setText("尽快送达");
            }
        }

    }


    /**
     * Without an address id the row only asks for an address. availableCount is parsed inside try,
     * so a missing component or non-numeric text leaves the count at 0. The entrance counts only
     * when isShow is exactly "true". With coupons, the server notice text is shown if present,
     * otherwise the old text stays; without coupons, the notice or the default "no coupon" text is
     * shown.
     */
    private void showCouponUI(BuildOrderResponse buildOrderResponse) {
        hasAvailableCoupon = false;
        if (TextUtils.isEmpty(curreenElemeAddressId)) {
            tvUseCoupon.setText("选择地址后使用红包");
        } else {
            int count = 0;
            try {
                count = Integer.valueOf(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.availableCount);
            } catch (Throwable e) {
            }
            if (buildOrderResponse.componentInfo != null
                    && buildOrderResponse.componentInfo.FavourSelectionEntranceVO != null
                    && "true".equals(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.isShow)) {
                if (count > 0) {
                    String hongponInfoStatusText = buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText;
                    if (!TextUtils.isEmpty(hongponInfoStatusText)) {
                        tvUseCoupon.setText(hongponInfoStatusText);
                    }
                    hasAvailableCoupon = true;
                } else {
                    if (!TextUtils.isEmpty(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText)) {
                        tvUseCoupon.setText(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText);
                    } else {
                        tvUseCoupon.setText("无可用红包");
                    }
                }
            } else {
                tvUseCoupon.setText("无可用红包");
            }

        }
    }


    /**
     * Only the "create_order" intent is handled, submitting with the voice flag and marking the
     * return as handled; every other intent returns a default PageReturn.
     */
    protected PageReturn onVoiceAction(DomainResultVo action) {
        PageReturn pageReturn = new PageReturn();
        switch (action.getIntent()) {
            case "create_order":
                requestCreateOrder(true);
                pageReturn.isHandler = true;
                break;
        }
        return pageReturn;
    }


    /**
     * Page name passed to every utControlHit call on this screen.
     */
    @Override
    public String getFullPageName() {
        return "Page_waimai_Pay";
    }

    /**
     * Adds this page's spm-cnt value to the base page properties.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.13771752");
        return pageProperties;
    }


}
