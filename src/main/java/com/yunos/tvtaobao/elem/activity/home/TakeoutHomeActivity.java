/*
 * Runs a TV home screen for food takeout. It finds a location, loads a category strip and a paged
 * list of recommended restaurants into one RecyclerView adapter, and sends top-bar and item clicks
 * on to other screens. The location comes either from the saved address in AddressManager, applied
 * in onPostCreate, or from a location fix delivered to onLocationChanged, which is used only when
 * no saved address exists; both paths fill currLocation and then call refresh. refresh resets
 * paging and starts the category and recommendation queries side by side, and two ready flags join
 * them, so the list appears and the progress dialog hides only after both finish. Actions that
 * need an account are stored in pendingTask and run after login and the binding callback succeed.
 */
package com.yunos.tvtaobao.elem.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.config.PageMapConfig;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.activity.home.views.TakeoutHomeRecyclerView;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

public class TakeoutHomeActivity extends BaseActivity implements LocationAssist.OnAMapLocationChange, TakeOutHomeAdapter.ItemClickListener {
    /**
     * Latitude is at index 0 and longitude at index 1, both as strings; every query is skipped
     * while either one is null.
     */
    private String[] currLocation = new String[2];
    /**
     * Action deferred until account binding succeeds; callBack runs it once and clears it, while
     * cancel or onLoginCancel drops it.
     */
    private Runnable pendingTask = null;

    @Override
    public String getFullPageName() {
        return "waimai_Home";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        // The base class may return null, and then it is returned unchanged without the login and
        // spm entries.
        if(properties != null) {
            properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
            properties.put("spm-cnt", "a2o0j.13771661");
        }
        return properties;
    }

    /**
     * Registered through doAuth; onSuccess runs the pending action and then clears it, so a later
     * bind result does not replay it.
     */
    private IElemBindCallBack callBack = new IElemBindCallBack() {
        @Override
        public void onSuccess(Object data) {
            if (pendingTask != null)
                pendingTask.run();
            pendingTask = null;
        }

        @Override
        public void cancel() {
            pendingTask = null;
        }
    };

    /**
     * Binds the four top-bar buttons and records the last one focused, so the list can hand focus
     * back to it when the user moves up from the first row.
     */
    private static class ViewHolder implements View.OnFocusChangeListener {
        /**
         * Text color for unfocused buttons; focused buttons use opaque white.
         */
        private final int TEXT_COLOR = 0xffb7bfd0;

        public ImageView iconSearch;
        public ImageView iconOrder;
        public ImageView iconMy;
        public ImageView iconLocation;
        public TextView tvSearch;
        public TextView tvOrder;
        public TextView tvMy;
        public TextView tvLocation;
        public TextView tvLocationSwitch;
        public View btnSearch;
        public View btnOrder;
        public View btnMy;
        public View btnLocation;
        /**
         * Set only when a button gains focus, so it keeps the last focused top-bar button after
         * focus moves into the list.
         */
        public View lastFocus;

        public void initViews(View root) {
            iconSearch = (ImageView) root.findViewById(R.id.icon_search);
            iconOrder = (ImageView) root.findViewById(R.id.icon_order);
            iconMy = (ImageView) root.findViewById(R.id.icon_my);
            iconLocation = (ImageView) root.findViewById(R.id.icon_location);
            tvSearch = (TextView) root.findViewById(R.id.tv_search);
            tvOrder = (TextView) root.findViewById(R.id.tv_order);
            tvMy = (TextView) root.findViewById(R.id.tv_my);
            tvLocation = (TextView) root.findViewById(R.id.tv_location);
            tvLocationSwitch = (TextView)root.findViewById(R.id.tv_location_switch);
            btnSearch = root.findViewById(R.id.btn_search);
            btnOrder = root.findViewById(R.id.btn_orders);
            btnMy = root.findViewById(R.id.btn_my);
            btnLocation = root.findViewById(R.id.btn_location);
            btnLocation.setOnFocusChangeListener(this);
            btnMy.setOnFocusChangeListener(this);
            btnOrder.setOnFocusChangeListener(this);
            btnSearch.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastFocus = v;
            }
            // Each button swaps its icon for the focused or normal drawable and recolors its
            // label; the location button also recolors the switch label.
            if (v == btnLocation) {
                iconLocation.setImageResource(hasFocus ? R.drawable.eleme_icon_location_f : R.drawable.eleme_icon_location);
                tvLocation.setTextColor(hasFocus ? 0xffffffff : TEXT_COLOR);
                tvLocationSwitch.setTextColor(hasFocus ? 0xffffffff : TEXT_COLOR);
            } else if (v == btnMy) {
                iconMy.setImageResource(hasFocus ? R.drawable.eleme_icon_my_f : R.drawable.eleme_icon_my);
                tvMy.setTextColor(hasFocus ? 0xffffffff : TEXT_COLOR);
            } else if (v == btnOrder) {
                iconOrder.setImageResource(hasFocus ? R.drawable.eleme_icon_order_f : R.drawable.eleme_icon_order);
                tvOrder.setTextColor(hasFocus ? 0xffffffff : TEXT_COLOR);
            } else if (v == btnSearch) {
                iconSearch.setImageResource(hasFocus ? R.drawable.eleme_icon_search_f : R.drawable.eleme_icon_search);
                tvSearch.setTextColor(hasFocus ? 0xffffffff : TEXT_COLOR);
            }
        }
    }

    private ViewHolder holder;
    private TextView hint;
    private TakeoutHomeRecyclerView homeRecycler;
    private LinearLayoutManager lm;
    private TakeOutHomeAdapter adapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the same root can go to setContentView and to
        // ViewHolder.initViews.
        View root = View.inflate(this, R.layout.activity_takeout_home, null);
        setContentView(root);

        holder = new ViewHolder();
        holder.initViews(root);
        hint = (TextView)findViewById(R.id.hint);

        ImageView imgElemeHead = (ImageView) findViewById(R.id.img_eleme_head);
        MImageLoader.getInstance().displayImage(TakeoutHomeActivity.this, "https://gw.alicdn.com/imgextra/i4/O1CN01PHrxyL1kEfAaQLBRe_!!6000000004652-2-tps-1920-180.png", imgElemeHead);

        mHandler = new Handler();

        homeRecycler = (TakeoutHomeRecyclerView)findViewById(R.id.recyclerview_shops);
        // With no item animator, adapter changes appear without change animations.
        homeRecycler.setItemAnimator(null);

        // Custom layout manager that keeps the focused row centered, starts paging near the end,
        // and redirects up and right focus moves.
        lm = new LinearLayoutManager(this) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, final View child, View focused) {
                // The scroll is posted to the handler; while the list is smooth scrolling or
                // computing layout, the runnable reposts itself until both are false.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isSmoothScrolling() && !homeRecycler.isComputingLayout())  {
                                int h = homeRecycler.getHeight();
                                // off is the child's vertical center plus a 12dp shadow. Example:
                                // height 800, child top 500 and bottom 700 give center 600; with
                                // 24px of shadow off is 624 and target is 624 - 400 = 224, so the
                                // list scrolls down 224px.
                                int off = (child.getTop() + child.getBottom()) / 2;
                                int shadow = UtilsDistance.dp2px(homeRecycler.getContext(), 12);
                                off += shadow;
                                int target = off - (h / 2);
                                homeRecycler.smoothScrollBy(0, target);
                                // Focus on any of the last three adapter positions asks for the
                                // next page; with 23 items, positions 20 to 22 trigger it, and the
                                // guards in loadMoreRecommends drop repeat calls.
                                if (lm.getPosition(child) >= adapter.getItemCount() - 3) {
                                    loadMoreRecommends();
                                }
                            } else {
                                mHandler.post(this);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning true tells RecyclerView the layout manager has handled the focus
                // change, so the default scroll-to-child does not run.
                return true;
            }

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                if (direction == View.FOCUS_UP) {
                    // Position of the row that holds the focused view; moving up from row 0 goes
                    // to the last focused top-bar button, or to the orders button before any has
                    // been focused.
                    int position = getPosition((View) focused.getParent());
                    if (position == 0) {
                        return holder.lastFocus == null ? holder.btnOrder : holder.lastFocus;
                    }
                } else if (direction == View.FOCUS_RIGHT && focused.getParent() instanceof LinearLayout) {
                    LinearLayout ln = (LinearLayout)focused.getParent();
                    if (ln.getOrientation() == LinearLayout.HORIZONTAL) {
                        int count = ln.getChildCount();
                        if (count > 0 && focused == ln.getChildAt(count - 1)) {
                            return focused;
                        }
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        homeRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        homeRecycler.setLayoutManager(lm);
        // The list itself takes no focus, so focus lands on its item views.
        homeRecycler.setFocusable(false);

        adapter = new TakeOutHomeAdapter();
        adapter.setItemClickListener(this);
        homeRecycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is fetched only when the session has none cached; this screen ignores the
        // result.
        if (ElemeSession.getInstance().getElemeUserInfo() == null) {
            ElemeSession.getInstance().getElemeUserInfo(new ICallBack() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ElemeSession.getInstance().getElemeSession(null);
        // Login is started when logged out, but the steps below go on without waiting for it.
        if (!LoginHelperImpl.getJuLoginHelper().isLogin())
            LoginHelperImpl.getJuLoginHelper().login(TakeoutHomeActivity.this);
        AddressManager.getInstance().init();
        // A location fix is requested every time, but onLocationChanged ignores it when a saved
        // address already exists.
        LocationAssist.getInstance().startLocation(this);
        // A saved address takes precedence: it is applied and the data is loaded right away.
        if (AddressManager.getInstance().getCurrentLocation() != null) {
            setLocation(AddressManager.getInstance().getCurrentLocation());
            refresh();
        }
    }

    /**
     * ElemeAddress supplies latitude and longitude, and TaobaoAddress supplies x into index 0 and
     * y into index 1. Any other type leaves the coordinates and label unchanged but still hides
     * the hint.
     */
    private void setLocation(Object location) {
        if (location instanceof ElemeAddress) {
            currLocation[0] = ((ElemeAddress) location).latitude;
            currLocation[1] = ((ElemeAddress) location).longitude;
            holder.tvLocation.setText(((ElemeAddress) location).address);
        } else if (location instanceof TaobaoAddress) {
            currLocation[0] = ((TaobaoAddress) location).x;
            currLocation[1] = ((TaobaoAddress) location).y;
            holder.tvLocation.setText(((TaobaoAddress) location).address);
        }
        hint.setVisibility(View.INVISIBLE);
    }

    /**
     * Offset of the last requested page; it is 0 for the first page and grows by pageSize for each
     * further page.
     */
    private int currentOffset = 0;
    private int pageSize = 20;
    private boolean hasNext = false;
    private boolean loadingMore = false;
    /**
     * Rank token from the last recommendation response, sent with next-page requests and cleared
     * on each refresh.
     */
    private String rankId = null;

    private void getCategories() {
        if (currLocation[0] == null || currLocation[1] == null) return;
        ElemeSession.getInstance().queryCategories(currLocation[0], currLocation[1], new ICallBack<ElemeCategoryListResponse>() {
            @Override
            public void onSuccess(ElemeCategoryListResponse result) {
                try {
                    List<CategoryItem> items = result.categoryItemList;
                    // A null list is passed through as is. Otherwise at most the first 8 are kept:
                    // for example, 12 items leave items 0 to 7, as a subList view of the response
                    // list.
                    if (items == null) {
                        adapter.setCategoryItemList(items);
                    } else {
                        int size = Math.min(8, items.size());
                        List<CategoryItem> visible = items.subList(0, size);
                        adapter.setCategoryItemList(visible);
                    }
                    setCategoriesReady(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Errors still mark categories ready so the join in setCategoriesReady can finish
                // and hide the dialog.
                setCategoriesReady(true);
            }
        });
    }

    /**
     * Paging is reset and both ready flags cleared before either query starts, because the two
     * results may arrive in any order.
     */
    private void refresh() {
        currentOffset = 0;
        rankId = null;
        OnWaitProgressDialog(true);
        startUpdateData();
        getCategories();
        getRecommends();
    }

    private void loadMoreRecommends() {
        // Paging stops once a response says there is no next page, and waits while a page is
        // loading. onLogin sets hasNext back to true.
        if (!hasNext || loadingMore) return;
        OnWaitProgressDialog(true);
        if (currLocation[0] == null || currLocation[1] == null) return;
        // The offset advances before the request, so successive pages ask for offsets 20, 40, 60
        // after a first page at 0.
        currentOffset += pageSize;
        // Set before the async call so focus events during the request return early at the guard
        // above.
        loadingMore = true;
        ElemeSession.getInstance().queryRecommend(currentOffset, pageSize, currLocation[0], currLocation[1], rankId, new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse result) {
                loadingMore = false;
                hasNext = result.hasNext();
                rankId = result.getRankId();
                ZpLogger.d("test", "hasNext:" + hasNext);
                List<RecommendRestaurant> restaurants = result.getRecommendRestaurantList();
                // An empty page that still has more to come chains straight to the next page
                // without touching the adapter, so the dialog stays up until a page with data
                // arrives or paging ends.
                if ((restaurants == null || restaurants.isEmpty()) && hasNext) {
                    // query next page
                    loadMoreRecommends();
                } else {
                    adapter.appendRecommendRestaurants(restaurants);
                    // Posted to the list's message queue, so the data set change and dialog hide
                    // happen on a later pass after the append.
                    homeRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setHasNext(hasNext);
                            adapter.notifyDataSetChanged();
                            OnWaitProgressDialog(false);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
                // Clearing the guard lets a later focus event request again; the dialog is hidden
                // here because no adapter update follows.
                loadingMore = false;
                OnWaitProgressDialog(false);
            }
        });
    }

    /**
     * First page at currentOffset, which refresh sets to 0, sent without a rank token; its result
     * replaces the adapter's restaurant list.
     */
    private void getRecommends() {
        if (currLocation[0] == null || currLocation[1] == null) return;
        ElemeSession.getInstance().queryRecommend(currentOffset, pageSize, currLocation[0], currLocation[1], new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse result) {
                hasNext = result.hasNext();
                rankId = result.getRankId();
                ZpLogger.d("test", "hasNext:" + hasNext);
                List<RecommendRestaurant> restaurants = result.getRecommendRestaurantList();
                // An empty first page with more to come sets an empty list, marks restaurants
                // ready, and then fetches offset 20, which is appended. This branch does not pass
                // hasNext to the adapter.
                if ((restaurants == null || restaurants.isEmpty()) && hasNext) {
                    // query next page, appended to this empty first page
                    adapter.setRecommendRestaurants(restaurants);
                    setRestaurantsReady(true);
                    loadMoreRecommends();
                } else {
                    adapter.setHasNext(hasNext);
                    adapter.setRecommendRestaurants(restaurants);
                    setRestaurantsReady(true);
                }
            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
                setRestaurantsReady(true);
            }
        });
    }

    /**
     * Stores the task and registers the bind callback; callBack.onSuccess runs the task when
     * binding succeeds.
     */
    private void doAuth(Runnable task) {
        pendingTask = task;
        setElemBindCallBack(callBack);
    }

    public void onClickSearch(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.search");
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");

        Utils.updateNextPageProperties("a2o0j.13771661.topbar.search");
        Utils.utControlHit(getFullPageName(), "Button_Search", properties);
        Intent intent = new Intent();
        // The page key from PageMapConfig is put into the deep link; a missing key is formatted as
        // the text null.
        String pageKey = PageMapConfig.getPageUrlMap().get("elemesearch");
        String uri = String.format("zalriria://home?module=common&page=%s", pageKey);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    public void onClickMy(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.mywm");
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");

        Utils.updateNextPageProperties("a2o0j.13771661.topbar.mywm");
        Utils.utControlHit(getFullPageName(), "Button_MyWM", properties);
        // The target page opens only from the bind callback. When logged out, login runs first and
        // onLogin passes this stored task to doAuth.
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=takeOutMine"));
                startActivity(intent);
            }
        };
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(pendingTask);
        } else {
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    public void onClickOrders(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.order");
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.order");
        Utils.utControlHit(getFullPageName(), "Button_Order", properties);
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=takeOutOrderList"));
                startActivity(intent);
            }
        };
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(pendingTask);
        } else {
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    @Override
    protected void onPause() {
        // Only when the activity is finishing: location updates stop, and an exposure hit is sent
        // if the adapter holds restaurants.
        if (isFinishing()) {
            LocationAssist.getInstance().stopLocation(TakeoutHomeActivity.this);
            if (adapter != null && adapter.hasRestaurant()) {
                Map<String, String> properties = Utils.getProperties();
                properties.put("spm", "a2o0j.13771661.guesslike");
                properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
                Utils.utExposeHit(getFullPageName(), "Expose_waimai_Home_Like", properties);
            }
        }
        super.onPause();
    }

    public void onClickLocation(View v) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.topbar.address");
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        Utils.updateNextPageProperties("a2o0j.13771661.topbar.address");
        Utils.utControlHit(getFullPageName(), "Button_ChangeAddress", properties);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused, but its mode and listener are set again
                // on every open.
                if (addressChooseDialog == null) {
                    addressChooseDialog = new AddressChooseDialog(TakeoutHomeActivity.this, R.style.takeout_Dialog_Fullscreen);
                    addressChooseDialog.setOwnerActivity(TakeoutHomeActivity.this);
                }
                addressChooseDialog.setMode(AddressChooseDialog.MODE_LOCATION);
                addressChooseDialog.setListener(new AddressChooseDialog.AddressPickListener() {
                    @Override
                    public void onTaobaoAddressPicked(TaobaoAddress addr) {
                        // The picked address becomes the saved location, so later location fixes
                        // are ignored, and then the screen reloads for it.
                        AddressManager.getInstance().setCurrentLocation(addr);
                        setLocation(addr);
                        refresh();
                    }

                    @Override
                    public void onElemeAddressPicked(ElemeAddress addr) {
                        AddressManager.getInstance().setCurrentLocation(addr);
                        setLocation(addr);
                        refresh();
                    }
                });
                addressChooseDialog.show();
            }
        };
        // When logged in, doAuth stores the task itself; on the login path it is stored here so
        // onLogin can find it.
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doAuth(task);
        } else {
            pendingTask = task;
            registerLoginListener();
            startLoginActivity("eleme", false);
        }
    }

    private AddressChooseDialog addressChooseDialog;

    @Override
    protected void onLogin() {
        super.onLogin();
        // After login paging is turned back on and the adapter redrawn to reflect it.
        hasNext = true;
        adapter.setHasNext(true);
        adapter.notifyDataSetChanged();
        // Resumes the action that asked for login by starting account binding.
        if (pendingTask != null) {
            doAuth(pendingTask);
        }
        unRegisterLoginListener();
    }

    protected void onLogout() {

    }

    @Override
    protected void onLoginCancel() {
        super.onLoginCancel();
        unRegisterLoginListener();
        // A cancelled login drops the deferred action so it cannot run after a later login.
        pendingTask = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes are used only while no saved address exists; error code 0 means the fix succeeded.
        if (AddressManager.getInstance().getCurrentLocation() == null) {
            if (location.getErrorCode() == 0) {
                adapter.setNoLocation(false);
                // Coordinates are kept to six decimals; for example 30.2741 becomes 30.274100.
                currLocation[0] = String.format("%.6f", location.getLatitude());
                currLocation[1] = String.format("%.6f", location.getLongitude());
                holder.tvLocation.setText(location.getAoiName());
                hint.setVisibility(View.VISIBLE);
                refresh();
            } else {
                // A failed fix puts the adapter in no-location mode, clears both lists and paging,
                // and sets both ready flags so the dialog hides. It also moves focus to the
                // location button and sends a failure hit with the error code; the coordinates are
                // still stored.
                adapter.setNoLocation(true);
                currLocation[0] = String.format("%.6f", location.getLatitude());
                currLocation[1] = String.format("%.6f", location.getLongitude());
                adapter.setCategoryItemList(null);
                adapter.setRecommendRestaurants(null);
                currentOffset = 0;
                rankId = null;
                setCategoriesReady(true);
                setRestaurantsReady(true);
                holder.tvLocation.setText("");
                hint.setVisibility(View.VISIBLE);
                holder.btnLocation.requestFocus();

                Map<String, String> properties = Utils.getProperties();
                properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
                properties.put("errcode", "" + location.getErrorCode());
                Utils.utCustomHit("Expose_location_failure", properties);
            }
        }
    }

    private boolean categoriesReady = false;
    private boolean restaurantsReady = false;

    /**
     * Called by refresh before the queries start, so each ready flag is set again only by its own
     * new result.
     */
    public void startUpdateData() {
        categoriesReady = false;
        restaurantsReady = false;
        currentOffset = 0;
        rankId = null;
    }

    /**
     * Whichever of the two setters completes the pair posts the adapter update. For example,
     * categories first does nothing, and restaurants then posts it.
     */
    public void setCategoriesReady(boolean value) {
        categoriesReady = value;
        if (categoriesReady && restaurantsReady) {
            homeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataReady(true);
                    adapter.notifyDataSetChanged();
                    OnWaitProgressDialog(false);
                }
            });
        }
    }

    public void setRestaurantsReady(boolean value) {
        restaurantsReady = value;
        if (categoriesReady && restaurantsReady) {
            homeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setDataReady(true);
                    adapter.notifyDataSetChanged();
                    OnWaitProgressDialog(false);
                }
            });
        }
    }

    @Override
    public void onClickCategory(CategoryItem item, int position) {
        Map<String, String> properties = Utils.getProperties();
        // The spm value uses the zero-based position, while the button name uses position + 1.
        properties.put("spm", "a2o0j.13771661.nav.d" + position);
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        properties.put("nav_name", item.name);

        Utils.updateNextPageProperties("a2o0j.13771661.nav.d" + position);
        Utils.utControlHit(getFullPageName(), "Button_Nav_" + (position + 1), properties);
        Intent intent = new Intent();
        intent.setData(Uri.parse(String.format("zalriria://home?module=elemeshops&id=%s", item.id)));
        startActivity(intent);
    }

    @Override
    public void onClickRestaurant(RecommendRestaurant restaurant, int position) {
        Map<String, String> properties = Utils.getProperties();
        properties.put("spm", "a2o0j.13771661.guesslike.d" + position);
        properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        // Shop ids are added to the hit only when they are non-empty.
        if (!TextUtils.isEmpty(restaurant.id))
            properties.put("shop_id", restaurant.id);
        if (!TextUtils.isEmpty(restaurant.eid))
            properties.put("shop_eid", restaurant.eid);

        Utils.updateNextPageProperties("a2o0j.13771661.guesslike.d" + position);
        Utils.utControlHit(getFullPageName(), "Button_like", properties);
        Intent intent = new Intent();
        // The deep link gets the id and eid from the getters, while the hit above reads the
        // fields.
        intent.setData(Uri.parse(String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s", restaurant.getId(), restaurant.getEid())));
        startActivity(intent);
    }
}
