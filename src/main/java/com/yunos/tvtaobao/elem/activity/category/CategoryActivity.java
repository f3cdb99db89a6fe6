/*
 * Shows the shops of one takeout category. The category id from the launching intent picks
 * background images from the global config. After a category query, the matching category's
 * sub-categories fill the left list. Selecting a sub-category resets paging and requests
 * recommended restaurants, which fill the right list and grow as the list nears its end. A focus
 * interceptor keeps left and right moves between the two lists on the last focused item, and a
 * right side menu offers the order list and the takeout home page.
 */
package com.yunos.tvtaobao.elem.activity.category;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.ui3.widget.RightSideMenuView;
import com.zalriria.android.ui3.widget.TipLayout;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.adapter.CategoryAdapter;
import com.yunos.tvtaobao.takeoutbundle.adapter.CategoryShopAdapter;
import com.yunos.tvtaobao.takeoutbundle.view.FocusInterceptConstraintLayout;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for both adapters: sub-category selections arrive through onItemSelected and
 * shop clicks through onItemClicked.
 */
public class CategoryActivity extends BaseActivity implements CategoryAdapter.ItemSelectListener, CategoryShopAdapter.ItemSelectListener {
    /**
     * Read from the "id" intent extra; it keys both the background lookup in the global config and
     * the match against the queried category list, and when empty no category query is sent.
     */
    private String categoryId;
    private FocusInterceptConstraintLayout rootView;
    private TvRecyclerViewB categoryListView;
    private LinearLayoutManager categoryLm;
    private CategoryItem categoryItem;
    private ImageView background;
    private TvRecyclerViewB shopListView;
    private LinearLayoutManager shopLm;
    /**
     * Sub-category whose shops are shown; null until the first selection, and requestData reads
     * its subIds, so shop loading starts only after a selection.
     */
    private CategoryItem.SubCategory currentSubCategory;
    /**
     * Last focused child in each list, recorded by the focus interceptor so a left or right move
     * between lists lands back on it.
     */
    private View focusedCategoryView, focusedShopView;

    private RightSideMenuView rightSideMenuView;

    /**
     * Keyed store holding one TipLayout per menu view (key is the view's hash code plus "_Tip")
     * and the qryCartOnResume flag.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();

    /**
     * Sum of vertical scroll deltas since the last sub-category switch; a value above 0 means the
     * list has moved down from its start and selects the second background.
     */
    private int scrollY = 0;

    /**
     * Shop list adapter; a fresh one is built and attached on each first-page answer, and later
     * pages update that instance in place.
     */
    private CategoryShopAdapter adapter = new CategoryShopAdapter();
    /**
     * Restaurants of the current sub-category accumulated across pages; cleared on a first-page
     * answer and handed to the adapter.
     */
    private List<RecommendRestaurant> currentRestaurants = new ArrayList<>();

    /**
     * pageNo is sent as the paging value and advanced by the number of restaurants received, so it
     * counts items rather than pages: after a first answer of 30 shops the next request sends 30.
     * pageSize asks for 30 per request.
     */
    private int pageNo = 0, pageSize = 30;
    /**
     * Reset to null on each sub-category switch and passed with every recommend query.
     */
    private String rankId;

    /**
     * Two background URLs, index 0 for the list at its start and index 1 once scrolled; stays null
     * unless the config gives two non-empty entries.
     */
    private String[] bgImgs = null;
    /**
     * Pixel sizes read once in onCreate for the shop list decoration.
     */
    private int dp10, dp214;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        rootView = (FocusInterceptConstraintLayout) findViewById(R.id.category_root);
        categoryListView = (TvRecyclerViewB) findViewById(R.id.category_list);
        background = (ImageView) findViewById(R.id.background);
        shopListView = (TvRecyclerViewB) findViewById(R.id.shop_list);

        shopListView.setLoadMoreBeforehandCount(2);
        shopListView.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The dialog is shown here and again inside requestData; the answer or error
                // callback hides it.
                OnWaitProgressDialog(true);
                // Load more reuses the current sub-category, rankId and pageNo, so it continues
                // from the item offset the last answer left. It is only enabled after an answer
                // reported hasNext.
                requestData();
            }
        });

        dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        dp214 = getResources().getDimensionPixelSize(R.dimen.dp_214);
        shopListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first shop gets a large top offset (dp214) that leaves room above the list;
                // the rest get dp10. All get left 3 × dp10 and bottom dp10, so if dp10 is 10 px,
                // neighbouring shops are 20 px apart and the first starts 214 px down.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.set(dp10 * 3, dp214, 0, dp10);
                } else {
                    outRect.set(dp10 * 3, dp10, 0, dp10);
                }
            }
        });
        shopListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Backgrounds swap only when scrolling stops, and only if two images were
                // configured: scrollY above 0 shows the second image, 0 or below shows the first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && bgImgs != null && bgImgs.length >= 2) {
                    ZpLogger.d("test", "scroll idle, scrolly: " + scrollY);
                    if (scrollY > 0) {
                        MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[1], background);
                    } else {
                        MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[0], background);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates deltas instead of reading a position, so the value only matches the
                // list while scrollY is reset whenever the list content is replaced.
                scrollY += dy;
                ZpLogger.d("test", "scrolled " + scrollY);
            }
        });

        rightSideMenuView = (RightSideMenuView) findViewById(R.id.right_menu_view);
        inflateRightSideMenu();

        shopLm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shopLm.setItemPrefetchEnabled(false);
        shopListView.setLayoutManager(shopLm);


        // Replaces the default focus search target: moves between the two lists return to the item
        // last focused on the other side.
        rootView.setFocusIntercepter(new FocusInterceptConstraintLayout.FocusIntercepter() {
            @Override
            public View getNextFocusChildren(FocusInterceptConstraintLayout rootView, int direction, View focused, View defaultFocusView) {
                // With no default target the null is returned unchanged and the remembered views
                // are not updated.
                if (defaultFocusView != null) {
                    // Any focus move out of a shop item records that item, so the remembered shop
                    // is the one focus is leaving.
                    if (focused.getParent() == shopListView) {
                        focusedShopView = focused;
                        if (direction == View.FOCUS_LEFT) {
                            focusedShopView = focused;
                            if (focusedCategoryView == null) {
                                // Before any category item has been focused, focus goes to the
                                // first visible child of the category list.
                                defaultFocusView = categoryListView.getChildAt(0);
                            } else {
                                defaultFocusView = focusedCategoryView;
                            }
                        }
                    } else if (focused.getParent() == categoryListView) {
                        focusedCategoryView = focused;
                        if (direction == View.FOCUS_RIGHT) {
                            // A remembered shop view with no parent has been detached, for example
                            // after a new first page replaced the adapter, so the first visible
                            // shop child is used instead.
                            if (focusedShopView == null || focusedShopView.getParent() == null) {
                                defaultFocusView = shopListView.getChildAt(0);
                            } else {
                                defaultFocusView = focusedShopView;
                            }
                        }
                    }
                }
                return defaultFocusView;
            }
        });

        initData();
    }

    private void initData() {
        // The dialog shown here is hidden by a recommend answer or by the category query's error
        // callback.
        OnWaitProgressDialog(true);
        categoryId = IntentDataUtil.getString(getIntent(), "id", null);
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
            JSONObject elemeBg = GlobalConfigInfo.getInstance().getGlobalConfig().elemebg;
            if (elemeBg != null) {
                // The config maps each category id to an array of background URLs; a missing key
                // or short array leaves bgImgs null, and then neither the scroll listener nor a
                // first-page answer changes the background.
                JSONArray data = elemeBg.getJSONArray(categoryId);
                if (data != null) {
                    setBackground(data);
                }
            }
        }
        if (!TextUtils.isEmpty(categoryId)) {
            // Categories are queried with the current address coordinates, and the one whose id
            // equals categoryId is kept.
            ElemeSession.getInstance().queryCategories(AddressManager.getInstance().getLatitude(),
                    AddressManager.getInstance().getLongitude(),
                    new ICallBack<ElemeCategoryListResponse>() {
                        @Override
                        public void onSuccess(ElemeCategoryListResponse elemeCategoryListResponse) {
                            for (CategoryItem item : elemeCategoryListResponse.categoryItemList) {
                                // The first match wins; if none matches, categoryItem stays null,
                                // initSubCategoryList builds nothing, and getPageProperties
                                // reports an empty name.
                                if (item.id.equals(categoryId)) {
                                    categoryItem = item;
                                    break;
                                }
                            }
                            initSubCategoryList();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A category failure shows a long toast and closes the progress
                            // dialog; the sub-category list stays empty.
                            Toast.makeText(CategoryActivity.this, "获取类目失败", Toast.LENGTH_LONG).show();
                            OnWaitProgressDialog(false);
                        }
                    });
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void inflateRightSideMenu() {
        // One properties map, captured by both click handlers; each handler overwrites its "spm"
        // entry before sending its hit.
        Map<String, String> properties = Utils.getProperties();
        properties.put("uuid", CloudUUIDWrapper.getCloudUUID());
        // Three menu entries in display order: a placeholder, the order list and the takeout home
        // page. Slots 1 and 2 are filled further down before the array is handed to the menu view.
        View[] menus = {new ImageView(this), null, null};

        // 隐藏的占位入口
        menus[0].setVisibility(View.INVISIBLE);
        // It stays focusable while invisible. Its focus listener swaps selected and unselected
        // icons like the other entries, and its click does nothing.
        menus[0].setFocusable(true);
        ((ImageView) menus[0]).setAdjustViewBounds(true);
        menus[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail);
                } else {
                    ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
                }
            }
        });
        menus[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((ImageView) menus[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
        // Entries 0 and 1 share the dp_101 height; entry 2 below uses dp_57.
        menus[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_101)));

        // 订单列表入口
        menus[1] = new ImageView(this);
        menus[1].setFocusable(true);
        ((ImageView) menus[1]).setAdjustViewBounds(true);
        menus[1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders);
                } else {
                    ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
                }

                // Runs later on the view's queue. One TipLayout per view is cached in
                // valuesHelper, created with an 8 px right margin on first use, then shown with a
                // fresh label on focus and hidden on blur.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tip = valuesHelper.get(v.hashCode() + "_Tip");
                        if (!(tip instanceof TipLayout)) {
                            tip = TipLayout.obtain(v);
                            ((TipLayout) tip).setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tip);
                        }
                        if (hasFocus) {
                            int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView textView = new TextView(CategoryActivity.this);
                            // Horizontal padding is dp8 and vertical padding is half of it, e.g.
                            // dp8 = 8 px gives 8, 4, 8, 4.
                            textView.setPadding(dp8, dp8 / 2, dp8, dp8 / 2);
                            textView.setText("订单列表");
                            // The size is given in raw pixels from the dimension resource, so it
                            // is not scaled a second time as sp.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            textView.setTextColor(Color.WHITE);
                            ((TipLayout) tip).tip(textView, TipLayout.TipPos.left);
                            ((TipLayout) tip).setTriangle(new float[]{24, 17, 17});
                            ((TipLayout) tip).setCorners(new float[]{18, 18, 18, 18, 18, 18, 18, 18});
                            ((TipLayout) tip).setVisibility(View.VISIBLE);
                        } else {
                            ((TipLayout) tip).setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
        menus[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed in both the success and cancel paths of the bind callback.
                OnWaitProgressDialog(true);
                if (!ElemeSession.getInstance().isSessionOK()) {
                    // Records in valuesHelper that the session was not ready when the order list
                    // was requested.
                    valuesHelper.set("qryCartOnResume", "yes");
                }
                // The bind result decides the outcome: success opens the order list, running
                // session init first if needed, and cancel shows a failure toast.
                setElemBindCallBack(new IElemBindCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        OnWaitProgressDialog(false);
                        // The deep link, the tracking hit and the next-page properties are bundled
                        // into one task so they run together, either at once or through session
                        // init.
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                String url = "zalriria://home?app=takeout&module=takeOutOrderList";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                properties.put("spm", "a2o0j.11562928.sidebar.order");
                                Utils.utControlHit(getFullPageName(), "Button_SideBar_Order", properties);
                                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.order");
                                startActivity(intent);
                            }
                        };
                        if (ElemeSession.getInstance().isSessionOK()) {
                            task.run();
                        } else {
                            // Otherwise the task is handed to doSessionInit, with null as the
                            // second argument.
                            ElemeSession.getInstance().doSessionInit(task, null);
                        }
                    }

                    @Override
                    public void cancel() {
                        UI3Toast.makeToast(CategoryActivity.this, "饿了么授权绑定状态获取失败").show();
                        OnWaitProgressDialog(false);
                    }
                });
            }
        });
        ((ImageView) menus[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
        // The orders entry starts with its unselected icon until it first gains focus.
        menus[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_101)));

        // 外卖主入口
        menus[2] = new ImageView(this);
        menus[2].setFocusable(true);
        ((ImageView) menus[2]).setAdjustViewBounds(true);
        menus[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first);
                } else {
                    ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tip = valuesHelper.get(v.hashCode() + "_Tip");
                        if (!(tip instanceof TipLayout)) {
                            tip = TipLayout.obtain(v);
                            ((TipLayout) tip).setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tip);
                        }
                        if (hasFocus) {
                            int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView textView = new TextView(CategoryActivity.this);
                            textView.setPadding(dp8, dp8 / 2, dp8, dp8 / 2);
                            textView.setText("外卖首页");
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            textView.setTextColor(Color.WHITE);
                            ((TipLayout) tip).tip(textView, TipLayout.TipPos.left);
                            ((TipLayout) tip).setTriangle(new float[]{24, 17, 17});
                            ((TipLayout) tip).setCorners(new float[]{18, 18, 18, 18, 18, 18, 18, 18});
                            ((TipLayout) tip).setVisibility(View.VISIBLE);
                        } else {
                            ((TipLayout) tip).setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
        menus[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SINGLE_TOP with CLEAR_TOP makes Android bring an existing instance of the target
                // to the front and finish activities above it, including this one, instead of
                // stacking a new copy; the inheritflags extra is also sent.
                String url = "zalriria://home?module=elemehome";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("inheritflags", true);
                properties.put("spm", "a2o0j.11562928.sidebar.home");
                Utils.utControlHit(getFullPageName(), "Button_SideBar_Home", properties);
                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.home");
                startActivity(intent);
            }
        });
        ((ImageView) menus[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
        menus[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_57)));

        // The three prepared views are passed to the side menu in array order.
        rightSideMenuView.inflateWith(menus);
    }

    @Override
    public void onItemClicked(int position, RecommendRestaurant data) {
        // Tracks the clicked shop's id before opening it.
        Map<String, String> properties = Utils.getProperties();
        properties.put("shop_id", data.id);
        Utils.utControlHit("Button_ShopList", properties);
        gotoShop(position, data);
    }

    @Override
    public void onItemSelected(int position, CategoryItem.SubCategory data) {
        // The switch happens before tracking. "P" is 1-based, so position 0 is reported as "1".
        switchToSubCategory(position, data);
        Map<String, String> properties = Utils.getProperties();
        properties.put("P", (position + 1) + "");
        properties.put("floor_name", data.name);
        Utils.utControlHit("Button_floor", properties);
    }

    private void setBackground(JSONArray data) {
        // Needs at least two entries, both non-empty, or bgImgs keeps its previous value; entries
        // beyond the second are ignored.
        if (data != null && data.size() >= 2) {
            String img1 = data.getString(0);
            String img2 = data.getString(1);
            if (!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2)) {
                if (img1.startsWith("//")) {
                    img1 = "http:" + img1;
                }
                if (img2.startsWith("//")) {
                    img2 = "http:" + img2;
                }
                bgImgs = new String[]{img1, img2};
            }
        }
    }

    private void initSubCategoryList() {
        // Nothing is built unless a category matched and it has a sub-category list.
        if (categoryItem != null && categoryItem.subCategoryList != null) {
            CategoryAdapter adapter = new CategoryAdapter();

            adapter.setCategories(categoryItem.subCategoryList);

            categoryLm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // The first sub-category is pushed down by values_dp_157 and the others are spaced by
            // dp_10.
            categoryListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.set(0, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_157), 0, 0);
                    } else {
                        outRect.set(0, parent.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
                    }
                }
            });
            categoryListView.setLayoutManager(categoryLm);

            // The activity receives sub-category selections, and those drive switchToSubCategory
            // and the shop request.
            adapter.setItemSelectListener(this);
            categoryListView.setAdapter(adapter);
        }
    }

    private void switchToSubCategory(int position, CategoryItem.SubCategory data) {
        // Reselecting the sub-category whose id equals the current one is ignored, so focus
        // returning to it does not reload the shops.
        if (currentSubCategory == null || !currentSubCategory.id.equals(data.id)) {
            currentSubCategory = data;
            pageNo = 0;
            rankId = null;
            // Load more stays off until the new answer reports hasNext, so the old list cannot
            // fire a page request with the reset offset.
            shopListView.setEnableLoadMore(false);
            requestData();
            // Resets the accumulated offset that picks the background for the new list.
            scrollY = 0;
        }
    }

    private void requestData() {
        OnWaitProgressDialog(true);
        // Captured so the callback can compare the answer against the selection and offset in
        // force when it arrives.
        final CategoryItem.SubCategory requested = currentSubCategory;
        final int requestedPage = pageNo;
        ElemeSession
                .getInstance()
                .queryRecommend(pageNo,
                        pageSize,
                        AddressManager.getInstance().getLatitude(),
                        AddressManager.getInstance().getLongitude(),
                        rankId, currentSubCategory.subIds,
                        new ICallBack<ElemeGetRecommendResponse>() {
                            @Override
                            public void onSuccess(ElemeGetRecommendResponse elemeGetRecommendResponse) {
                                // An answer for another sub-category or page than the one now
                                // shown is stale; the newer request's answer follows.
                                if (requested != currentSubCategory || requestedPage != pageNo) {
                                    return;
                                }
                                if (elemeGetRecommendResponse != null) {
                                    // A first-page answer replaces the list; later pages append to
                                    // it.
                                    if (pageNo == 0) {
                                        currentRestaurants.clear();
                                    }
                                    // size is the index of the first new item and moreSize the
                                    // count added; e.g. 30 held plus 20 received gives the range
                                    // 30 to 49.
                                    int size = currentRestaurants.size();
                                    int moreSize = elemeGetRecommendResponse.getRecommendRestaurantList() == null ? 0 : elemeGetRecommendResponse.getRecommendRestaurantList().size();
                                    if (elemeGetRecommendResponse.getRecommendRestaurantList() != null) {
                                        currentRestaurants.addAll(elemeGetRecommendResponse.getRecommendRestaurantList());
                                    }
                                    // On a first page a new adapter with stable ids is attached
                                    // and the first background is shown again.
                                    if (adapter == null || (pageNo == 0)) {
                                        adapter = new CategoryShopAdapter();
                                        adapter.setHasStableIds(true);
                                        adapter.setRecommendRestaurants(currentRestaurants);
                                        adapter.setItemSelectListener(CategoryActivity.this);
                                        shopListView.setAdapter(adapter);
                                        if (bgImgs != null && bgImgs.length >= 2) {
                                            MImageLoader.getInstance().displayImage(CategoryActivity.this, bgImgs[0], background);
                                        }
                                    } else {
                                        adapter.setRecommendRestaurants(currentRestaurants);
                                        adapter.notifyItemRangeChanged(size, moreSize);
                                    }
                                    if (elemeGetRecommendResponse.getRecommendRestaurantList() != null) {
                                        // Advancing pageNo here means a later answer still
                                        // carrying the old offset fails the staleness check.
                                        pageNo += elemeGetRecommendResponse.getRecommendRestaurantList().size();
                                    }
                                }
                                // Load more follows the answer's hasNext; a null answer turns it
                                // off.
                                shopListView.setEnableLoadMore(elemeGetRecommendResponse != null && elemeGetRecommendResponse.hasNext());
                                OnWaitProgressDialog(false);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // On failure only the dialog closes; pageNo, the list and the
                                // load-more state stay as they were.
                                OnWaitProgressDialog(false);
                            }
                        });
    }

    private void gotoShop(int position, RecommendRestaurant shop) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Both ids are filled by %s; under String.format a null id becomes the text "null".
        intent.setData(Uri.parse(String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s", shop.getId(), shop.getEid())));
        startActivity(intent);
    }

    @Override
    public String getFullPageName() {
        // Fixed page name used for this activity's tracking hits.
        return "Page_waimai_Mhall";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> rtn = super.getPageProperties();
        // The name stays empty until the category query has matched an item.
        rtn.put("name", categoryItem == null ? "" : categoryItem.name);
        rtn.put("spm-cnt", "a2o0j.13771736");
        return rtn;
    }
}
