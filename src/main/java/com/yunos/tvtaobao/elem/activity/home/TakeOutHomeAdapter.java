/*
 * Feeds a RecyclerView home screen that shows food categories four to a row, a "猜你喜欢" header,
 * recommended restaurants two to a row and a footer, or a single placeholder message when there is
 * nothing to show. The caller hands in the lists and flags through the setters and must then
 * refresh the view itself, since no setter notifies the adapter. getItemCount and getItemViewType
 * derive the same row counts from the two lists, and onBindViewHolder turns a row position back
 * into a slice of a list, so the three must stay in step. Row holders reuse their child views and
 * inflate more only when a slice needs them. They report clicks through ItemClickListener with the
 * item's index in its full list.
 */
package com.yunos.tvtaobao.elem.activity.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.activity.home.views.CDOLinearLayout;
import com.yunos.tvtaobao.elem.activity.home.views.CategoryItemView;
import com.yunos.tvtaobao.elem.activity.home.views.RecommendRestaurantView;
import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TakeOutHomeAdapter extends RecyclerView.Adapter {
    /**
     * Category entries, laid out four per row; null counts as zero category rows.
     */
    private List<CategoryItem> categoryItemList;
    /**
     * Restaurant entries, laid out two per row; null counts as zero rows.
     * appendRecommendRestaurants grows this same list object.
     */
    private List<RecommendRestaurant> recommendRestaurants;
    /**
     * Copied into each row holder when onCreateViewHolder builds it, so a listener set later does
     * not reach holders that already exist.
     */
    private ItemClickListener itemClickListener;
    /**
     * Read only when binding the footer row (type -2): true leaves it blank, false shows the
     * no-more-items text.
     */
    private boolean hasNext = false;
    /**
     * Until this is set true, getItemCount reports 0 and the list shows no rows at all.
     */
    private boolean dataReady = false;
    /**
     * Chooses the text of the empty-state row (type -4): location failure when true, no merchants
     * nearby when false.
     */
    private boolean noLocation = false;
    /**
     * Shared with every restaurant row to print a closing time as hours and minutes.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    public TakeOutHomeAdapter(){
        // Ids come from getItemId, which returns the position itself, so a row's id changes
        // whenever rows before it are added or removed.
        setHasStableIds(true);
    }

    public void setHasNext(boolean hasNext){
        this.hasNext = hasNext;
    }

    public void setNoLocation(boolean noLocation){
        this.noLocation = noLocation;
    }

    public void setDataReady(boolean dataReady){
        this.dataReady = dataReady;
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the caller's list as it is. Like the other setters, this redraws nothing until the
     * caller notifies the adapter.
     */
    public void setCategoryItemList(List<CategoryItem> categoryItems){
        categoryItemList = categoryItems;
    }

    public void setRecommendRestaurants(List<RecommendRestaurant> recommendRestaurants){
        this.recommendRestaurants = recommendRestaurants;
    }

    /**
     * True only for a non-null, non-empty restaurant list.
     */
    public boolean hasRestaurant(){
        return recommendRestaurants != null && !recommendRestaurants.isEmpty();
    }

    public void appendRecommendRestaurants(List<RecommendRestaurant> items){
        // Creates the list on first use, so paging works even if setRecommendRestaurants was never
        // called.
        if(recommendRestaurants == null){
            recommendRestaurants = new ArrayList<>();
        }
        // Adds into whatever list object is held, which may be the one the caller passed to
        // setRecommendRestaurants; new rows appear only after the caller notifies.
        recommendRestaurants.addAll(items);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder;
        // Type 0 is one category row: a horizontal layout whose CategoryItemView children are
        // added later by bindItems.
        if(viewType == 0){
            CDOLinearLayout ln = new CDOLinearLayout(parent.getContext());
            // Turns on the custom child drawing order of CDOLinearLayout. clipChildren false lets
            // a child draw past the row's bounds.
            ln.setChildrenDrawingOrderEnabled(true);
            ln.setOrientation(LinearLayout.HORIZONTAL);
            ln.setGravity(Gravity.CENTER_VERTICAL);
            ln.setClipChildren(false);

            CategoryViewHolder categoryHolder = new CategoryViewHolder(ln);
            holder = categoryHolder;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
            categoryHolder.listener = itemClickListener;
            ln.setLayoutParams(lp);
        } else if(viewType == 1){
            CDOLinearLayout ln = new CDOLinearLayout(parent.getContext());
            ln.setOrientation(LinearLayout.HORIZONTAL);
            ln.setGravity(Gravity.CENTER_VERTICAL);
            ln.setClipChildren(false);
            RestaurantViewHolder restaurantHolder = new RestaurantViewHolder(ln);
            holder = restaurantHolder;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
            ln.setLayoutParams(lp);
            restaurantHolder.listener = itemClickListener;
        } else if(viewType == -1){
            TextView view = new TextView(parent.getContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_40));
            view.setTextColor(Color.WHITE);
            view.setText("猜你喜欢");
            view.setIncludeFontPadding(false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_28);
            lp.leftMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
            lp.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
            view.setLayoutParams(lp);
            view.setFocusable(false);
            holder = new EmptyViewHolder(view);
        } else if(viewType == -8){
            TextView view = new TextView(parent.getContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_32));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xb2FFFFFF);
            view.setText("附近没有外卖商家，努力覆盖中");
            view.setIncludeFontPadding(false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_86);
            view.setLayoutParams(lp);
            view.setFocusable(false);
            holder = new EmptyViewHolder(view);
        } else if(viewType == -4){
            TextView view = new TextView(parent.getContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_32));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xb2FFFFFF);
            // onBindViewHolder sets the text again from noLocation, as a reused holder may show an
            // older message.
            view.setText(noLocation ? "Wi-Fi定位失败，请到右上角手动选择地址" : "附近没有外卖商家，努力覆盖中");
            view.setIncludeFontPadding(false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            view.setLayoutParams(lp);
            view.setFocusable(false);
            holder = new EmptyViewHolder(view);
        } else{
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_32));
            view.setTextColor(0xFFA2AABA);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setFocusable(false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         parent.getContext().getResources()
                                                                               .getDimensionPixelSize(R.dimen.dp_150));
            view.setLayoutParams(lp);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // Category row n shows entries 4n to 4n+3, cut short at the end of the list. With 6
        // entries, row 1 gets entries 4 and 5, and bindItems hides the other two children.
        if(holder instanceof CategoryViewHolder){
            List<CategoryItem> sublist = new ArrayList<>();
            for(int i = position * 4; i < position * 4 + 4; i++){
                if(i < categoryItemList.size()){
                    CategoryItem item = categoryItemList.get(i);
                    sublist.add(item);
                }
            }
            ((CategoryViewHolder)holder).bindItems(sublist, position * 4);
        } else if(holder instanceof RestaurantViewHolder){
            // Restaurant rows start after the category rows and the header, so the slice index is
            // position minus the category row count minus 1. With 6 categories (2 rows), position
            // 3 is slice 0 (restaurants 0 and 1). With 5 restaurants, position 5 is slice 2,
            // holding only restaurant 4.
            int categorySize = categoryItemList == null ? 0 : categoryItemList.size() / 4 +
                    (categoryItemList.size() % 4 > 0 ? 1 : 0);
            int recommendPos = position - categorySize - 1;
            List<RecommendRestaurant> restaurants = new ArrayList<>();
            for(int i = recommendPos * 2; i <= recommendPos * 2 + 1; i++){
                if(i < recommendRestaurants.size()){
                    restaurants.add(recommendRestaurants.get(i));
                }
            }
            ((RestaurantViewHolder)holder).bindItems(restaurants, format, recommendPos * 2);
        } else if(holder instanceof EmptyViewHolder){
            // The footer's and the empty state's texts depend on state, and are re-set on every
            // bind. The footer stays blank while more pages may follow (hasNext).
            if(getItemViewType(position) == -2){
                TextView tv = (TextView)holder.itemView;
                tv.setText(hasNext ? "" : "亲，没有更多商品啦");
            } else if(getItemViewType(position) == -4){
                ((TextView)holder.itemView).setText(noLocation ? "Wi-Fi定位失败，请到右上角手动选择地址" : "附近没有外卖商家，努力覆盖中");
            }
        }
    }

    /**
     * Must agree with getItemViewType. With restaurants it is categoryCount + header +
     * recommendCount + footer (6 categories, 5 restaurants: 2 + 1 + 3 + 1 = 7). With none it is
     * categoryCount + header + the no-merchants row, or just the empty-state row when there are no
     * categories either; no footer row is counted. Stays 0 until setDataReady(true).
     */
    @Override
    public int getItemCount(){
        if(dataReady){
            // Rounds up: 6 categories make 6/4 + 1 = 2 rows.
            int categoryCount = categoryItemList == null ? 0 : categoryItemList.size() / 4 +
                    (categoryItemList.size() % 4 > 0 ? 1 : 0);
            // Rounds up: 5 restaurants make 5/2 + 5%2 = 3 rows.
            int recommendCount = recommendRestaurants == null ? 0 : recommendRestaurants.size() / 2 +
                    recommendRestaurants.size() % 2;
            return recommendCount == 0 ? (categoryCount == 0 ? 1 : categoryCount + 2) : categoryCount + recommendCount + 2;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        // Recomputes on each call the same row counts that getItemCount uses.
        int categoryCount = categoryItemList == null ? 0 : categoryItemList.size() / 4 +
                (categoryItemList.size() % 4 > 0 ? 1 : 0);
        int recommendCount = recommendRestaurants == null ? 0 : recommendRestaurants.size() / 2 +
                recommendRestaurants.size() % 2;
        // With no category rows, position 0 is the header if any restaurants exist, otherwise the
        // lone empty-state row.
        if(position == 0 && categoryCount == 0){
            return recommendCount > 0 ? -1 : -4;
        }
        // The order of checks matters: category rows, then the header, then either the
        // no-merchants row or the restaurant rows, with the footer after them. With 6 categories
        // and 5 restaurants, positions 0-1 give 0, 2 gives -1, 3-5 give 1 and 6 gives -2.
        if(position < categoryCount){
            return 0;
        } else if(position == categoryCount){
            return -1;
        } else if(position > categoryCount && recommendCount == 0){
            return -8;
        } else if(position < categoryCount + 1 + recommendCount){
            return 1;
        }
        // The footer is the last row, at position categoryCount + 1 + recommendCount.
        return -2;
    }

    /**
     * Holds one category row. The row's LinearLayout is kept so its CategoryItemView children can
     * be added, hidden and filled.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ItemClickListener listener;
        private LinearLayout container;

        public CategoryViewHolder(final LinearLayout itemView){
            super(itemView);
            this.container = itemView;
        }

        public void bindItems(final List<CategoryItem> items, final int basePos){
            // Children beyond the slice are made INVISIBLE, which keeps their space, rather than
            // removed. Every child of a reused row gets its scale set back to 1.
            for(int i = 0; i < container.getChildCount(); i++){
                container.getChildAt(i).setVisibility(i < items.size() ? View.VISIBLE : View.INVISIBLE);
                container.getChildAt(i).setScaleX(1);
                container.getChildAt(i).setScaleY(1);
            }
            // Inflates only the shortfall. A row with 4 children bound to 2 items gives n = -2 and
            // adds none, while a new row bound to 4 items gives n = 4.
            for(int i = 0, n = items.size() - container.getChildCount(); i < n; i++){
                CategoryItemView view = (CategoryItemView)LayoutInflater.from(container.getContext())
                                                                        .inflate(R.layout.item_home_category, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                lp.rightMargin = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_24);
                container.addView(view, lp);
            }
            for(int i = 0; i < items.size(); i++){
                final CategoryItem item = items.get(i);
                // Each item is bound inside its own try, so an exception on one leaves the other
                // children of the row bound.
                try{
                    final CategoryItemView itemView = (CategoryItemView)container.getChildAt(i);
                    itemView.getTitleView().setText(item.name);
                    itemView.setFocusable(true);
                    // Icon source order: garvotraIcon, then iconHash turned into a URL, then a flat
                    // colour block.
                    if(!TextUtils.isEmpty(item.garvotraIcon)){
                        MImageLoader.getInstance().displayImage(itemView.getContext(), item.garvotraIcon,
                                                                itemView.getIconView());
                    } else if(!TextUtils.isEmpty(item.iconHash)){
                        String imageUrl = ImgHash.buildUrlFromHash(item.iconHash);
                        MImageLoader.getInstance().displayImage(itemView.getContext(), imageUrl,
                                                                itemView.getIconView());
                    } else{
                        // A translucent flat colour fills the icon slot and replaces any image
                        // left on a reused child.
                        itemView.getIconView().setImageDrawable(new ColorDrawable(0x26D2B083));
                    }
                    // The category's index in the full list: basePos 4 and i = 1 gives 5.
                    final int clickPos = basePos + i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            if(listener != null){
                                listener.onClickCategory(item, clickPos);
                            }
                        }
                    });
                    // Sends an exposure event on every bind, not once per item. The spm suffix
                    // uses the place in the row (1-4), while the event name uses the place in the
                    // whole list (clickPos + 1).
                    Map<String, String> trackMap = Utils.getProperties();
                    trackMap.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
                    trackMap.put("nav_name", item.name);
                    trackMap.put("spm", "a2o0j.13771661.nav.d" + (i + 1));
                    Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Nav_" + (clickPos + 1), trackMap);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for the single TextView rows (header, footer and placeholders); all their state lives
     * in the view.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(final View itemView){
            super(itemView);
        }
    }

    /**
     * Holds one row of up to two restaurant cards and fills every part of each card: logo, rating,
     * status badge, tags, sales, fees and comment.
     */
    private static class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private ItemClickListener listener;
        private LinearLayout container;

        public RestaurantViewHolder(final LinearLayout itemView){
            super(itemView);
            this.container = itemView;
        }

        public void bindItems(final List<RecommendRestaurant> items, SimpleDateFormat format, final int basePos){
            // As with category rows, extra children are hidden and every child's scale is set back
            // to 1.
            for(int i = 0; i < container.getChildCount(); i++){
                container.getChildAt(i).setVisibility(i < items.size() ? View.VISIBLE : View.INVISIBLE);
                container.getChildAt(i).setScaleX(1);
                container.getChildAt(i).setScaleY(1);
            }
            // Inflates only the missing cards, each sized 572 by 252 dp with 12 dp on both sides,
            // and makes each one focusable.
            for(int i = 0, n = items.size() - container.getChildCount(); i < n; i++){
                RecommendRestaurantView itemView = (RecommendRestaurantView)LayoutInflater.from(container.getContext())
                                                                                          .inflate(
                                                                                                  R.layout.item_recommend_restaurant,
                                                                                                  null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UtilsDistance.dp2px(container.getContext(),
                                                                                                 572),
                                                                             UtilsDistance.dp2px(container.getContext(),
                                                                                                 252));
                lp.leftMargin = UtilsDistance.dp2px(container.getContext(), 12);
                lp.rightMargin = UtilsDistance.dp2px(container.getContext(), 12);
                container.addView(itemView, lp);
                itemView.setFocusable(true);
            }
            for(int i = 0; i < items.size(); i++){
                final RecommendRestaurant item = items.get(i);
                // A failure on one card, such as a colour string that Color.parseColor rejects,
                // stops filling that card only.
                try{
                    final RecommendRestaurantView itemView = (RecommendRestaurantView)container.getChildAt(i);
                    itemView.tvTitle.setText(item.name);
                    // Without imagePath, ivLogo shows the empty-shop icon.
                    if(!TextUtils.isEmpty(item.imagePath)){
                        String imageUrl = ImgHash.buildUrlFromHash(item.imagePath);
                        ZpLogger.d("test", "imagePath: " + imageUrl);
                        MImageLoader.getInstance().displayImage(itemView.getContext(), imageUrl,
                                                                itemView.ivLogo,
                                                                R.drawable.elem_shopicon_empty,
                                                                R.drawable.elem_shopicon_empty, 0);
                    } else{
                        // The placeholder also replaces a logo left from the card's previous
                        // restaurant.
                        itemView.ivLogo.setImageResource(R.drawable.elem_shopicon_empty);
                    }
                    itemView.tvRate.setText(item.rating);
                    setStatus(itemView.tvStatus, item, format);
                    setTag(itemView.tagContainer, item);
                    // When recentOrderNum is null, tvSale is cleared.
                    if(item.recentOrderNum != null){
                        itemView.tvSale.setText(String.format("月销%s笔", item.recentOrderNum));
                    } else{
                        itemView.tvSale.setText("");
                    }
                    // Builds one line of the form "起送 ¥ x | 配送 ¥ y | n分钟". The minutes part is
                    // left out when orderLeadTime is empty.
                    StringBuilder sb = new StringBuilder();
                    try{
                        // Chooses the decimals from the fractional part: 20.0 prints "20", 3.05
                        // prints "3.05" and 3.5 prints "3.5". A value that does not parse is
                        // appended as its raw string instead.
                        float floatMinimumOrderAmount = Float.parseFloat(item.floatMinimumOrderAmount);
                        if(floatMinimumOrderAmount - (int)floatMinimumOrderAmount < 0.01f){
                            sb.append(String.format("起送 ¥ %.0f", floatMinimumOrderAmount));
                        } else if(floatMinimumOrderAmount - (int)floatMinimumOrderAmount < 0.1){
                            sb.append(String.format("起送 ¥ %.2f", floatMinimumOrderAmount));
                        } else{
                            sb.append(String.format("起送 ¥ %.1f", floatMinimumOrderAmount));
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                        sb.append(String.format("起送 ¥ %s", item.floatMinimumOrderAmount));
                    }
                    try{
                        // The delivery fee follows the same rule, so 0 prints "配送 ¥ 0".
                        float floatDeliveryFee = Float.parseFloat(item.floatDeliveryFee);
                        if(floatDeliveryFee - (int)floatDeliveryFee < 0.01f){
                            sb.append(String.format(" | 配送 ¥ %.0f", floatDeliveryFee));
                        } else if(floatDeliveryFee - (int)floatDeliveryFee < 0.1){
                            sb.append(String.format(" | 配送 ¥ %.2f", floatDeliveryFee));
                        } else{
                            sb.append(String.format(" | 配送 ¥ %.1f", floatDeliveryFee));
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                        sb.append(String.format(" | 配送 ¥ %s", item.floatDeliveryFee));
                    }
                    if(!TextUtils.isEmpty(item.orderLeadTime)){
                        sb.append(String.format(" | %s分钟", item.orderLeadTime));
                    }
                    String original = sb.toString();
                    SpannableString spannableString = new SpannableString(original);
                    // tint every "|" separator
                    int index = 0;
                    while(true){
                        // Steps past each match so the search resumes after it. For the three-part
                        // line, this finds two separators and adds two spans.
                        index = original.indexOf("|", index);
                        if(index == -1){
                            break;
                        } else{
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFD0D4DD);
                            spannableString.setSpan(colorSpan, index, index + "|".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            index += "|".length();
                        }
                    }
                    itemView.tvDelivery.setText(spannableString);
                    setComment(itemView.tvComment, item);
                    // The restaurant's index in the full list: basePos 4 and i = 0 gives 4.
                    final int clickPos = basePos + i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            if(listener != null){
                                listener.onClickRestaurant(item, clickPos);
                            }
                        }
                    });
                    // The first loop set every child back to scale 1. A card that still has focus
                    // after rebinding gets initscale called on it.
                    if(itemView.hasFocus()){
                        itemView.initscale();
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fills the tag children in order with at most five tags, skipping any with no tagCode or
         * a tagCode starting with "VIP_". count is both the number shown and the next child to
         * use. Type "1" gets orange text and outline, any other type grey. Children after the last
         * one used are set GONE: 7 tags with one VIP tag show the first five others.
         */
        private void setTag(final LinearLayout ln, final RecommendRestaurant item){
            int count = 0;
            if(item.supportTags != null && !item.supportTags.isEmpty()){
                for(int i = 0; i < item.supportTags.size(); i++){
                    if(count >= 5){
                        break;
                    }
                    RecommendRestaurant.SupportTag tag = item.supportTags.get(i);
                    if(tag.tagCode == null || tag.tagCode.startsWith("VIP_")){
                        continue;
                    }
                    TextView tv = (TextView)ln.getChildAt(count);
                    int colorStrokeVar = "1".equals(tag.type) ? 0xFFFF4900 : 0xFF606060;
                    tv.setTextColor(colorStrokeVar);
                    int radius = UtilsDistance.dp2px(ln.getContext(), 4);
                    Drawable background = RoundCornerDrawableUtil.getStrokeRoundRectDrawable(colorStrokeVar,
                                                                                      Color.WHITE, 1, radius);
                    tv.setBackgroundDrawable(background);
                    tv.setText(tag.text);
                    tv.setVisibility(View.VISIBLE);
                    count++;
                }
            }
            for(int i = count; i < ln.getChildCount(); i++){
                ln.getChildAt(i).setVisibility(View.GONE);
            }
        }

        /**
         * Shows only the first recommend reason, on a light rounded background. With no reasons,
         * the view turns INVISIBLE and keeps its space.
         */
        private void setComment(final TextView tvComment, final RecommendRestaurant item){
            if(item.recommendReasons != null && !item.recommendReasons.isEmpty()){
                tvComment.setText(item.recommendReasons.get(0).reason);
                int radius = UtilsDistance.dp2px(itemView.getContext(), 4);
                int colorVar = 0xFFFEF3EB;
                ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(colorVar, radius);
                tvComment.setBackgroundDrawable(background);
                tvComment.setVisibility(View.VISIBLE);
            } else{
                tvComment.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Picks one badge. deliveryMode, when present, wins over status. Otherwise status "5",
         * "9", "4"/"8" and "2" each give a fixed text and colour, and any other status hides the
         * badge.
         */
        private void setStatus(final TextView tvStatus, final RecommendRestaurant item, SimpleDateFormat format){
            if(item.deliveryMode != null){
                tvStatus.setText(item.deliveryMode.text);
                if(!TextUtils.isEmpty(item.deliveryMode.color) && item.deliveryMode.isSolid){ // 如果背景颜色有值，则这里需要设置背景颜色
                    String color = item.deliveryMode.color;
                    // Adds the missing '#' so Color.parseColor accepts the value: "FF6000" becomes
                    // "#FF6000".
                    if(!color.startsWith("#")){
                        color = String.format("#%s", color);
                    }
                    int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                    int colorVar = Color.parseColor(color);
                    ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(colorVar, radius);
                    tvStatus.setBackgroundDrawable(background);
                } else{
                    tvStatus.setBackgroundColor(Color.TRANSPARENT);
                }
                // The text colour changes only when textColor is given; the status-code branches
                // below never set it.
                if(!TextUtils.isEmpty(item.deliveryMode.textColor)){
                    String textColorVar = item.deliveryMode.textColor;
                    if(!textColorVar.startsWith("#")){
                        textColorVar = String.format("#%s", textColorVar);
                    }
                    tvStatus.setTextColor(Color.parseColor(textColorVar));
                }
                tvStatus.setVisibility(View.VISIBLE);
            } else if("5".equals(item.status)){
                tvStatus.setText(String.format("接受预定中,预计%s开始配送", item.nextBusinessTime));
                int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFF63C300, radius);
                tvStatus.setBackgroundDrawable(background);
                tvStatus.setVisibility(View.VISIBLE);
            } else if("9".equals(item.status)){
                String time = "";
                // closingCountDown is in seconds from now, so 1200 at 21:40 shows "22:00". If it
                // is empty or does not parse, time stays empty and the text has no time in it.
                if(!TextUtils.isEmpty(item.closingCountDown)){
                    int closingCountDown;
                    try{
                        closingCountDown = Integer.parseInt(item.closingCountDown);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, closingCountDown);
                        time = format.format(calendar.getTime());
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
                tvStatus.setText(String.format("即将休息, 商家%s停止接单", time));
                int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFF84B0D9, radius);
                tvStatus.setBackgroundDrawable(background);
                tvStatus.setVisibility(View.VISIBLE);
            } else if("4".equals(item.status) || "8".equals(item.status)){
                tvStatus.setText("商家休息中，暂停接单");
                int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFFA2AABA, radius);
                tvStatus.setBackgroundDrawable(background);
                tvStatus.setVisibility(View.VISIBLE);
            } else if("2".equals(item.status)){
                tvStatus.setText("商家繁忙中，等餐时间可能延长");
                int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                ShapeDrawable background = RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFFFF6000, radius);
                tvStatus.setBackgroundDrawable(background);
                tvStatus.setVisibility(View.VISIBLE);
            } else{
                tvStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives clicks with the item and its index in its own full list (categories or
     * restaurants), not the adapter position.
     */
    public interface ItemClickListener {
        void onClickCategory(CategoryItem item, int position);

        void onClickRestaurant(RecommendRestaurant item, int position);
    }
}
