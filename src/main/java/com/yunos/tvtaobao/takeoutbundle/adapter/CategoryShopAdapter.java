/*
 * Binds restaurant recommendations to inflated cards of fixed size and reports clicks to a weakly
 * held listener. Each bind fills the holder from one RecommendRestaurant: name, logo loaded from
 * an image hash, rating, monthly sales, up to five support tags, a price line with colored
 * separators and the first recommendation reason. It then logs an exposure event. Cards scale up
 * while focused. The click listener is reinstalled on every bind, so it always carries the item
 * last bound to that card.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.activity.home.RoundCornerDrawableUtil;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CategoryShopAdapter  extends RecyclerView.Adapter {
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.elem_shopicon_empty)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.elem_shopicon_empty)
            .showImageOnLoading(R.drawable.elem_shopicon_empty)
            .build();
    /**
     * Used as given, not copied; setRecommendRestaurants does not notify, so the caller must.
     */
    private List<RecommendRestaurant> recommendRestaurants;


    /**
     * Stored weakly: clicks reach the listener only while the caller still holds it.
     */
    private WeakReference<ItemSelectListener> itemSelectListener;

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = (itemSelectListener==null? null:new WeakReference<>(itemSelectListener));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setRecommendRestaurants(List<RecommendRestaurant> recommendRestaurants) {
        this.recommendRestaurants = recommendRestaurants;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own size parameters are dropped and
        // replaced below by fixed sizes from values_dp_944 and dp_228.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elemeshop, null);
        int width =  parent.getResources().getDimensionPixelSize(R.dimen.values_dp_944);
        int height =  parent.getResources().getDimensionPixelSize(R.dimen.dp_228);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
        itemView.setLayoutParams(lp);
        return new CategoryShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryShopViewHolder) {
            final RecommendRestaurant recommendRestaurant = recommendRestaurants.get(position);
            ((CategoryShopViewHolder) holder).inflateData(recommendRestaurants.get(position));

            // Every bind logs one exposure hit. shop_id prefers id, falls back to eid, and is left
            // out when both are empty; P is the 1-based position.
            Map<String, String> p = Utils.getProperties();
            if(!TextUtils.isEmpty(recommendRestaurant.id))
            {
                p.put("shop_id", recommendRestaurant.id);
            }
            else if(!TextUtils.isEmpty(recommendRestaurant.eid))
            {
                p.put("shop_id", recommendRestaurant.eid);
            }
            p.put("P", ""+(position+1));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_ShopList", p);
        }
    }

    @Override
    public int getItemCount() {
        return recommendRestaurants == null ? 0 : recommendRestaurants.size();
    }

    public class CategoryShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView shopLogo;
        private TextView shopTitle;
        private TextView shopRate;
        private TextView sale;//月销**笔
        private TextView deliveryTag;
        private TextView shopInfo;
        private TextView distance;
        private TextView commentArea;
        private LinearLayout tagArea;

        public CategoryShopViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {

            shopLogo = (ImageView) itemView.findViewById(R.id.shop_logo_imageview);
            shopTitle = (TextView) itemView.findViewById(R.id.shop_name);
            shopRate = (TextView) itemView.findViewById(R.id.tv_rate);
            sale =(TextView) itemView.findViewById(R.id.shop_month_sale);
            deliveryTag = (TextView) itemView.findViewById(R.id.shop_delivery);
            // Made invisible so it still takes its space in the layout; inflateData never changes
            // it.
            deliveryTag.setVisibility(View.INVISIBLE);
            shopInfo = (TextView) itemView.findViewById(R.id.shop_info);
            distance  = (TextView) itemView.findViewById(R.id.take_out_delivery_distance);
            commentArea = (TextView) itemView.findViewById(R.id.comment);
            tagArea = (LinearLayout)itemView.findViewById(R.id.tag_container);
            itemView.setFocusable(true);
            // Focus enlarges the card by 7% in width and 6% in height, and losing focus restores
            // scale 1.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v,  boolean hasFocus) {
                    if (hasFocus) {
                        v.setScaleX(1.07f);
                        v.setScaleY(1.06f);
                    } else {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                    }
                }

            });
        }

        public void inflateData(final RecommendRestaurant item) {
            shopTitle.setText(item.name);
            // An empty image path shows the placeholder directly; otherwise the hash is turned
            // into a URL and handed to the image loader.
            if (!TextUtils.isEmpty(item.imagePath)) {
                String source = ImgHash.buildUrlFromHash(item.imagePath);
                ZpLogger.d("test", "imagePath: " + source);
                MImageLoader.getInstance().displayImage(shopLogo.getContext(), source, shopLogo);
            } else {
                shopLogo.setImageResource(R.drawable.elem_shopicon_empty);
            }
            shopRate.setText(item.rating);
            setTag(tagArea, item);

            // A null count clears the text, so a recycled card does not keep the previous shop's
            // figure.
            if (item.recentOrderNum != null){
                this.sale.setText(String.format("月销%s笔", item.recentOrderNum));
            } else {
                this.sale.setText("");
            }

            StringBuilder sb = new StringBuilder();
            try {
                // Whole amounts drop their decimals: 20.0 has fraction 0 and prints "20", 20.05
                // has a fraction of about 0.05 and keeps two decimals, and 20.5 prints one.
                // Because (int) truncates toward zero, a negative amount has a fraction of at most
                // 0 and always prints with no decimals.
                float minimumOrderAmount = Float.parseFloat(item.floatMinimumOrderAmount);
                if (minimumOrderAmount - (int) minimumOrderAmount < 0.01f)
                    sb.append(String.format("起送 ¥ %.0f", minimumOrderAmount));
                else if (minimumOrderAmount - (int) minimumOrderAmount < 0.1)
                    sb.append(String.format("起送 ¥ %.2f", minimumOrderAmount));
                else sb.append(String.format("起送 ¥ %.1f", minimumOrderAmount));
            } catch (Exception e) {
                // A null or non-numeric value lands here and is appended as its raw text.
                e.printStackTrace();
                sb.append(String.format("起送 ¥ %s", item.floatMinimumOrderAmount));
            }
            try {
                // Same rounding rule as the minimum order amount, prefixed with a separator so
                // both parts read as one line.
                float deliveryFee = Float.parseFloat(item.floatDeliveryFee);
                if (deliveryFee - (int) deliveryFee < 0.01f)
                    sb.append(String.format(" | 配送 ¥ %.0f", deliveryFee));
                else if (deliveryFee - (int) deliveryFee < 0.1)
                    sb.append(String.format(" | 配送 ¥ %.2f", deliveryFee));
                else sb.append(String.format(" | 配送 ¥ %.1f", deliveryFee));
            } catch (Exception e) {
                e.printStackTrace();
                sb.append(String.format(" | 配送 ¥ %s", item.floatDeliveryFee));
            }
            // Lead time is appended only when present, so the line has one or two separators.
            if (!TextUtils.isEmpty(item.orderLeadTime)) {
                sb.append(String.format(" | %s分钟", item.orderLeadTime));
            }
            String text = sb.toString();
            SpannableString spanString = new SpannableString(text);
            String separator = "|";
            // Color every separator in the text
            int index = 0;
            // Restarting the search just past the last match finds each separator once; for "a | b
            // | c" the spans cover offsets 2 and 6.
            while ((index = text.indexOf(separator, index)) != -1) {
                int color = 0xffd0d4dd;
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spanString.setSpan(span, index, index + separator.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index += separator.length();
            }

            distance.setText(spanString);
            setComment(commentArea, item);
            // Replaced on every bind so the captured item matches this card's current data; the
            // position is read at click time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null && itemSelectListener.get() != null) {
                        itemSelectListener.get().onItemClicked(getAdapterPosition(), item);
                    }
                }
            });
        }

        /**
         * Shows only the first recommendation reason, on a light rounded background with a 4 dp
         * radius. With no reasons the view turns INVISIBLE, keeping its space in the layout.
         */
        private void setComment(TextView tvComment, RecommendRestaurant item) {
            if (item.recommendReasons != null && !item.recommendReasons.isEmpty()) {
                tvComment.setText(item.recommendReasons.get(0).reason);
                int dp4 = UtilsDistance.dp2px(this.itemView.getContext(), 4);
                int bgCol = 0xfffef3eb;
                ShapeDrawable bg = RoundCornerDrawableUtil.getRoundCornerColorDrawable(bgCol, dp4);
                tvComment.setBackgroundDrawable(bg);
                tvComment.setVisibility(View.VISIBLE);
            } else {
                tvComment.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the container's existing child TextViews in order rather than adding views, so the
         * container needs as many children as tags shown, at most five.
         */
        private void setTag(LinearLayout tagContainer, RecommendRestaurant item) {

            int index = 0;
            if (item.supportTags != null && !item.supportTags.isEmpty()) {
                for (int i = 0; i < item.supportTags.size() && index < 5; i++) {
                    RecommendRestaurant.SupportTag tag = item.supportTags.get(i);
                    // Tags with a null code or a code starting with VIP_ are skipped and use no
                    // slot; with seven tags of which two are VIP, the other five fill slots 0 to
                    // 4.
                    if (tag.tagCode != null && !tag.tagCode.startsWith("VIP_")) {
                        TextView tv = (TextView) tagContainer.getChildAt(index);
                        int color;
                        // Type "1" draws text and border in orange; any other type uses grey.
                        if ("1".equals(tag.type)) {
                            color = 0xffff4900;
                        } else {
                            color = 0xff606060;
                        }

                        tv.setTextColor(color);
                        Drawable bg = RoundCornerDrawableUtil.getStrokeRoundRectDrawable(color, 0xffffffff, 1, UtilsDistance.dp2px(tagContainer.getContext(), 4));
                        tv.setBackgroundDrawable(bg);
                        tv.setText(tag.text);
                        tv.setVisibility(View.VISIBLE);
                        index++;
                    }
                }
            }
            // Hiding the unused children clears tags left over from the shop this recycled card
            // showed before.
            for(int i=index;i<tagContainer.getChildCount();i++)
            {
                tagContainer.getChildAt(i).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the clicked card's adapter position and its restaurant.
     */
    public interface ItemSelectListener {
        void onItemClicked(int position, RecommendRestaurant data);
    }
}
