/*
 * Full-screen dialog for choosing the spec and attribute options of one item and adding it to the
 * cart. The constructor reads three pixel sizes, sets the content view, wires the views, starts a
 * SKU request and fills in the item's image, title and price. When the request's callback
 * succeeds, each option group is built as a titled grid of three cells per row. Each cell is
 * linked to its model detail through a weak Observer reference, so a click rewrites the selected
 * flags of its whole group and pushes the new states back to every cell. The OK button sends the
 * item and the loaded SKU to the shared shop data's cart operation.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.biz.widget.newsku.widget.SkuItem;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ElemeSkuDialog extends Dialog {
    ValuesHelper valuesHelper;
    private RoundImageView skuGoodImage;
    private TextView skuGoodTitle;
    private TextView skuGoodPrice;
    private LinearLayout skuItemsContainer;
    private FrameLayout layoutFocusBackground;
    /**
     * Must be non-null, because initData reads its specFoods, storeId and itemId without a check.
     */
    ElemeShopDetail.Item item;
    /**
     * Assigned by inflateData when the request succeeds and null before that; the OK button passes
     * whatever it holds to the cart call.
     */
    ItemSku sku;
    private Button skuOkBtn;
    /**
     * Pixel sizes read once in the constructor and used by genItem for text sizes and paddings, so
     * they must be set before any option view is built.
     */
    int dp8, dp16, dp24;

    public ElemeSkuDialog(@NonNull Context context, ValuesHelper helper, ElemeShopDetail.Item item) {
        super(context, R.style.ui3wares_dialogA);
        dp8 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp16 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp24 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        this.valuesHelper = helper;
        this.item = item;
        setContentView(R.layout.dialog_elem_sku);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        initData();
        inflate();
    }

    private void initData() {
        // Only non-empty sku ids are sent; if specFoods is null, the request goes out with an
        // empty list.
        ArrayList<String> skuIds = new ArrayList<String>();
        if(item.specFoods != null) {
            for(ElemeShopDetail.SpecFood specFood : item.specFoods) {
                if(!TextUtils.isEmpty(specFood.skuId)) {
                    skuIds.add(specFood.skuId);
                }
            }

        }
        // The request is keyed by store, item, the session user id and the current coordinates
        // from the address manager, and the result comes back through the callback.
        ElemeSession.getInstance().mtopItemSku(item.storeId, item.itemId, ElemeSession.getInstance().getElemeUserId(), AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude()
        , skuIds, new ICallBack<ItemSku>() {
            @Override
            public void onSuccess(ItemSku sku) {
                // The error flag is a string, so only the exact text "true" counts as failure; a
                // null result and an error both show the same long toast and leave the option
                // container empty.
                if(sku == null || "true".equals(sku.error)) {
                    Toast.makeText(getContext(), "获取规格失败", Toast.LENGTH_LONG).show();
                } else {
                    inflateData(sku);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getContext(), "获取规格失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void findViews() {
        skuGoodImage = (RoundImageView) findViewById(R.id.sku_good_image);
        skuGoodTitle = (TextView) findViewById(R.id.sku_good_title);
        skuGoodPrice = (TextView) findViewById(R.id.sku_good_price);
        skuItemsContainer = (LinearLayout) findViewById(R.id.sku_items_container);
        layoutFocusBackground = (FrameLayout) findViewById(R.id.layout_focus_background);
        skuOkBtn = (Button) findViewById(R.id.sku_ok_btn);
        skuOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the promotion stock check reports the limit as reached, a toast is shown
                // and the dialog stays open; otherwise the item is added and the dialog closes.
                if(ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(item)){
                    UI3Toast.makeToast(getContext(), "已经到达选购上限").show();
                } else {
                    if(ElemeShopData.get(valuesHelper) != null) {
                        // The cart callback is read from the shared ValuesHelper under the key
                        // "cartOperateCallBack", so the host must have stored an ICallBack there.
                        ElemeShopData.get(valuesHelper).cartOperate(ElemeCartClientRequest.OperateType.add, item, sku, null, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                    }
                    dismiss();
                }
            }
        });
    }

    private void inflate() {
        if(item != null) {
            MImageLoader.getInstance().displayImage(getContext(), ElemeShopData.getGoodImgUrl(item), skuGoodImage);
            skuGoodTitle.setText(item.name);
            // The price line is the currency-unit string, then the price, then the postfix or
            // nothing when it is null; for example, price 12 with no postfix shows the unit
            // followed by 12.
            skuGoodPrice.setText(getContext().getResources().getText(R.string.ytbv_price_unit_text)+""+item.price + (item.pricePostfix == null ? "" : item.pricePostfix));
        }
    }

    private void inflateData(ItemSku sku) {
        this.sku = sku;
        // Clearing the container first means a repeated success replaces the option groups instead
        // of appending a second copy.
        skuItemsContainer.removeAllViews();
        // Specifications are added before attributes, so they appear above them, and they are
        // built with isAttr false, which is the only case where a click can change the shown
        // price.
        if(sku.brand != null && sku.brand.specifications != null && sku.brand.specifications.size() > 0) {
            for(int i = 0; i < sku.brand.specifications.size(); i++) {
                ItemSku.Specification specification = sku.brand.specifications.get(i);
                View skuView = genItem(specification.name, specification.details, false);
                if(skuView != null) {
                    skuItemsContainer.addView(skuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        if(sku.brand != null && sku.brand.attributes != null && sku.brand.attributes.size() > 0) {
            for(int i = 0; i < sku.brand.attributes.size(); i++) {
                ItemSku.Attribute attribute = sku.brand.attributes.get(i);
                View skuView = genItem(attribute.name, attribute.details, true);
                if(skuView != null) {
                    skuItemsContainer.addView(skuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Returns a vertical layout holding the group name followed by rows of three option cells, or
     * null when the name or the list is null. Because the name label is always added, an empty
     * list still yields a header-only group.
     */
    private View genItem(final String name, final List<ItemSku.Detail> values, final boolean isAttr) {
        if(name != null && values != null) {
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            TextView tvSkuName = new TextView(getContext());
            tvSkuName.setTextColor(Color.parseColor("#202020"));
            tvSkuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp24);
            tvSkuName.setText(name);
            tvSkuName.setPadding(0, dp8, 0, dp8);
            itemLayout.addView(tvSkuName);
            if(values.size() > 0) {
                List<View> skuItems = new ArrayList<View>();
                for(int i = 0; i < values.size(); i++) {
                    final ItemSku.Detail detail = values.get(i);
                    if(detail != null) {
                        ValueItem valueItem = new ValueItem(getContext());
                        valueItem.setGravity(Gravity.CENTER_VERTICAL);
                        valueItem.setPadding(dp8, 0, dp8, 0);
                        valueItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp24);
                        String value = detail.name;
                        // The weak reference lets a model detail notify its cell without keeping
                        // the view alive after the dialog is gone.
                        detail.observer = new WeakReference<Observer>(valueItem);
                        valueItem.setTag(detail);
                        // Only the string "true" selects a cell; both branches enable it and make
                        // it focusable, so only the drawn state differs.
                        boolean selected = "true".equals(detail.selected);
                        valueItem.setText(value);
                        if(selected) {
                            valueItem.setState(SkuItem.State.SELECT);
                            valueItem.setEnabled(true);
                            valueItem.setFocusable(true);
                        } else {
                            valueItem.setState(SkuItem.State.UNSELECT);
                            valueItem.setEnabled(true);
                            valueItem.setFocusable(true);
                        }
                        valueItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if(tag instanceof ItemSku.Detail) {
                                    // Every detail in the group is marked selected exactly when
                                    // its name equals the clicked one, so two details sharing a
                                    // name both become selected. Each cell that is still
                                    // referenced is then told to redraw.
                                    for(ItemSku.Detail value : values) {
                                        if(value.name.equals(((ItemSku.Detail) tag).name)) {
                                            value.selected = "true";
                                        } else {
                                            value.selected = "false";
                                        }
                                        if(value.observer != null && value.observer.get() != null) {
                                            value.observer.get().update(null, value);
                                        }
                                    }
                                    // For a spec group, the price becomes that of the spec food
                                    // whose spec, with this group's name, has the clicked value.
                                    // The break only leaves the inner loop, so if several spec
                                    // foods match, the last one wins.
                                    if(!isAttr && sku.specFoods != null) {
                                        for(ElemeShopDetail.SpecFood specFood : sku.specFoods) {
                                            if(specFood.specs != null) {
                                                for (ElemeShopDetail.Spec spec : specFood.specs) {
                                                    if (spec.name.equals(name) && spec.value.equals(((ItemSku.Detail) tag).name)) {
                                                        skuGoodPrice.setText(getContext().getResources().getText(R.string.ytbv_price_unit_text) + ElemeShopData.getSelectSkuPrice(specFood));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        skuItems.add(valueItem);
                    }
                }
                if(skuItems.size() > 0) {
                    // pad with spaces so every row holds three cells
                    if(skuItems.size() % 3 != 0) {
                        do {
                            skuItems.add(new Space(getContext()));
                        } while (skuItems.size() % 3 != 0);
                    }
                    LinearLayout rowContainer = null;
                    for(int i = 0; i < skuItems.size(); i++) {
                        // A new row starts at every third cell, and the -2 top margin makes each
                        // row overlap the one above it by 2 px.
                        if(i % 3 == 0) {
                            rowContainer = new LinearLayout(getContext());
                            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, -2, 0, 0);
                            itemLayout.addView(rowContainer, lp);
                        }
                        // This is never null here, because index 0 always creates the first row.
                        if(rowContainer != null) {
                            // Each cell has zero width and weight 1, so the three cells share the
                            // row width equally at a fixed height of 90 px.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 90);
                            lp.weight = 1;
                            rowContainer.addView(skuItems.get(i), lp);
                            // After the first and second cells of a row, a zero-width spacer with
                            // a -2 left margin pulls the next cell 2 px to the left, so
                            // neighbouring cells overlap.
                            if(i % 3 == 0 || i % 3 == 1) {
                                Space space = new Space(getContext());
                                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 1);
                                lp2.setMargins(-2, 0, 0, 0);
                                rowContainer.addView(space, lp2);
                            }
                        }
                    }
                }
            }
            if(itemLayout.getChildCount() > 0) {
                return itemLayout;
            }
        }
        return null;
    }

    /**
     * An option cell that redraws itself as selected or unselected whenever the click handler
     * pushes it an updated detail.
     */
    private static class ValueItem extends SkuItem implements Observer{

        public ValueItem(Context context) {
            super(context);
        }

        public ValueItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ValueItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * The Observable argument is ignored; any object other than a detail leaves the state
         * unchanged, and a detail's string flag decides SELECT (only "true") or UNSELECT.
         */
        @Override
        public void update(Observable ob, Object o) {
            if(o instanceof ItemSku.Detail) {
                if("true".equals(((ItemSku.Detail) o).selected)) {
                    setState(State.SELECT);
                } else {
                    setState(State.UNSELECT);
                }
            }
        }
    }
}
