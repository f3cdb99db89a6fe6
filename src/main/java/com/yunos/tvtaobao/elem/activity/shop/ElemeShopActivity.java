/*
 * Runs a shop page on a TV: a category list, a goods list for the selected category, a cart panel
 * with a checkout button, a side menu and an optional vouchers entry. onCreate prepares the views
 * and focus handling. doInit then runs once the stored location is usable, either at once or from
 * the location callback. doInit registers callbacks and message listeners in valuesHelper, a keyed
 * store shared with ElemeShopData, dialogs and view holders, and requests the shop detail. Success
 * fills the lists through doInflateShopInfo and queries the cart, whose responses reach
 * doInflateShopCart; a FocusAssist search rule steers D-pad focus between the areas.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.focus3.Focus3Config;
import com.zalriria.android.focus3.Focus3Logger;
import com.zalriria.android.focus3.Focus3Util;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.CartActionView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RightSideMenuView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.TipLayout;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.listener.ASRSearchHandler;
import com.zalriria.voicesdk.utils.TTSUtils;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.BuyIndexResultVO;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHCartExtItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHCartGoodItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopCategoryItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopGoodItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopHeadItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopTailItem;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoResponse;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCreateOrderActivity;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ElemeShopActivity extends BaseActivity {
    private static final String TAG = ElemeShopActivity.class.getSimpleName();
    private RoundImageView shopIconPic;

    private TVRecyclerViewA shopCategoryListContainer;

    private ImageView shopEmptyState;

    private TVRecyclerViewA shopGoodsListContainer;

    /**
     * Panel holding the cart list and the action button. It gets a focus background through
     * FocusAssist while focus is inside it, and the adjustLayoutTask built in doInflateShopCart
     * moves its top margin so the cart list grows or shrinks with its content.
     */
    private ConstraintLayout rightArea;
    private CartActionView cartActionView;
    /**
     * Shown and hidden together with cartActionView: hidden when the shop is resting, shown again
     * on every cart render.
     */
    private Space cartActionViewTop4dp;
    private ConstraintLayout cartTipMsgContainer;
    private TextView nowPrice;
    private TextView oriPrice;
    private TextView extTip;
    /**
     * Cart rows use a reversed LinearLayoutManager, set on the first doInflateShopCart, so
     * position 0 sits at the bottom. Its adapter reads elemeShopData.getCartItemList on every
     * call, so a notify is enough after the data changes.
     */
    private TVRecyclerViewA cartItemsContainer;
    /**
     * Shown in place of the cart list whenever the cart has no rows.
     */
    private ImageView cartItemsContainerEmpty;
    private ImageView shopClosedState;
    private RightSideMenuView rightMenuView;
    private TextView shopStateTip;
    /**
     * Vouchers entry. It stays hidden until the coupon query in doInit returns at least one valid
     * coupon, and the focus rules route to it only while it is both visible and focusable.
     */
    private ImageView flVouchers;

    private View rightAreaBg;
    private View rightAreaBottomPartBg;

    /**
     * Keyed store shared with elemeShopData, the dialogs and every view holder created here.
     * Besides callbacks it carries flags such as plsIgnoreKeyEvent, focusOnPos and cached list
     * positions. The presence of a key is the signal, and rmv both reads and consumes it. It is
     * cleared in onDestroy.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();

    /**
     * Receives voice search text while this activity is resumed (installed in onResume, removed in
     * onPause) and runs it as an in-shop search. The second argument is true when getParamShopEId
     * returns non-null, and returning true marks the search as handled.
     */
    private ASRSearchHandler asrSearchHandler = new ASRSearchHandler() {
        @Override
        public boolean onSearch(String speech, String keywordsMatchTTS, List<String> synonymy) {
            ZpLogger.i(TAG, "ASRSearchHandler.onSearch " + speech + ", " + keywordsMatchTTS + ", " + (synonymy != null ? Arrays.toString(synonymy.toArray()) : "null"));
            elemeShopData.searchInShop(speech, getParamShopEId() != null);
            return true;
        }
    };

    /**
     * Listens for the broadcast registered in onCreate and sends a clr cart operation through the
     * stored cartOperateCallBack, so the cart panel redraws from the emptied response.
     */
    private BroadcastReceiver emptyCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.clr, null, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
        }
    };

    /**
     * Field initializers run in textual order, so valuesHelper above is already built when it is
     * handed to ElemeShopData here; moving this line above it would pass null.
     */
    private ElemeShopData elemeShopData = new ElemeShopData(valuesHelper);
    /**
     * Set to false just before onVoiceAction injects a D-pad key, and back to true at the end of
     * every onKeyDown. The injected key therefore passes through without leaving voice mode, while
     * the next real key ends it.
     */
    private boolean isShowRemoteControlTips;
    /**
     * True after a voice intent arrives; onKeyDown clears it and hides the goods numbering on the
     * first real key press.
     */
    private boolean isVoiceAction;
    /**
     * Set by onLogin and by the 401 path of the shop detail error. The elemeBindSuccess message
     * handler consumes it, so the retry loop that reruns doInit starts at most once per setting.
     */
    private boolean isNeedDoInit;
    /**
     * Handler used to bring callback results onto the UI thread. The elemeBindSuccess handler
     * replaces it with a main-looper handler, and onDestroy clears whichever instance is current.
     */
    private Handler handler;

    /**
     * Order matters here. The layout must be set before findViews, and the wait dialog, receiver
     * and focus assist are set up before locationCheck may call doInit synchronously. When the
     * location is not yet usable, doInit is deferred to the location callback and the wait dialog
     * stays up meanwhile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AddressManager is initialised before locationCheck reads its longitude and latitude.
        AddressManager.getInstance().init();
        setContentView(R.layout.activity_eleme_shop);

        // Makes onLogin and onLoginCancel below fire; onLoginCancel unregisters it again.
        registerLoginListener();

        // The dialog stays up until the shop detail or cart paths call
        // OnWaitProgressDialog(false), or until BACK closes it together with the activity.
        OnWaitProgressDialog(true);

        // Unregistered in onDestroy inside its own try block.
        registerReceiver(emptyCartReceiver, new IntentFilter("createOrderSuccessPlsEmptyShoppingCart"));

        findViews();

        handler = new Handler();

        // Turns on the focus library's debug output and routes its info, error and debug lines to
        // ZpLogger under the library's own tags.
        Focus3Config.DEBUG = true;
        Focus3Logger.setLogger(new Focus3Logger.LoggerProxy() {
            @Override
            public void i(String tag, String msg) {
                ZpLogger.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                ZpLogger.e(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
               ZpLogger.d(tag, msg);
            }
        });
        // Attaches FocusAssist to this window before doInit registers its rules through the same
        // obtain call; onDestroy releases it.
        FocusAssist.obtain(getWindow());

        // locationCheck returns true only when both stored coordinates are present and not "0.0".
        // Otherwise it has already started an asynchronous location request that calls doInit
        // itself on success.
        if(locationCheck()) {
            doInit();
        }

        // BACK while the wait dialog shows dismisses the dialog and finishes the activity, so a
        // stuck load can be abandoned. Only the first press (repeat count 0) acts, and returning
        // false leaves the event to the dialog's own handling as well.
        mDialogUtil.getmWaitProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mDialogUtil.getmWaitProgressDialog() != null && mDialogUtil.getmWaitProgressDialog().isShowing()) {
                        mDialogUtil.getmWaitProgressDialog().dismiss();
                    }
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Binds every view field by id. It needs the layout set in onCreate and must run before doInit
     * or any callback touches these fields.
     */
    private void findViews() {
        shopIconPic = findViewById(R.id.shop_icon_pic);
        flVouchers = findViewById(R.id.fl_vouchers);
        shopCategoryListContainer = findViewById(R.id.shop_category_list);
        shopGoodsListContainer = findViewById(R.id.shop_goods_list);
        shopEmptyState = findViewById(R.id.shop_empty_state);
        rightArea = findViewById(R.id.right_area);
        cartActionView = findViewById(R.id.cart_action_view);
        cartActionViewTop4dp = findViewById(R.id.cart_action_view_top_4dp);
        cartTipMsgContainer = findViewById(R.id.cart_tip_msg_container);
        nowPrice = findViewById(R.id.now_price);
        oriPrice = findViewById(R.id.ori_price);
        extTip = findViewById(R.id.ext_tip);
        cartItemsContainer = findViewById(R.id.cart_items_container);
        cartItemsContainerEmpty = findViewById(R.id.cart_items_container_empty);
        shopClosedState = findViewById(R.id.shop_closed_state);
        rightMenuView = findViewById(R.id.right_menu_view);
        shopStateTip = findViewById(R.id.shop_state_tip);
        rightAreaBg = findViewById(R.id.right_area_bg);
        rightAreaBottomPartBg = findViewById(R.id.right_area_bottom_part_bg);
    }

    /**
     * Reinstalls the voice search handler, then finishes two pieces of work deferred while the
     * page was hidden: a cart query requested by the orders menu and a pending cart layout
     * adjustment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ASRNotify.getInstance().setHandlerSearch(asrSearchHandler);

        // qryCartOnResume is set when the orders button is clicked without a session, and rmv
        // consumes it once. The cart is queried only if a session now exists, and the wait dialog
        // shown by that click is closed either way.
        if (valuesHelper.rmv("qryCartOnResume") != null) {
            if (ElemeSession.getInstance().isSessionOK()) {
                elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
            }
            OnWaitProgressDialog(false);
        }

        // adjustDec stores itself here when the list still fills its area, and the task runs after
        // 300 ms. At 400 ms a poller takes any task stored again, runs it 100 ms later and checks
        // again 200 ms after that. Example: if the 300 ms run stores itself again, it runs at 500
        // ms and the poller rechecks at 600 ms; the poller stops at the first check that finds
        // nothing stored.
        Object adjustTask = valuesHelper.rmv("adjustLayoutTaskOnResume");
        if (adjustTask instanceof Runnable) {
            cartItemsContainer.postDelayed((Runnable) adjustTask, 300);

            cartItemsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Object adjustTask = valuesHelper.rmv("adjustLayoutTaskOnResume");
                    if (adjustTask instanceof Runnable) {
                        cartItemsContainer.postDelayed((Runnable) adjustTask, 100);
                        cartItemsContainer.postDelayed(this, 200);
                    }
                }
            }, 400);
        }
    }

    /**
     * Stops routing voice search to this page while another screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ASRNotify.getInstance().setHandlerSearch(null);
    }

    /**
     * Each release step sits in its own try, so one failure does not skip the rest.
     * removeCallbacksAndMessages(null) drops every pending runnable on the current handler,
     * including the session retry loop posted after elemeBindSuccess.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try{
            unregisterReceiver(emptyCartReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            FocusAssist.release(getWindow());
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            valuesHelper.clr();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch source once and caches it under getFrom; v_from wins over from when it is
     * non-empty. Example: from "a" with v_from "" gives "a", and v_from "b" gives "b". A null
     * result is stored but reads as absent, so the intent is consulted again on the next call.
     */
    private String getFrom() {
        String rtn = null;
        if (valuesHelper.get("getFrom") != null) {
            rtn = (String) valuesHelper.get("getFrom");
        } else if (getIntent() != null) {
            String from = getIntent().getStringExtra("from");

            ZpLogger.i(TAG, ".getFrom from " + from);

            String v_from = getIntent().getStringExtra("v_from");

            ZpLogger.i(TAG, ".getFrom v_from " + v_from);

            if (TextUtils.isEmpty(v_from)) {
                rtn = from;
            } else {
                rtn = v_from;
            }

            valuesHelper.set("getFrom", rtn);
        }
        return rtn;
    }

    /**
     * Returns the shopId extra, cached in valuesHelper the same way as getFrom, including the
     * re-read when the result is null.
     */
    private String getParamShopId() {
        String rtn = null;
        if (valuesHelper.get("getParamShopId") != null) {
            rtn = (String) valuesHelper.get("getParamShopId");
        } else if (getIntent() != null) {
            rtn = getIntent().getStringExtra("shopId");

            valuesHelper.set("getParamShopId", rtn);
        }
        return rtn;
    }

    /**
     * Unless the runtime environment holds test_oldParamShopEId, this simply returns
     * getParamShopId, so callers testing it for null are testing the shop id. With that key set,
     * it reads and caches the separate shopEId extra.
     */
    private String getParamShopEId() {
        String rtn = null;
        if (RtEnv.get("test_oldParamShopEId") == null) {
            rtn = getParamShopId();
        } else if (valuesHelper.get("getParamShopEId") != null) {
            rtn = (String) valuesHelper.get("getParamShopEId");
        } else if (getIntent() != null) {
            rtn = getIntent().getStringExtra("shopEId");

            valuesHelper.set("getParamShopEId", rtn);
        }

        return rtn;
    }

    /**
     * Returns the searchWords extra, cached under getParamSearchWords. doInit runs it as an
     * in-shop search when it is non-empty.
     */
    private String getParamSearchWord() {
        String rtn = null;
        if (valuesHelper.get("getParamSearchWords") != null) {
            rtn = (String) valuesHelper.get("getParamSearchWords");
        } else if (getIntent() != null) {
            rtn = getIntent().getStringExtra("searchWords");

            valuesHelper.set("getParamSearchWords", rtn);
        }

        return rtn;
    }

    /**
     * The voice features, meaning the TTS dialog and the tip overlay, are enabled only when
     * getFrom returns voice_system.
     */
    private boolean isVoiceInputSupportted() {
        return "voice_system".equals(getFrom()) || "voice_system".equals(getFrom());
    }

    /**
     * Shows the voice tip at most three times across launches, because the persisted counter is
     * raised before the tip is shown. Example: a stored count of 2 is saved as 3 and the tip
     * appears; the next launch reads 3 and skips it.
     */
    private void showVoiceTips() {
        int tipCount = SharePreferences.getInt("tipsShowCount", 0);
        if (tipCount < 3) {
            SharePreferences.put("tipsShowCount", tipCount +=1);

            try {
                // The overlay is added straight to the decor view, cast to FrameLayout, at the
                // bottom with full width. It is then faded from alpha 1 to 0 over 1500 ms and
                // removed when the animation ends.
                final ImageView tvVoiceInputEnableTip = new ImageView(this);
                tvVoiceInputEnableTip.setImageDrawable(getResources().getDrawable(R.drawable.icon_voice_tips));
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                ((FrameLayout)getWindow().getDecorView()).addView(tvVoiceInputEnableTip, lp);

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(1500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float alpha = (float) animation.getAnimatedValue();
                        tvVoiceInputEnableTip.setAlpha(alpha);
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try{
                            tvVoiceInputEnableTip.setVisibility(View.GONE);
                            ((FrameLayout)getWindow().getDecorView()).removeView(tvVoiceInputEnableTip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the three side-menu buttons: shop detail, order list and takeout home.
     */
    private void inflateRightSideMenu() {
        // One properties map feeds the tracking calls of both click handlers below; each click
        // overwrites its spm entry before sending.
        final Map<String, String> properties = Utils.getProperties();
        properties.put("shop_id", getParamShopId());
        properties.put("uuid", CloudUUIDWrapper.getCloudUUID());

        // Array order is the menu order passed to inflateWith. The first entry starts INVISIBLE.
        View[] menus = new View[3];
        menus[0] = new ImageView(this);
        menus[0].setVisibility(View.INVISIBLE);
        menus[0].setFocusable(true);
        ((ImageView)menus[0]).setAdjustViewBounds(true);
        // Each button swaps between a selected and an unselected drawable as it gains and loses
        // focus. The unselected drawable is also set as the initial image.
        menus[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)menus[0]).setImageResource(R.drawable.icon_takeout_detail);
                } else {
                    ((ImageView)menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
                }
            }
        });
        // Opens the shop detail dialog only once the shop detail has loaded; before that the click
        // does nothing.
        menus[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elemeShopData.getShopInfo() != null) {
                    ElemeShopDetailDialog detailDialog = new ElemeShopDetailDialog(ElemeShopActivity.this, valuesHelper, elemeShopData.getShopInfo());
                    detailDialog.show();
                }
            }
        });
        ((ImageView)menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
        menus[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_101)));

        menus[1] = new ImageView(this);
        menus[1].setFocusable(true);
        ((ImageView)menus[1]).setAdjustViewBounds(true);
        menus[1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)menus[1]).setImageResource(R.drawable.icon_takeout_orders);
                } else {
                    ((ImageView)menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
                }

                // Posted so the tip is built after the focus change completes. The TipLayout is
                // cached under the view's hashCode plus _Tip, so each button reuses one tip.
                // Gaining focus fills it with a freshly built label and shows it; losing focus
                // hides it.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object cachedTip = valuesHelper.get(v.hashCode() + "_Tip");
                        TipLayout tipLayout = null;
                        if(cachedTip instanceof TipLayout) {
                            tipLayout = (TipLayout) cachedTip;
                        } else {
                            tipLayout = TipLayout.obtain(v);
                            tipLayout.setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tipLayout);
                        }

                        if(hasFocus) {
                            final int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView tv = new TextView(ElemeShopActivity.this);
                            tv.setPadding(dp8, dp8/2, dp8, dp8/2);
                            tv.setText("订单列表");
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            tv.setTextColor(0xFFFFFFFF);
                            tipLayout.tip(tv, TipLayout.TipPos.left);
                            tipLayout.setTriangle(new float[]{24, 17, 17});
                            tipLayout.setCorners(new float[]{18,18,18,18, 18,18,18,18,});
                            tipLayout.setVisibility(View.VISIBLE);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // Orders button. It shows the wait dialog and, when there is no session, marks
        // qryCartOnResume so onResume refreshes the cart on return; it then asks for the binding
        // through setElemBindCallBack. On success it opens the orders page, running doSessionInit
        // first when the session is still missing. On cancel it shows a toast and closes the
        // dialog.
        menus[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZpLogger.e(TAG, "flOrders.onClick");
                OnWaitProgressDialog(true);
                if (!ElemeSession.getInstance().isSessionOK()) {
                    valuesHelper.set("qryCartOnResume", "yes");
                }
                setElemBindCallBack(new IElemBindCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        OnWaitProgressDialog(false);
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                String uri = "zalriria://home?app=takeout&module=takeOutOrderList";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                                properties.put("spm", "a2o0j.11562928.sidebar.order");
                                Utils.utControlHit(getFullPageName(), "Button_SideBar_Order",
                                        properties);
                                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.order");

                                startActivity(intent);
                            }
                        };

                        if(ElemeSession.getInstance().isSessionOK()){
                            task.run();
                        }else {
                            ElemeSession.getInstance().doSessionInit(task, null);
                        }
                    }

                    @Override
                    public void cancel() {
                        UI3Toast.makeToast(ElemeShopActivity.this, "饿了么授权绑定状态获取失败").show();
                        OnWaitProgressDialog(false);
                    }
                });
            }
        });
        ((ImageView)menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
        menus[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_101)));

        menus[2] = new ImageView(this);
        menus[2].setFocusable(true);
        ((ImageView)menus[2]).setAdjustViewBounds(true);
        menus[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)menus[2]).setImageResource(R.drawable.icon_takeout_first);
                } else {
                    ((ImageView)menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object cachedTip = valuesHelper.get(v.hashCode() + "_Tip");
                        TipLayout tipLayout = null;
                        if(cachedTip instanceof TipLayout) {
                            tipLayout = (TipLayout) cachedTip;
                        } else {
                            tipLayout = TipLayout.obtain(v);
                            tipLayout.setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tipLayout);
                        }

                        if(hasFocus) {
                            final int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView tv = new TextView(ElemeShopActivity.this);
                            tv.setPadding(dp8, dp8/2, dp8, dp8/2);
                            tv.setText("外卖首页");
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            tv.setTextColor(0xFFFFFFFF);
                            tipLayout.tip(tv, TipLayout.TipPos.left);
                            tipLayout.setTriangle(new float[]{24, 17, 17});
                            tipLayout.setCorners(new float[]{18,18,18,18, 18,18,18,18,});
                            tipLayout.setVisibility(View.VISIBLE);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // Home button. It opens the takeout home with SINGLE_TOP and CLEAR_TOP, so an existing
        // instance of that page in the task is brought forward and the activities above it are
        // cleared.
        menus[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZpLogger.e(TAG, "flFirst.onClick");
                String uri = "zalriria://home?module=elemehome";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("inheritflags", true);

                properties.put("spm", "a2o0j.11562928.sidebar.home");
                Utils.utControlHit(getFullPageName(), "Button_SideBar_Home",
                        properties);
                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.home");

                startActivity(intent);
            }
        });
        ((ImageView)menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
        menus[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_57)));

        // Hands the three views to the side menu in array order.
        rightMenuView.inflateWith(menus);
    }

    /**
     * Can run more than once: after the location arrives, after a login, after a binding or after
     * a 401 retry. Each run sets the shop ids, rebuilds the side menu, stores fresh callbacks and
     * listeners under the same valuesHelper keys, requests the shop detail again and reinstalls
     * the list and focus rules.
     */
    private void doInit() {
        // Voice launches get the TTS dialog and, at most three times overall, the tip overlay.
        if (isVoiceInputSupportted()) {
            TTSUtils.getInstance().showDialog(this);
            showVoiceTips();
        }

        elemeShopData.setShopId(getParamShopId());
        elemeShopData.setShopEId(getParamShopEId());

        // Stored under categoryList so any code that shares valuesHelper can reach the category
        // list.
        valuesHelper.set("categoryList", shopCategoryListContainer);

        inflateRightSideMenu();

        // In-shop search results arrive through this callback. onSuccess posts to handler, raises
        // searchCallbackSelectOnCategory, refreshes both adapters, selects the result group and
        // centers the category list on position 0. When there is no result group, nothing changes.
        valuesHelper.set("searchCallback", new ICallBack<List<ElemeShopInfoResponse.ItemCategory.Item>>() {
            @Override
            public void onSuccess(List<ElemeShopInfoResponse.ItemCategory.Item> data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ElemeShopData has put the matches into the "searchResult" group at index 0.
                        ElemeShopDetail.ItemGroup sr = elemeShopData.getSearchResultCategory();
                        if (sr != null) {
                            valuesHelper.set("searchCallbackSelectOnCategory", "yes");
                            shopCategoryListContainer.getAdapter().notifyDataSetChanged();
                            shopGoodsListContainer.getAdapter().notifyDataSetChanged();
                            elemeShopData.selectOnCategory(sr);
                            shopCategoryListContainer.centerPos(0);
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnWaitProgressDialog(false);
                        Toast.makeText(ElemeShopActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Shared by every cart operation on this page. The response is stored in elemeShopData on
        // the calling thread, and the panel is redrawn through a post to the decor view, so the
        // adapters already see the new data when doInflateShopCart runs.
        valuesHelper.set("cartOperateCallBack", new ICallBack<ElemeCartClientResponse>() {
            @Override
            public void onSuccess(final ElemeCartClientResponse cartClientResponse) {
                elemeShopData.setCartInfo(cartClientResponse);
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        doInflateShopCart(cartClientResponse);
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnWaitProgressDialog(false);
                        Toast.makeText(ElemeShopActivity.this, "cartOperate error :" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Each ear registers itself with RtEnv in its instance initializer and unregisters in the
        // Val's onRmv. This one reacts to ShopCategoryItemSelectChange in two modes: after the
        // goods list ran past its last row (needResetAdapter is set), or for an ordinary category
        // change.
        valuesHelper.setVal("ShopCategoryItemSelectChangeEar", new ValuesHelper.Val(new RtBaseEnv.MsgEar(){
            {
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(final RtBaseEnv.Msg msg) {
                if (msg.name.equals("ShopCategoryItemSelectChange")) {
                    // Continue-down mode. The goods adapter is rebuilt, the list scrolls to
                    // focusOnPos and, after layout, focus goes inside that row once its
                    // add-and-reduce control accepts the callback. The runnable reposts itself
                    // until apply returns true. Removing focusOnPos ends the key lock started in
                    // beforeFocusSearchRtn; a row that is not a GoodItemView leaves it to the 10 s
                    // timeout.
                    if (valuesHelper.rmv("needResetAdapter") != null) {
                        final Integer pos = (Integer)valuesHelper.get("focusOnPos");

                        resetShopGoodsListAdapter();

                        if (pos != null) {
                            shopGoodsListContainer.scrollToPosition(pos);
                            shopGoodsListContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    final View head = shopGoodsListContainer.getLayoutManager().findViewByPosition(pos);
                                    if (head instanceof GoodItemView) {
                                        Runnable callBack = new Runnable() {
                                            @Override
                                            public void run() {
                                                View v = FocusFinder.getInstance().findNextFocus((ViewGroup)head, null, View.FOCUS_LEFT);
                                                if (v != null) {
                                                    v.requestFocus();
                                                }

                                                valuesHelper.rmv("focusOnPos");
                                            }
                                        };

                                        boolean applied = ((GoodItemView)head).getAddAndReduce().apply(callBack);
                                        if(!applied) {
                                            shopGoodsListContainer.post(this);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Ordinary change. The list returns to the top and
                        // cachedPosOfShopGoodsList is set to 1, so the next entry into the goods
                        // list lands on row 1 through recoverPosOfShopGoodsList.
                        valuesHelper.set("cachedPosOfShopGoodsList", 1);
                        shopGoodsListContainer.scrollToPosition(0);
                        if (shopGoodsListContainer.getAdapter() != null) {
                            shopGoodsListContainer.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

            }

        }){
            @Override
            public void onRmv() {
                RtEnv.unlisten((RtBaseEnv.MsgEar)get());
            }
        });

        // Handles two messages. ElemeUserInfoAndSessionNeeded, broadcast by cartAction and addCart
        // when no session exists, asks for the binding and then queries the cart, creating the
        // session first when needed. elemeBindSuccess reruns doInit, but only when isNeedDoInit
        // was set.
        valuesHelper.setVal("ElemeUserInfoAndSessionNeededEar", new ValuesHelper.Val(new RtBaseEnv.MsgEar(){
            {
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(final RtBaseEnv.Msg msg) {
                if (msg.name.equals("ElemeUserInfoAndSessionNeeded")) {
                    setElemBindCallBack(new IElemBindCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
                                }
                            };

                            if(ElemeSession.getInstance().isSessionOK()){
                                task.run();
                            }else {
                                ElemeSession.getInstance().doSessionInit(task, null);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (msg.name.equals("elemeBindSuccess")) {
                    // Clearing the flag first makes a second elemeBindSuccess a no-op. The loop
                    // checks every 500 ms, calls doSessionInit again on each miss, and runs doInit
                    // once the session is ready. Example: if the session is ready at the third
                    // check, doInit runs about 1500 ms after the message.
                    if (isNeedDoInit) {
                        isNeedDoInit = false;

                        OnWaitProgressDialog(true);

                        // The replacement handler is bound to the main looper, so the retry loop
                        // and the doInit it triggers run on the UI thread whichever thread
                        // delivered the message.
                        handler = new Handler(Looper.getMainLooper());

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if(!ElemeSession.getInstance().isSessionOK()){
                                    ZpLogger.i(TAG, " ！isSessionOK doSessionInit");
                                    ElemeSession.getInstance().doSessionInit(null, null);
                                    handler.postDelayed(this, 500);
                                }else {
                                    ZpLogger.i(TAG, " isSessionOK doInit()");
                                    doInit();
                                }
                            }
                        };

                        handler.postDelayed(runnable, 500);
                    }
                }
            }

        }){
            @Override
            public void onRmv() {
                RtEnv.unlisten((RtBaseEnv.MsgEar)get());
            }
        });

        // Success path of the shop detail request. It hides the empty state, stores and renders
        // the detail, loads coupons, applies the launch search word or the current category, and
        // queries the cart when a session exists. A null detail only hides the empty state.
        ICallBack<ElemeShopDetail> qryShopDetailCallBack = new ICallBack<ElemeShopDetail>() {
            @Override
            public void onSuccess(ElemeShopDetail shopInfoResponse) {
                ZpLogger.i(TAG, "doInit qry shop info success !");
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        shopEmptyState.setVisibility(View.GONE);
                    }
                });
                if (shopInfoResponse != null) {
                    // Setting test_elemeShopInfoQryError in the runtime environment makes
                    // onSuccess throw here, before any data is stored.
                    if (RtEnv.get("test_elemeShopInfoQryError") != null) {
                        throw new RuntimeException("test_elemeShopInfoQryError");
                    }

                    elemeShopData.setShopInfo(shopInfoResponse);

                    doInflateShopInfo(shopInfoResponse);

                    // The vouchers entry shows while any of the shop's coupon activities is still valid.
                    elemeShopData.qryShopCoupon(new ICallBack<List<ActivityItem>>() {
                        @Override
                        public void onSuccess(List<ActivityItem> data) {
                            // Only coupons that pass filterInvalid count, and that filtered list
                            // is what the dialog receives.
                            final List<ActivityItem> coupons = ElemeShopData.filterInvalid(data);
                            if (!coupons.isEmpty()) {
                                flVouchers.setVisibility(View.VISIBLE);
                                flVouchers.setFocusable(true);
                                flVouchers.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new ElemeShopCouponDialog(ElemeShopActivity.this, valuesHelper, coupons).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ZpLogger.i(TAG, "qry shop coupon error " + throwable.getMessage());
                        }
                    });

                    // A search word from the launch intent takes priority; otherwise the current
                    // category is selected so the goods list has content.
                    if (!TextUtils.isEmpty(getParamSearchWord())) {
                        elemeShopData.searchInShop(getParamSearchWord(), getParamShopEId() != null);
                    } else {
                        ElemeShopDetail.ItemGroup sr = elemeShopData.getCurrSelectedCategory();
                        if (sr != null) {
                            elemeShopData.selectOnCategory(sr);
                        }
                    }

                    // The wait dialog closes either way. The cart is queried only with a session;
                    // without one, it is fetched later through the ElemeUserInfoAndSessionNeeded
                    // path.
                    if (ElemeSession.getInstance().isSessionOK()) {
                        OnWaitProgressDialog(false);
                        elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
                    }else {
                        OnWaitProgressDialog(false);
                    }
                }

            }

            @Override
            public void onError(final Throwable throwable) {
                ZpLogger.i(TAG, "doInit qry shop info error " + throwable.getMessage());
                throwable.printStackTrace();
                OnWaitProgressDialog(false);
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        shopEmptyState.setVisibility(View.VISIBLE);
                    }
                });

                if (throwable.getMessage() != null && throwable.getMessage().contains("401")) {
                    if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
                        startLoginActivity(getApplicationInfo().packageName, false);
                    } else {
                        isNeedDoInit = true;
                        setElemBindCallBack(new IElemBindCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                doInit();
                            }
                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
                    }
                }
            }
        };
        // Both branches request the detail by getParamShopId with the same callback; they differ
        // only in the log line.
        if (TextUtils.isEmpty(getParamShopEId())) {
            ZpLogger.i(TAG, "doInit mtop qry shop info " + getParamShopId()
            );
            ElemeSession.getInstance().getElemeShopDetailByShopId(getParamShopId(), qryShopDetailCallBack);
        } else {
            ZpLogger.i(TAG, "doInit http qry shop info " + getParamShopEId()
            );
            ElemeSession.getInstance().getElemeShopDetailByShopId(getParamShopId(), qryShopDetailCallBack);
        }

        // Handles a DOWN press inside the goods list. When the focused row is not the last adapter
        // item and FocusFinder finds nothing below it in the list, focus is re-requested on the
        // same row and the key is consumed. Example: with 10 items, row 3 focused and row 4 not
        // yet laid out, focus stays on row 3 instead of leaving the list. Any exception lets the
        // key through.
        shopGoodsListContainer.setKeyEventDispatchInterceptor(new TVRecyclerViewA.KeyEventDispatchInterceptor() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ev) {
                try {
                    if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                        int keyCode = ev.getKeyCode();
                        View focused = shopGoodsListContainer.getFocusedChild();
                        int pos = shopGoodsListContainer.getChildAdapterPosition(focused);
                        int totalCount = shopGoodsListContainer.getAdapter().getItemCount();
                        if (pos < totalCount - 1) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                View nextFocusDown = null;
                                try {
                                    nextFocusDown = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, focused, View.FOCUS_DOWN);
                                } catch (Exception e) {
                                }

                                if (nextFocusDown == null) {
                                    focused.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ;
                }
                return false;
            }
        });

        // Only LEFT is adjusted. When the next focus inside the list lies in a different row, the
        // search restarts from the current row at the list's parent, so LEFT leaves the list
        // sideways instead of jumping rows. A target in the same row is kept, and no target at all
        // defers to the parent.
        shopGoodsListContainer.setFocusSearchRule(new TVRecyclerViewA.FocusSearchRule() {
            @Override
            public View onFocusSearch(View current, int direction, View retVal) {
                try {
                    if(direction == View.FOCUS_LEFT) {
                        View head = shopGoodsListContainer.getLayoutManager().findContainingItemView(current);
                        View focus = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, current, direction);
                        if (focus != null) {
                            View head2 = shopGoodsListContainer.getLayoutManager().findContainingItemView(focus);
                            if (head != head2) {
                                retVal = shopGoodsListContainer.getParent().focusSearch(head, direction);
                            } else {
                                retVal = focus;
                            }
                        } else {
                            retVal = shopGoodsListContainer.getParent().focusSearch(current, direction);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retVal = shopGoodsListContainer.getParent().focusSearch(current, direction);
                }
                return retVal;
            }
        });

        // Clicking the cart list without a login requests the binding and then queries the cart.
        // With a login but no rows, a toast is shown instead.
        cartItemsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LoginHelperImpl.getJuLoginHelper().isLogin()) {
                    setElemBindCallBack(new IElemBindCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
                                }
                            };

                            if(ElemeSession.getInstance().isSessionOK()){
                                task.run();
                            }else {
                                ElemeSession.getInstance().doSessionInit(task, null);
                            }

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (cartItemsContainer.getChildCount() == 0){
                    UI3Toast.makeToast(ElemeShopActivity.this, "再忙也要吃饱啊").show();
                }
            }
        });

        // UP and DOWN events are swallowed while plsIgnoreKeyEvent is set or while any of the
        // three lists is scrolling or laying out, so focus search never runs against half-laid-out
        // rows. Other keys pass through.
        FocusAssist.obtain(getWindow()).setKeyEventDispatchDelegate(new FocusAssist.KeyEventDispatchDelegate() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ev) {
                if (ev != null && (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                    if (valuesHelper.has("plsIgnoreKeyEvent")) {
                        ZpLogger.i(TAG, ".dispatchKeyEvent ignored by plsIgnoreKeyEvent");
                        return true;
                    }
                    if (cartItemsContainer.isScrollOrLayoutDoing() || shopGoodsListContainer.isScrollOrLayoutDoing() || shopCategoryListContainer.isScrollOrLayoutDoing()) {
                        ZpLogger.i(TAG, ".dispatchKeyEvent ignored list busy");
                        return true;
                    }
                }

                return false;
            }
        });

        // Returning true skips a focus request. plsIgnoreNextRequestFocus is consumed by rmv, so
        // it blocks exactly one request. plsIgnoreKeyEvent blocks every request until the poller
        // in beforeFocusSearchRtn removes it.
        FocusAssist.obtain(getWindow()).registerRequestFocusRule(new FocusAssist.RequestFocusRule() {
            @Override
            public String getRuleName() {
                return "viewAvailableCheck";
            }

            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                boolean skip = false;
                if (valuesHelper.rmv("plsIgnoreNextRequestFocus") != null) {
                    skip = true;
                    ZpLogger.i("Focus3Logger_FocusLayout", ".requestFocus ignored by plsIgnoreNextRequestFocus");
                } else if (valuesHelper.has("plsIgnoreKeyEvent")) {
                    skip = true;
                    ZpLogger.i("Focus3Logger_FocusLayout", ".requestFocus ignored by plsIgnoreKeyEvent");
                }
                return skip;
            }
        });

        // Highlights the right area while focus is inside it, and clears the background when focus
        // leaves.
        FocusAssist.obtain(getWindow()).register(rightArea, new FocusAssist.FocusListener() {
            @Override
            public void onFocusIn(View preFocus, View newFocus, View focusWraper) {
                rightArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_bac_focus_select));
            }

            @Override
            public void onFocusOut(View preFocus, View newFocus, View focusWraper) {
                rightArea.setBackgroundDrawable(null);
            }
        });

        // Window-wide focus rule. onFocusSearch picks a target for each area, and every chosen
        // target passes through beforeFocusSearchRtn, which restores saved positions on entry to
        // an area and records them on exit.
        FocusAssist.obtain(getWindow()).registerFocusSearchRule(new FocusAssist.FocusSearchRule() {
            @Override
            public String getRuleName() {
                return "betterFocusSearchRule";
            }

            // Saves the goods row being left under cachedPosOfShopGoodsList. Example: leaving row
            // 4 to the right stores 4, and coming back lands inside row 4 if that row is still
            // laid out.
            private void recordLeavePosOfShopGoodsList(final View current, final int direction, View realRtn){
                //recordCache leavePos of shopGoodsList
                View head = shopGoodsListContainer.getLayoutManager().findContainingItemView(current);
                int pos = shopGoodsListContainer.getLayoutManager().getPosition(head);
                valuesHelper.set("cachedPosOfShopGoodsList", pos);
            }

            // Consumes the saved row. When that row's view is laid out and is a ViewGroup, the
            // target becomes the focusable FocusFinder finds inside it for the same direction;
            // otherwise the given target is kept.
            private View recoverPosOfShopGoodsList(final View current, final int direction, View realRtn){
                //recover leavePos of shopGoodsList
                Object cachedPos = valuesHelper.rmv("cachedPosOfShopGoodsList");
                if (cachedPos instanceof Integer) {
                    View head = shopGoodsListContainer.getLayoutManager().findViewByPosition((Integer)cachedPos);
                    if (head instanceof ViewGroup) {
                        realRtn = FocusFinder.getInstance().findNextFocus((ViewGroup) head, null, direction);
                    }
                }
                return realRtn;
            }

            // Records the cart row being left under cachedPosOfCartList, read back once by
            // recoverPosOfCartList.
            private void recordLeavePosOfCartList(final View current, final int direction, View realRtn){
                View head = cartItemsContainer.getLayoutManager().findContainingItemView(current);
                int pos = cartItemsContainer.getLayoutManager().getPosition(head);
                valuesHelper.set("cachedPosOfCartList", pos);
            }

            private View recoverPosOfCartList(final View current, final int direction, View realRtn){
                Object cachedPos = valuesHelper.rmv("cachedPosOfCartList");
                if (cachedPos instanceof Integer) {
                    View head = cartItemsContainer.getLayoutManager().findViewByPosition((Integer)cachedPos);
                    if (head instanceof ViewGroup) {
                        realRtn = FocusFinder.getInstance().findNextFocus((ViewGroup) head, null, direction);
                    }
                }
                return realRtn;
            }

            // Remembers whether focus left the right area from the cart list or from the action
            // button. The action-button check runs last, so it wins if both hold. Leaving from
            // anywhere else in the area keeps the old value.
            private void recordLeaveFromRightArea(final View current, final int direction, View realRtn){
                String from = null;
                if (Focus3Util.isBinA(cartItemsContainer, current)) {
                    from = "list";
                }
                if (Focus3Util.isBinA(cartActionView, current)) {
                    from = "action";
                }
                if (!TextUtils.isEmpty(from)) {
                    valuesHelper.set("cachedLeaveFromRightArea", from);
                }
            }

            // Entry handling is one chain, applied only when current and target lie in different
            // areas. Entering the categories jumps to the selected category row. Entering the
            // goods list restores the saved row. Entering the right area restores the cart row or
            // the action button, according to the cached leave source.
            private View beforeFocusSearchRtn(final View current, final int direction, View realRtn) {

                if (!Focus3Util.isBinA(shopCategoryListContainer, current) && Focus3Util.isBinA(shopCategoryListContainer, realRtn)) {
                    // The selected category row is used only if it is laid out as a ViewGroup;
                    // otherwise the default category target stands.
                    int pos = elemeShopData.getCurrSelectedCategoryPos();
                    View head = shopCategoryListContainer.getLayoutManager().findViewByPosition(pos);
                    if (head instanceof ViewGroup) {
                        realRtn = FocusFinder.getInstance().findNextFocus((ViewGroup) head, null, direction);
                    }
                } else if (!Focus3Util.isBinA(shopGoodsListContainer, current) && Focus3Util.isBinA(shopGoodsListContainer, realRtn)) {
                    realRtn = recoverPosOfShopGoodsList(current, direction, realRtn);
                } else if (!Focus3Util.isBinA(rightArea, current) && Focus3Util.isBinA(rightArea, realRtn)){
                    if ("list".equals(valuesHelper.get("cachedLeaveFromRightArea"))) {
                        realRtn = recoverPosOfCartList(current, direction, realRtn);
                    } else if ("action".equals(valuesHelper.get("cachedLeaveFromRightArea"))) {
                        realRtn = cartActionView;
                    }
                }

                // The exit records run independently of the entry chain, so one move can both
                // restore the target area and record the area being left.
                if (Focus3Util.isBinA(shopGoodsListContainer, current) && !Focus3Util.isBinA(shopGoodsListContainer, realRtn)) {
                    recordLeavePosOfShopGoodsList(current, direction, realRtn);
                }

                if (Focus3Util.isBinA(cartItemsContainer, current) && !Focus3Util.isBinA(cartItemsContainer, realRtn)) {
                    recordLeavePosOfCartList(current, direction, realRtn);
                }

                if (Focus3Util.isBinA(rightArea, current) && !Focus3Util.isBinA(rightArea, realRtn)){
                    recordLeaveFromRightArea(current, direction, realRtn);
                }

                // A DOWN search that stays on the same goods view means nothing lies below it, so
                // the next category opens. Keys are locked first. needResetAdapter,
                // plsIgnoreNextRequestFocus and focusOnPos are set before the broadcast. The
                // poller is posted before them, but it first runs 100 ms later on this thread and
                // already sees them.
                if(direction == View.FOCUS_DOWN && current == realRtn && Focus3Util.isBinA(shopGoodsListContainer, current)){
                    final ElemeShopDetail.ItemGroup itemCategory = elemeShopData.getNextSelectedCategory();
                    if (itemCategory != null) {
                        valuesHelper.set("plsIgnoreKeyEvent", "yes");
                        FocusAssist.obtain(ElemeShopActivity.this.getWindow()).lockFocusRoutine();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            // startTime is taken when the runnable is created, so the 10 s limit
                            // counts from posting. The poll repeats every 100 ms. Example: if
                            // focusOnPos is still set after 100 polls (about 10 000 ms),
                            // plsIgnoreKeyEvent is dropped and the routine unlocked so keys are
                            // accepted again.
                            long startTime = System.currentTimeMillis();
                            @Override
                            public void run() {
                                if (!valuesHelper.has("focusOnPos")) {
                                    valuesHelper.rmv("plsIgnoreKeyEvent");
                                    FocusAssist.obtain(ElemeShopActivity.this.getWindow()).unlockFocusRoutine();
                                } else if ((System.currentTimeMillis() - startTime) > (1000*10)) {
                                    valuesHelper.rmv("plsIgnoreKeyEvent");
                                    FocusAssist.obtain(ElemeShopActivity.this.getWindow()).unlockFocusRoutine();
                                } else {
                                    getWindow().getDecorView().postDelayed(this, 100);
                                }
                            }
                        }, 100);
                        valuesHelper.set("needResetAdapter", "yes");
                        valuesHelper.set("plsIgnoreNextRequestFocus", "yes");
                        valuesHelper.set("focusOnPos", 1);
                        RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemClick", itemCategory));
                        // getCategoryPos returns -1 when the group is not in the list; in that
                        // case the category list is left where it is.
                        int pos = elemeShopData.getCategoryPos(itemCategory);
                        if(pos != -1) {
                            shopCategoryListContainer.centerPos(pos);
                        }
                    }
                }
                return realRtn;
            }

            // Decides the target by the area of current, for the listed directions only. From the
            // side menu, LEFT goes to the right area and UP/DOWN stay. From the cart rows, DOWN
            // goes to the action button, UP stays and LEFT goes to goods. From the action button,
            // UP goes to the cart rows, DOWN stays and LEFT goes to goods. Staying means returning
            // current, which blocks the move.
            @Override
            public View onFocusSearch(View current, int direction, View retVal) {
                View realRtn = retVal;
                if (Focus3Util.isBinA(rightMenuView, current) && !Focus3Util.isBinA(rightMenuView, retVal)) {
                    if(direction == View.FOCUS_LEFT) {
                        realRtn = FocusFinder.getInstance().findNextFocus(rightArea, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        realRtn = current;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    }
                }
                if (Focus3Util.isBinA(cartItemsContainer, current) && !Focus3Util.isBinA(cartItemsContainer, retVal)) {
                    if (direction == View.FOCUS_DOWN) {
                        realRtn = cartActionView;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_UP) {
                        realRtn = current;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    }else if (direction == View.FOCUS_LEFT && !Focus3Util.isBinA(shopGoodsListContainer, retVal)) {
                        realRtn = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    }
                }
                if (Focus3Util.isBinA(cartActionView, current)) {
                    if (direction == View.FOCUS_UP) {
                        realRtn = FocusFinder.getInstance().findNextFocus(cartItemsContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_DOWN) {
                        realRtn = cartActionView;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_LEFT&& !Focus3Util.isBinA(shopGoodsListContainer, retVal)) {
                        realRtn = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    }
                }
                // In the goods list, RIGHT out of it goes to the right area, while UP and DOWN out
                // of it stay; DOWN then triggers the next category in beforeFocusSearchRtn. LEFT
                // into another row goes to the category list.
                if (Focus3Util.isBinA(shopGoodsListContainer, current)) {
                    if (!Focus3Util.isBinA(shopGoodsListContainer, retVal)) {
                        if (direction == View.FOCUS_RIGHT && !Focus3Util.isBinA(rightArea, retVal)) {
                            realRtn = FocusFinder.getInstance().findNextFocus(rightArea, null, direction);
                            return beforeFocusSearchRtn(current, direction, realRtn);
                        } else if (direction == View.FOCUS_UP) {
                            realRtn = current;
                            return beforeFocusSearchRtn(current, direction, realRtn);
                        } else if (direction == View.FOCUS_DOWN) {
                            realRtn = current;
                            return beforeFocusSearchRtn(current, direction, realRtn);
                        }
                    } else {
                         if (direction == View.FOCUS_LEFT) {
                             View head = shopGoodsListContainer.getLayoutManager().findContainingItemView(current);
                             View head2 = shopGoodsListContainer.getLayoutManager().findContainingItemView(retVal);
                             if (head2 != head) {
                                 realRtn = FocusFinder.getInstance().findNextFocus(shopCategoryListContainer, null, direction);
                                 return beforeFocusSearchRtn(current, direction, realRtn);
                             }
                        }
                    }
                }
                // In the categories, RIGHT goes to goods, DOWN stays, and UP reaches the vouchers
                // entry only while it is visible and focusable. From the vouchers entry, RIGHT
                // goes to goods, DOWN goes to the categories and UP holds.
                if (Focus3Util.isBinA(shopCategoryListContainer, current) && !Focus3Util.isBinA(shopCategoryListContainer, retVal)) {
                    if (direction == View.FOCUS_RIGHT && !Focus3Util.isBinA(shopGoodsListContainer, retVal)) {
                        realRtn = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_DOWN) {
                        realRtn = current;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_UP) {
                        if (flVouchers.getVisibility() == View.VISIBLE && flVouchers.isFocusable()) {
                            realRtn = flVouchers;
                            return beforeFocusSearchRtn(current, direction, realRtn);
                        } else {
                            realRtn = current;
                            return beforeFocusSearchRtn(current, direction, realRtn);
                        }
                    }
                }
                if (flVouchers.getVisibility() == View.VISIBLE && flVouchers.isFocusable() && Focus3Util.isBinA(flVouchers, current)) {
                    if (direction == View.FOCUS_RIGHT && !Focus3Util.isBinA(shopGoodsListContainer, retVal)) {
                        realRtn = FocusFinder.getInstance().findNextFocus(shopGoodsListContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_DOWN) {
                        realRtn = FocusFinder.getInstance().findNextFocus(shopCategoryListContainer, null, direction);
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    } else if (direction == View.FOCUS_UP) {
                        realRtn = current;
                        return beforeFocusSearchRtn(current, direction, realRtn);
                    }
                }

                // Anything not matched keeps the default target but still passes through the
                // record and restore step.
                return beforeFocusSearchRtn(current, direction, realRtn);
            }
        });
    }

    /**
     * Renders the shop icon and the state banner, then builds the category and goods lists. It is
     * called from the shop detail success path once per doInit run.
     */
    private void doInflateShopInfo(ElemeShopDetail shopInfoResponse) {
        if (shopInfoResponse != null) {
            elemeShopData.setShopInfo(shopInfoResponse);
            if (elemeShopData.getShopIconUrl() != null && !isHasDestroyActivity()) {
                shopIconPic.setVisibility(View.VISIBLE);
                // The placeholder shows until the asynchronous image load sets the bitmap; the
                // load is skipped once the activity is destroyed.
                shopIconPic.setImageResource(R.drawable.icon_shop_no_logo);
                MImageLoader.getInstance().displayImage(this, elemeShopData.getShopIconUrl(), new BitmapImageViewTarget(shopIconPic) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        shopIconPic.setImageBitmap(resource);
                    }
                });
            }

            if (shopInfoResponse != null && shopInfoResponse.storeHead != null
                    && shopInfoResponse.storeHead.storeInfo != null
                    && shopInfoResponse.storeHead.storeInfo.storeBusiness != null
                    && shopInfoResponse.storeHead.storeInfo.storeBusiness.businessStatus != null
                    ) {
                // A test_elemeShopStatus value in the runtime environment overwrites the status
                // before it is read.
                if (RtEnv.get("test_elemeShopStatus") != null) {
                    shopInfoResponse.storeHead.storeInfo.storeBusiness.businessStatus = "" + RtEnv.get("test_elemeShopStatus");
                }
                String status = shopInfoResponse.storeHead.storeInfo.storeBusiness.businessStatus;
                // The status code picks the banner. 1 and 6 show none. 2 uses the busy background.
                // 4 and 8 use the close background and shut the cart. 9 uses the will-rest
                // background with a closing time. 5 shows the book time. Any other code shows no
                // banner.
                if ("1".equals(status) || "6".equals(status)) {
                    ;
                } else if ("2".equals(status)) {
                    shopStateTip.setText("商家繁忙中，等餐时间可能延长");
                    shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_busy);
                    shopStateTip.setVisibility(View.VISIBLE);
                } else if ("4".equals(status) || "8".equals(status)) {
                    // shopIsRest makes doInflateShopCart return early and makes addCart refuse.
                    // The cart widgets are hidden, and the closed image answers clicks with a
                    // toast.
                    valuesHelper.set("shopIsRest", true);
                    shopStateTip.setText("商家休息，停止接单");
                    shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_close);
                    shopStateTip.setVisibility(View.VISIBLE);

                    cartItemsContainer.setVisibility(View.INVISIBLE);
                    rightAreaBottomPartBg.setVisibility(View.INVISIBLE);

                    cartActionView.setVisibility(View.INVISIBLE);
                    cartActionViewTop4dp.setVisibility(View.INVISIBLE);
                    cartTipMsgContainer.setVisibility(View.INVISIBLE);
                    cartItemsContainer.setVisibility(View.INVISIBLE);
                    cartItemsContainerEmpty.setVisibility(View.INVISIBLE);

                    shopClosedState.setVisibility(View.VISIBLE);
                    shopClosedState.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UI3Toast.makeToast(ElemeShopActivity.this, "店铺打烊了").show();
                        }
                    });
                } else if ("9".equals(status)) {
                    // The banner uses the last servingTime entry. Example: entries [a, b] give b,
                    // and a null or empty list gives an empty time.
                    String endTime = "";
                    if (shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime != null && shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.size() > 0) {
                        endTime = shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.get(shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.size() - 1);
                    }

                    shopStateTip.setText("即将休息，商家" + endTime + "停止接单");
                    shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_will_rest);
                    shopStateTip.setVisibility(View.VISIBLE);
                } else if ("5".equals(status)) {
                    String bgnTime = ElemeShopData.getBookTime(shopInfoResponse);

                    shopStateTip.setText(bgnTime);
                    shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_book_accept);
                    shopStateTip.setVisibility(View.VISIBLE);
                }

                // The banner slide is wired only when a banner shows. Scrolling down slides the
                // banner up by its height over 300 ms, once, guarded by dismissDoing and
                // shopStateTipDismissed. Scrolling up while the first laid-out child is at
                // position 0 or 1 slides it back and clears the dismissed flag.
                if (shopStateTip.getVisibility() == View.VISIBLE) {
                    shopGoodsListContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (dy > 0) {
                                if (!valuesHelper.has("dismissDoing") && !valuesHelper.has("shopStateTipDismissed")){
                                    valuesHelper.set("dismissDoing", "yes");
                                    try {
                                        ValueAnimator vm = new ValueAnimator();
                                        vm.setFloatValues(0, 1);
                                        vm.setDuration(300);
                                        vm.setInterpolator(new LinearInterpolator());
                                        vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float val = (float) animation.getAnimatedValue();
                                                // The translation is minus the animated fraction
                                                // times the height. Example: a height of 40 px at
                                                // fraction 0.5 gives -20 px.
                                                shopStateTip.setTranslationY(-1.0f * val * shopStateTip.getHeight());
                                            }
                                        });
                                        vm.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                valuesHelper.set("shopStateTipDismissed", "yes");
                                                valuesHelper.rmv("dismissDoing");
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        vm.start();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } else if (dy < 0) {
                                if (shopGoodsListContainer.getChildCount() > 0) {
                                    View head = shopGoodsListContainer.getChildAt(0);
                                    int pos = shopGoodsListContainer.getChildAdapterPosition(head);

                                    if (pos <= 1 && pos >= 0 && !valuesHelper.has("showDoing") && valuesHelper.has("shopStateTipDismissed")) {
                                        valuesHelper.set("showDoing", "yes");
                                        try {
                                            ValueAnimator vm = new ValueAnimator();
                                            vm.setFloatValues(1, 0);
                                            vm.setDuration(300);
                                            vm.setInterpolator(new LinearInterpolator());
                                            vm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    float val = (float) animation.getAnimatedValue();
                                                    shopStateTip.setTranslationY(-1.0f * val * shopStateTip.getHeight());
                                                }
                                            });
                                            vm.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    valuesHelper.rmv("shopStateTipDismissed");
                                                    valuesHelper.rmv("showDoing");
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            vm.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            // The category adapter reads the list on every call and uses positions as ids. The
            // view cache holds as many views as there are categories, so scrolled-out rows can be
            // reused without a rebind.
            if (elemeShopData.getShopCategoryList() != null) {
                shopCategoryListContainer.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);
                shopCategoryListContainer.setLayoutManager(new ElemeShopLinearLayoutManager(ElemeShopActivity.this));

                RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new VHShopCategoryItem(parent, valuesHelper);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ((VHShopCategoryItem) holder).doInflate(elemeShopData.getShopCategoryList().get(position));
                    }

                    @Override
                    public int getItemCount() {
                        return elemeShopData.getShopCategoryList().size();
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }
                };

                adapter.setHasStableIds(true);
                shopCategoryListContainer.setItemViewCacheSize(elemeShopData.getShopCategoryList().size() );
                shopCategoryListContainer.setAdapter(adapter);
                // Added once; a later shop info (doInit again) keeps the one there.
                if (shopCategoryListContainer.getItemDecorationCount() == 0) shopCategoryListContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 10);
                    }
                });
                shopCategoryListContainer.setVisibility(View.VISIBLE);
            }

            // The goods list gets the same centered layout, an 18 px gap added once, and a fresh
            // adapter from resetShopGoodsListAdapter.
            if (elemeShopData.getShopCategoryList() != null) {
                shopGoodsListContainer.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);
                shopGoodsListContainer.setLayoutManager(new ElemeShopLinearLayoutManager(this));

                if (shopGoodsListContainer.getItemDecorationCount() == 0) shopGoodsListContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 18);
                    }
                });

                resetShopGoodsListAdapter();

                shopGoodsListContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Installs a new adapter over getCurrSelectCategoryGoodsList, which mixes row classes.
     * ElemeShopDetail rows become type 1 head holders, ElemeShopDetail.Item rows become type 2
     * goods, and String rows become type 3 tails. Ids are positions. The continue-down path in
     * doInit calls this to rebuild the list for the next category.
     */
    private void resetShopGoodsListAdapter() {
        if (shopGoodsListContainer != null) {
            RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RecyclerView.ViewHolder rtn = null;
                    if (viewType == 1) {
                        rtn = new VHShopHeadItem(parent, valuesHelper);
                    } else if (viewType == 2) {
                        rtn = new VHShopGoodItem(parent, valuesHelper);
                    } else if (viewType == 3) {
                        rtn = new VHShopTailItem(parent, valuesHelper);
                    }

                    return rtn;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    List<Object> list = elemeShopData.getCurrSelectCategoryGoodsList();
                    Object item = list.get(position);
                    // Binding checks the holder class and the row class together, so a mismatched
                    // pair is left unbound.
                    if (holder instanceof VHShopGoodItem && item instanceof ElemeShopDetail.Item) {
                        ((VHShopGoodItem) holder).inflate((ElemeShopDetail.Item) item, position);
                    } else if (holder instanceof VHShopHeadItem && item instanceof ElemeShopDetail) {
                        ((VHShopHeadItem) holder).inflate((ElemeShopDetail) item);
                    } else if (holder instanceof VHShopTailItem && item instanceof String) {
                        ((VHShopTailItem) holder).inflate((String) item);
                    }
                }

                @Override
                public int getItemCount() {
                    List<Object> list = elemeShopData.getCurrSelectCategoryGoodsList();
                    return list.size();
                }

                @Override
                public int getItemViewType(int position) {
                    List<Object> list = elemeShopData.getCurrSelectCategoryGoodsList();
                    return list.get(position) instanceof ElemeShopDetail ? 1 : (list.get(position) instanceof ElemeShopDetail.Item ? 2 : (list.get(position) instanceof String ? 3 :super.getItemViewType(position)));
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            };
            adapter.setHasStableIds(true);
            shopGoodsListContainer.setAdapter(adapter);
        }
    }

    /**
     * Last response rendered by doInflateShopCart, which cartAction checks before checkout. It is
     * not updated while the shop is resting, because that path returns first.
     */
    private ElemeCartClientResponse cartClientResponse;
    /**
     * Renders one cart response. Setup runs once, on the first non-null response; then come
     * visibility, prices, the action button and a refresh that keeps focus in place.
     */
    private void doInflateShopCart(final ElemeCartClientResponse cartClientResponse) {

        if (valuesHelper.get("shopIsRest") != null) {
            OnWaitProgressDialog(false);
            return;
        }

        this.cartClientResponse = cartClientResponse;
        if (cartClientResponse != null) {
            // The once-only setup, guarded by doInflateShopCart_firstInit, installs a reversed
            // layout so position 0 sits at the bottom. It also adds an adapter mapping ExtraItem
            // to type 1 and SubGroupItem to type 2, a 6 px gap and adjustLayoutTask.
            if (!valuesHelper.has("doInflateShopCart_firstInit")) {
                valuesHelper.set("doInflateShopCart_firstInit", "yes");
                cartItemsContainer.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);

                LinearLayoutManager layoutManager = new ElemeShopLinearLayoutManager(ElemeShopActivity.this);
                layoutManager.setReverseLayout(true);
                cartItemsContainer.setLayoutManager(layoutManager);

                RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return viewType == 1 ? new VHCartExtItem(parent, valuesHelper)
                                : (viewType == 2 ? new VHCartGoodItem(parent, valuesHelper) : null);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        List<Object> list = elemeShopData.getCartItemList();
                        if (list != null) {
                            Object o = list.get(position);
                            if (o instanceof ElemeCartClientResponse.Cart.ExtraItem) {
                                if (holder instanceof VHCartExtItem) {
                                    ((VHCartExtItem) holder).inflate((ElemeCartClientResponse.Cart.ExtraItem) o);
                                }
                            } else if (o instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                                if (holder instanceof VHCartGoodItem) {
                                    ((VHCartGoodItem) holder).inflate((ElemeCartClientResponse.Cart.SubGroupItem) o);
                                }
                            }
                        }
                    }

                    @Override
                    public int getItemCount() {
                        List<Object> list = elemeShopData.getCartItemList();
                        // A null list counts as zero rows, and getItemViewType then falls back to
                        // the default type.
                        return list != null ? list.size() : 0;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        int rtn = 0;
                        List<Object> list = elemeShopData.getCartItemList();
                        if (list != null) {
                            Object o = list.get(position);
                            if (o instanceof ElemeCartClientResponse.Cart.ExtraItem) {
                                rtn = 1;
                            } else if (o instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                                rtn = 2;
                            } else {
                                rtn = super.getItemViewType(position);
                            }
                        } else {
                            rtn = super.getItemViewType(position);
                        }
                        return rtn;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }
                };

                adapter.setHasStableIds(true);
                cartItemsContainer.setAdapter(adapter);

                cartItemsContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 6);
                    }
                });

                // Moves rightArea's top margin between the values_dp_32 and values_dp_156
                // dimensions, so the cart list grows upward when rows are added and shrinks when
                // rows are removed. run picks the direction from cartItemCountChange; a missing
                // key reads as "null" and does nothing.
                valuesHelper.set("adjustLayoutTask", new Runnable(){
                    int maxMarginTop = getResources().getDimensionPixelSize(R.dimen.values_dp_156);
                    int minMarginTop = getResources().getDimensionPixelSize(R.dimen.values_dp_32);

                    private void adjustInc() {
                        try {
                            Rect rect = new Rect();
                            cartItemsContainer.getDrawingRect(rect);
                            // The usable height excludes vertical padding. The content height is
                            // the child heights plus the 6 px decoration gap between each pair.
                            // Example: three 80 px rows give 80*3 + 6*2 = 252.
                            rect.bottom -= (cartItemsContainer.getPaddingBottom() + cartItemsContainer.getPaddingTop());

                            int totalHeight = 0;
                            int childCount = cartItemsContainer.getChildCount();
                            for (int i=0; i<childCount; i++) {
                                View tmp = cartItemsContainer.getChildAt(i);
                                if (tmp != null) {
                                    totalHeight += tmp.getHeight();
                                }
                                if (i != childCount - 1) { //itemViewMargin
                                    totalHeight += 6;
                                }
                            }

                            if (totalHeight > 0) {
                                boolean sizeInc = false;
                                if (totalHeight > rect.height()) {
                                    sizeInc = true;
                                }
                                // Equal heights still count as overflow when the adapter holds
                                // more rows than are laid out.
                                if (totalHeight == rect.height()
                                        && cartItemsContainer.getAdapter() != null
                                        && childCount < cartItemsContainer.getAdapter().getItemCount()){
                                    sizeInc = true;
                                }

                                if (sizeInc) {
                                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rightArea.getLayoutParams();

                                    // The margin shrinks by the overflow. Example: margin 300,
                                    // content 252 and area 200 give 248. A zero overflow is forced
                                    // down by 1 so the loop still makes progress.
                                    int newMarginTop = lp.topMargin - (totalHeight - rect.height());
                                    if (newMarginTop == lp.topMargin) {
                                        newMarginTop--;
                                    }

                                    // Beyond either limit the margin is clamped and the loop
                                    // stops. Inside the range the margin is applied and the task
                                    // reposts itself to measure again after layout.
                                    if (newMarginTop > maxMarginTop) {
                                        newMarginTop = maxMarginTop;
                                        lp.topMargin = newMarginTop;
                                        rightArea.setLayoutParams(lp);
                                    } else if (newMarginTop < minMarginTop) {
                                        newMarginTop = minMarginTop;
                                        lp.topMargin = newMarginTop;
                                        rightArea.setLayoutParams(lp);
                                    } else if (newMarginTop > minMarginTop) {
                                        newMarginTop = Math.max(minMarginTop, newMarginTop);
                                        lp.setMargins(lp.leftMargin, newMarginTop, lp.rightMargin, lp.bottomMargin);
                                        rightArea.setLayoutParams(lp);

                                        cartItemsContainer.post(this);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }

                    private void adjustDec() {
                        try {
                            Rect rect = new Rect();
                            cartItemsContainer.getDrawingRect(rect);
                            rect.bottom -= (cartItemsContainer.getPaddingBottom() + cartItemsContainer.getPaddingTop());

                            int totalHeight = 0;
                            int childCount = cartItemsContainer.getChildCount();
                            for (int i=0; i<childCount; i++) {
                                View tmp = cartItemsContainer.getChildAt(i);
                                if (tmp != null) {
                                    totalHeight += tmp.getHeight();
                                }
                                if (i != childCount - 1) { //itemViewMargin
                                    totalHeight += 6;
                                }
                            }

                            // The reverse case: when the content is shorter than the area and the
                            // margin is below the maximum, the margin grows by the gap. Example:
                            // margin 100, area 300 and content 200 give 200.
                            if (totalHeight < rect.height()) {
                                boolean sizeDec = false;

                                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rightArea.getLayoutParams();
                                if (lp.topMargin < maxMarginTop) {
                                    sizeDec = true;
                                }
                                if (sizeDec) {
                                    int newMarginTop = lp.topMargin + (rect.height() - totalHeight);

                                    if (newMarginTop > maxMarginTop) {
                                        newMarginTop = maxMarginTop;
                                        lp.topMargin = newMarginTop;
                                        rightArea.setLayoutParams(lp);
                                    } else if (newMarginTop < minMarginTop) {
                                        newMarginTop = minMarginTop;
                                        lp.topMargin = newMarginTop;
                                        rightArea.setLayoutParams(lp);
                                    } else if (newMarginTop > minMarginTop) {
                                        lp.setMargins(lp.leftMargin, newMarginTop, lp.rightMargin, lp.bottomMargin);
                                        rightArea.setLayoutParams(lp);

                                        cartItemsContainer.post(this);
                                    }
                                }
                            } else {
                                // The content still fills the area, so the task stores itself for
                                // onResume to retry.
                                valuesHelper.set("adjustLayoutTaskOnResume", this);
                            }
                        } catch (Throwable e) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }

                    @Override
                    public void run() {
                        try {
                            String type = "" + valuesHelper.get("cartItemCountChange");
                            ZpLogger.d(TAG, "adjustLayoutTask run " + type);
                            if ("add".equals(type)) {
                                adjustInc();
                            } else if ("reduce".equals(type)) {
                                adjustDec();
                            }
                        } catch (Throwable e) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }
                });
            }

            // If the cart becomes empty while its list has focus, the focus routines are locked.
            // One loop turn later they are unlocked and focus moves to the action button, so focus
            // is not left on the hidden list.
            if (elemeShopData.getCartItemList() != null && elemeShopData.getCartItemList().size() > 0) {
                cartItemsContainerEmpty.setVisibility(View.INVISIBLE);
                cartItemsContainer.setVisibility(View.VISIBLE);
            } else {
                if (cartItemsContainer.hasFocus()) {
                    FocusAssist.obtain(getWindow()).lockFocusRoutine();
                    cartItemsContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            FocusAssist.obtain(getWindow()).unlockFocusRoutine();
                            cartActionView.requestFocus();
                        }
                    });
                }

                cartItemsContainerEmpty.setVisibility(View.VISIBLE);
                cartItemsContainer.setVisibility(View.INVISIBLE);
            }

            // The original price is struck through and shown only when it is non-empty and differs
            // from the total.
            String oriTotal = ElemeShopData.getCartOriginTotal(cartClientResponse);
            String total = ElemeShopData.getCartTotal(cartClientResponse);
            oriPrice.setText(oriTotal);
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加中横线

            nowPrice.setText(total);

            if (TextUtils.isEmpty(oriTotal) || oriTotal.equals(total)) {
                oriPrice.setVisibility(View.INVISIBLE);
            } else {
                oriPrice.setVisibility(View.VISIBLE);
            }

            // The fee tip shows only when the response's cart carries one.
            if (TextUtils.isEmpty(cartClientResponse.cart.agentFeeTip)) {
                extTip.setVisibility(View.GONE);
            } else {
                extTip.setText(cartClientResponse.cart.agentFeeTip);
                extTip.setVisibility(View.VISIBLE);
            }

            if (elemeShopData.getCartItemList() != null && elemeShopData.getCartItemList().size() > 0) {
                cartTipMsgContainer.setVisibility(View.VISIBLE);
            } else {
                cartTipMsgContainer.setVisibility(View.GONE);
            }

            // The button label comes from the response; clicking it checks out as a non-voice
            // request.
            cartActionView.setData(ElemeShopData.getActionBtnTxt(cartClientResponse), null);
            cartActionView.setVisibility(View.VISIBLE);
            cartActionViewTop4dp.setVisibility(View.VISIBLE);
            cartActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartAction(false);
                }
            });

            // Both shop lists are refreshed on the first render only; isFirstRoutineNotify marks
            // that as done.
            if (valuesHelper.get("isFirstRoutineNotify") == null) {
                valuesHelper.set("isFirstRoutineNotify", "no");

                if (shopCategoryListContainer.getAdapter() != null) {
                    shopCategoryListContainer.getAdapter().notifyDataSetChanged();
                }

                if (shopGoodsListContainer.getAdapter() != null) {
                    shopGoodsListContainer.getAdapter().notifyDataSetChanged();
                }
            }

            // If focus is in the cart list, its row position is saved under beforeNotifyPostion
            // and the focus routines are locked before the refresh.
            View currFocusOn = ElemeShopActivity.this.getWindow().getDecorView().findFocus();
            if (Focus3Util.isBinA(cartItemsContainer, currFocusOn)) {
                View itemView = cartItemsContainer.getLayoutManager().findContainingItemView(currFocusOn);
                if (itemView != null) {
                    int pos = cartItemsContainer.getLayoutManager().getPosition(itemView);
                    valuesHelper.set("beforeNotifyPostion", pos);
                }

                FocusAssist.obtain(getWindow()).lockFocusRoutine();
            }
            cartItemsContainer.getAdapter().notifyDataSetChanged();
            // Removing the pending task before posting collapses quick successive responses into
            // one adjustment, 100 ms after the last one.
            cartItemsContainer.removeCallbacks((Runnable)valuesHelper.get("adjustLayoutTask"));
            cartItemsContainer.postDelayed((Runnable)valuesHelper.get("adjustLayoutTask"), 100);
            OnWaitProgressDialog(false);

            // 200 ms later the lock is released and focus restored, but only when the saved row is
            // laid out and does not hold focus. Focus goes inside that row if it has a focusable.
            // Otherwise it goes inside the row before it, or to the action button if that row is
            // not laid out. Example: a saved row 2 with nothing focusable moves focus into row 1.
            cartItemsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FocusAssist.obtain(getWindow()).unlockFocusRoutine();
                    Object cachedPos = valuesHelper.rmv("beforeNotifyPostion");
                    if (cachedPos instanceof Integer) {
                        int pos = (Integer) cachedPos;
                        View itemView = cartItemsContainer.getLayoutManager().findViewByPosition(pos);

                        if (itemView instanceof ViewGroup) {
                            if (!itemView.hasFocus()) {
                                View next = FocusFinder.getInstance().findNextFocus((ViewGroup) itemView, null, View.FOCUS_DOWN);
                                if (next != null) {
                                    next.requestFocus();
                                } else {
                                    pos -= 1;
                                    View prev = cartItemsContainer.getLayoutManager().findViewByPosition(pos);
                                    if (prev instanceof ViewGroup) {
                                        if (!prev.hasFocus()) {
                                            View next2 = FocusFinder.getInstance().findNextFocus((ViewGroup) prev, null, View.FOCUS_DOWN);
                                            if (next2 != null) {
                                                next2.requestFocus();
                                            }
                                        } else {
                                            ;
                                        }
                                    } else {
                                        cartActionView.requestFocus();
                                    }
                                }
                            }
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * A voice intent switches the goods list to numbered mode and then acts. settle_accounts
     * checks out. buy_index and takeout_add_cart_index add the row given by the spoken number.
     * next_one and previous_one move through the goods. Unknown intents return the PageReturn as
     * constructed.
     */
    protected PageReturn onVoiceAction(DomainResultVo domainResultVo) {
        isVoiceAction = true;
        // VHShopGoodItem's numbering flag is static, so it is set once and the goods adapter is
        // refreshed to draw the row numbers.
        if (!VHShopGoodItem.isShowNum()) {
            VHShopGoodItem.setShowGoodsNum(true);

            shopGoodsListContainer.getAdapter().notifyDataSetChanged();
        }

        PageReturn pageReturn = new PageReturn();
        switch (domainResultVo.getIntent()) {
            case "settle_accounts":
                cartAction(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            case "takeout_add_cart_index":
            case "buy_index":
                if (domainResultVo.getResultVO() != null && !TextUtils.isEmpty(((BuyIndexResultVO)domainResultVo.getResultVO()).getNorm())) {
                    // getNorm must parse as a decimal integer. It is used as a row position in the
                    // current category list, so addCart ignores values at or past the list size.
                    addCart(Integer.parseInt(((BuyIndexResultVO)domainResultVo.getResultVO()).getNorm()));
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "好的";
                }
                break;
            case "next_one":
                // With a goods row focused, a shell-injected DPAD_DOWN (key code 20) moves focus
                // like a remote press. isShowRemoteControlTips is cleared first so onKeyDown keeps
                // voice mode.
                if (shopGoodsListContainer.findFocus() != null && shopGoodsListContainer.findFocus().getId() != -1) {
                    try {
                        isShowRemoteControlTips = false;

                        // down
                        String key = "input keyevent 20";
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (shopCategoryListContainer.findFocus() != null && shopCategoryListContainer.findFocus().getId() != -1) {
                    RecyclerView.LayoutManager layoutManager = shopGoodsListContainer.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int i = linearManager.findLastVisibleItemPosition();
                        if (i < shopGoodsListContainer.getAdapter().getItemCount() - 1) {
                            shopGoodsListContainer.centerPos(i - 1);
                        } else {
                            linearManager.scrollToPositionWithOffset(shopGoodsListContainer.getAdapter().getItemCount() - 1, 0);
                        }
                    }
                }
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            // Mirrors next_one with DPAD_UP (key code 19). From the categories, a first visible
            // row above 0 centers the row after it; otherwise the list returns to the top.
            case "previous_one":
                if (shopGoodsListContainer.findFocus() != null && shopGoodsListContainer.findFocus().getId() != -1) {
                    try {
                        isShowRemoteControlTips = false;

                        // up
                        String key = "input keyevent 19";
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (shopCategoryListContainer.findFocus() != null && shopCategoryListContainer.findFocus().getId() != -1) {
                    RecyclerView.LayoutManager layoutManager = shopGoodsListContainer.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int i = linearManager.findFirstVisibleItemPosition();
                        if (i > 0) {
                            shopGoodsListContainer.centerPos(i + 1);
                        } else {
                            linearManager.scrollToPositionWithOffset(0, 0);
                        }
                    }
                }

                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            default:
                break;
        }

        return pageReturn;
    }

    /**
     * Every key sets isShowRemoteControlTips to true after the voice check, so a key injected by
     * onVoiceAction is passed over once and the next real key ends voice mode.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent ev) {
        if (this.isVoiceAction && isShowRemoteControlTips) {
            // Any key except MENU and F12 ends voice mode and hides the numbers. BACK ends it
            // without the toast.
            if (key != KeyEvent.KEYCODE_MENU && key != KeyEvent.KEYCODE_F12) {
                this.isVoiceAction = false;
                if (VHShopGoodItem.isShowNum()) {
                    VHShopGoodItem.setShowGoodsNum(false);

                    shopGoodsListContainer.getAdapter().notifyDataSetChanged();
                }

                if (key != KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(this, getString(R.string.remote_control_mode), Toast.LENGTH_SHORT).show();
                }
            }
        }

        isShowRemoteControlTips = true;
        return super.onKeyDown(key, ev);
    }

    /**
     * Sends the tracking hit, then checks out only with a session, a cart allowed to check out and
     * at least one item; each failing check shows its own toast. Without a session it broadcasts
     * ElemeUserInfoAndSessionNeeded, whose listener binds and queries the cart but does not resume
     * the checkout.
     */
    public void cartAction(boolean bIsVoice) {
        Utils.utControlHit("Button_Cart_Buy", Utils.getProperties(new String[]{"shop_id", getParamShopId(), "item_id", elemeShopData.getCartFoodIds(), "spm", "a2o0j.11562928.cart.buy",
                "is_speech_mode", bIsVoice ? "1" : "0",
                "business_scene", bIsVoice ? "APK内语音外卖主干流程" : ""
        }));

        if (ElemeSession.getInstance().isSessionOK()) {
            if (ElemeShopData.isOkToCheckOut(cartClientResponse)) {
                if(!ElemeShopData.isCartEmpty(cartClientResponse)) {
                    Utils.updateNextPageProperties("a2o0j.11562928.cart.buy");

                    TakeOutCreateOrderActivity.startActivity(ElemeShopActivity.this, null, getParamShopId(), ElemeSession.getInstance().getElemeUserId(), elemeShopData.getCartInfo());
                } else {
                    UI3Toast.makeToast(ElemeShopActivity.this, "请先加购商品哦！").show();
                }
            }  else {
                UI3Toast.makeToast(ElemeShopActivity.this, ElemeShopData.getCheckOutForbiddenReason(cartClientResponse)).show();
            }
        } else {
            RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
        }
    }

    /**
     * num is a position in the current goods list. Positions at or beyond its size are ignored,
     * and a row that is not an item only logs. The checks run in order: resting shop, then
     * session, then the add. Goods with several specs open the SKU dialog, and other goods are
     * added directly.
     */
    public void addCart(int num) {
        List<Object> list = elemeShopData.getCurrSelectCategoryGoodsList();
        if (num < list.size()) {
            Object realData = list.get(num);

            ElemeShopDetail.Item item = null;
            if (realData instanceof ElemeShopDetail.Item) {
                item = (ElemeShopDetail.Item) realData;
            }
            if (item == null) {
                ZpLogger.d(TAG, "item == null");
            } else if (valuesHelper.has("shopIsRest")) {
                UI3Toast.makeToast(ElemeShopActivity.this, "店家打烊了").show();
            } else if (!ElemeSession.getInstance().isSessionOK()) {
                ZpLogger.d(TAG, "ElemeSession.getInstance().isSessionOK() = " + ElemeSession.getInstance().isSessionOK());
                RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
            } else {
                // A limit message from getActivityAddCartToast is shown first when present, and it
                // does not stop the add.
                String limitAddCartTip = ElemeShopData.getActivityAddCartToast(item);
                if (!TextUtils.isEmpty(limitAddCartTip)) {
                    UI3Toast.makeToast(ElemeShopActivity.this, limitAddCartTip).show();
                }

                Utils.utControlHit("Button_ItemList_Join", Utils.getProperties(new String[]{"item_id", item.itemId}));
                if (ElemeShopData.hasMultipleSpecFoods(item)) {
                    ElemeSkuDialog dialog = new ElemeSkuDialog(this, valuesHelper, item);
                    dialog.show();
                } else {
                    // The stock-limit toast is a warning only; the add operation below still runs.
                    if (ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(item)) {
                        UI3Toast.makeToast(this, "已经到达选购上限").show();
                    }

                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, null, (ICallBack<ElemeCartClientResponse>) valuesHelper.get("cartOperateCallBack"));
                }
            }
        }
    }

    /**
     * Page name passed to the side menu tracking hits.
     */
    @Override
    public String getFullPageName() {
        return "Page_waimai_shop";
    }

    /**
     * Adds the shop id and the page's spm-cnt to the base properties. The shop id comes from
     * getParamShopEId, which returns the shop id unless the override key is set.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String ,String> rtn = super.getPageProperties();

        rtn.put("shop_id", getParamShopEId());

        rtn.put("spm-cnt", "a2o0j.11562928");

        return rtn;
    }

    /**
     * The location is usable when longitude and latitude are both non-empty and neither equals
     * "0.0". Example: "120.1" with "0.0" is unusable. When it is unusable, a location request
     * starts; its callback calls doInit or shows the no-location dialog. Any exception leaves the
     * result false.
     */
    private boolean locationCheck() {
        boolean isLocationOK = false;
        try{
            ZpLogger.d(TAG, "locationCheck lon = " + AddressManager.getInstance().getLongitude());
            ZpLogger.d(TAG, "locationCheck lat = " + AddressManager.getInstance().getLatitude());
            if (!TextUtils.isEmpty(AddressManager.getInstance().getLongitude()) && !TextUtils.isEmpty(AddressManager.getInstance().getLatitude()) && !"0.0".equals(AddressManager.getInstance().getLongitude()) && !"0.0".equals(AddressManager.getInstance().getLatitude())) {
                isLocationOK = true;
            }

            // Setting test_locationCheck_false to yes forces the unusable path.
            if ("yes".equals(RtEnv.get("test_locationCheck_false"))) {
                isLocationOK = false;
            }
            if (!isLocationOK) {
                // The callback rereads AddressManager rather than the AMapLocation fields, so
                // doInit runs only once the stored coordinates pass the same test; a nonzero error
                // code shows the dialog directly.
                LocationAssist.getInstance().startLocation(new LocationAssist.OnAMapLocationChange() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        ZpLogger.d(TAG, "onLocationChanged aMapLocation.getErrorCode = " + aMapLocation.getErrorCode());
                        if (aMapLocation.getErrorCode() != 0) {
                            showNoLocationTip();
                        } else {
                            ZpLogger.d(TAG, "locationCheck doInit lon = " + AddressManager.getInstance().getLongitude());
                            ZpLogger.d(TAG, "locationCheck doInit lat = " + AddressManager.getInstance().getLatitude());
                            if (!TextUtils.isEmpty(AddressManager.getInstance().getLongitude()) && !TextUtils.isEmpty(AddressManager.getInstance().getLatitude()) && !"0.0".equals(AddressManager.getInstance().getLongitude()) && !"0.0".equals(AddressManager.getInstance().getLatitude())) {
                                doInit();
                            } else {
                                showNoLocationTip();
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ZpLogger.d(TAG, "locationCheck isLocationOK = " + isLocationOK);

        return isLocationOK;
    }

    /**
     * A one-button dialog that cannot be cancelled. Confirming opens the takeout home with the
     * same flags as the side menu's home button and finishes this page.
     */
    private void showNoLocationTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setType(CustomDialog.Type.one_btn);
        builder.setMessage("未能获取到定位信息\n请在外卖首页选择");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String uri = "zalriria://home?module=elemehome";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("inheritflags", true);
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * After a login, isNeedDoInit is raised and the binding is requested; success reruns doInit
     * and cancel closes the page.
     */
    @Override
    protected void onLogin() {
        super.onLogin();
        isNeedDoInit = true;
        setElemBindCallBack(new IElemBindCallBack() {
            @Override
            public void onSuccess(Object o) {
                doInit();
            }

            @Override
            public void cancel() {
                ElemeShopActivity.this.finish();
            }
        });
    }

    /**
     * Cancelling the login unregisters the listener and leaves the page.
     */
    @Override
    protected void onLoginCancel() {
        super.onLoginCancel();
        unRegisterLoginListener();
        finish();
    }
}
