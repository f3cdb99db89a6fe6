/*
 * Builds and binds a shop header row for a RecyclerView entirely in code, with no layout file. The
 * holder wraps a ShopHeadView, a vertical stack of the shop name, a ViewFlipper that cycles
 * promotion rows, and a trailing spacer. inflate fills in the name. When the flipper is idle,
 * inflate also refills it with one row per tag built by genActivityItem and starts it flipping, so
 * later binds leave a running flipper alone.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.takeoutbundle.R;

public class VHShopHeadItem extends RecyclerView.ViewHolder {
	ValuesHelper valuesHelper;

	public VHShopHeadItem(ViewGroup parent, ValuesHelper vh) {
		super(new ShopHeadView(parent.getContext()));
		this.valuesHelper = vh;
		// The view is built in code and carries no layout params, so full-width, content-height
		// params are attached here before RecyclerView lays it out.
		itemView
				.setLayoutParams(new RecyclerView.LayoutParams(
						RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Accepts null or partial data because each nested field is checked before use; when the name
	 * chain is missing, the name view keeps whatever text it already had.
	 */
	public void inflate(ElemeShopDetail shopInfoResponse) {

		if (itemView instanceof ShopHeadView) {
			ShopHeadView shopHeadView = (ShopHeadView) itemView;

			if (shopInfoResponse != null && shopInfoResponse.storeHead != null && shopInfoResponse.storeHead.storeInfo != null) {
				shopHeadView.shopName.setText(shopInfoResponse.storeHead.storeInfo.name);
			}

			if (shopInfoResponse != null && shopInfoResponse.storeHead != null && shopInfoResponse.storeHead.storePromotionInfo != null
					&& shopInfoResponse.storeHead.storePromotionInfo.storeActivityTags != null
					&& shopInfoResponse.storeHead.storePromotionInfo.storeActivityTags.size() > 0) {
				// Rebuild the flipper only while it is not already cycling through tags
				if ( ! shopHeadView.activitys.isFlipping()) {
					// Clearing first keeps rows from an earlier bind from piling up next to the
					// new ones.
					shopHeadView.activitys.removeAllViews();
					ElemeShopDetail.StoreActivityTag activity;
					for (int i = 0; i < shopInfoResponse.storeHead.storePromotionInfo.storeActivityTags.size(); ++i) {
						activity = shopInfoResponse.storeHead.storePromotionInfo.storeActivityTags.get(i);
						// Null tags are skipped, so the flipper can hold fewer rows than the list
						// size; if every entry is null it starts flipping with no children.
						if (activity != null) {
							View activityItem = genActivityItem(itemView.getContext(), activity.text, activity.desc, "#9a370f", "#ff4900");
							shopHeadView.activitys.addView(activityItem);
						}
					}
					shopHeadView.activitys.startFlipping();
				}
			}
		}
	}



	/**
	 * Returns a horizontal row with an optional outlined tag label followed by an optional
	 * single-line white description. Each part is left out when its text is null or empty, so with
	 * both empty the row has no children. Both color strings go through Color.parseColor, which
	 * throws IllegalArgumentException for text it cannot parse; "#9a370f" is accepted.
	 */
	public static View genActivityItem(Context vContext, String tagTxt, String descTxt, final String tagBorderClr, String tagTxtColor) {
		int dp_2 = vContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
		int dp_20 = vContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
		int dp_24 = vContext.getResources().getDimensionPixelSize(R.dimen.dp_24);
		int dp_10 = vContext.getResources().getDimensionPixelSize(R.dimen.dp_10);

		final LinearLayout linearLayout = new LinearLayout(vContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		if ( ! TextUtils.isEmpty(tagTxt)) {
			final TextView tag = new TextView(vContext);
			tag.setIncludeFontPadding(false);
			// Horizontal padding adds 5 raw pixels to a dimension, so if dp_2 resolves to 2 px the
			// label gets 7 px on each side and 2 px top and bottom.
			tag.setPadding(dp_2 + 5, dp_2, dp_2 + 5, dp_2);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_20);
			tag.setTextColor(Color.parseColor(tagTxtColor));
			tag.setText(tagTxt);
			// The background is a custom drawable that strokes only a rounded outline, with corner
			// radius dp_2, in the border color across the view's bounds; it ignores alpha and
			// color filters and reports itself as transparent.
			tag.setBackgroundDrawable(new Drawable() {
				Paint paint;
				{
					paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(tagBorderClr));
				}
				@Override public void setAlpha(int i) {}
				@Override public void setColorFilter(@Nullable ColorFilter colorFilter) {}
				@Override public int getOpacity() {return PixelFormat.TRANSPARENT;}
				@Override public void draw(@NonNull Canvas canvas) {
					Rect rect = this.getBounds();
					RectF rectF = new RectF(rect);
					canvas.drawRoundRect(rectF, dp_2, dp_2, paint);
				}
			});
			LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagLp.setMargins(dp_2, 0, 0, 0);
			linearLayout.addView(tag, tagLp);
		}

		if ( ! TextUtils.isEmpty(descTxt)) {
			TextView desc = new TextView(vContext);
			desc.setTextColor(Color.parseColor("#ffffff"));
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_24);
			desc.setText(descTxt);
			desc.setMaxLines(1);
			desc.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The gap before the description is there only when a tag label precedes it.
			if (TextUtils.isEmpty(tagTxt)) {
				descLp.setMargins(0, 0, 0, 0);
			} else {
				descLp.setMargins(dp_10, 0, 0, 0);
			}
			linearLayout.addView(desc, descLp);
			// ViewFlipper is a FrameLayout, so these params center the row vertically in the
			// fixed-height flipper; rows without a description keep the default params the flipper
			// gives on addView.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			linearLayout.setLayoutParams(flp);
		}

		return linearLayout;
	}

	/**
	 * Children are added in constructor order (name, flipper, spacer), and inflate reaches into
	 * these fields directly.
	 */
	public static class ShopHeadView extends LinearLayout {
		TextView shopName;
		Space space;
		ViewFlipper activitys;
		int dp_10;
		int dp_26;
		int dp_30;
		int dp_20;
		int dp_24;
		int dp_40;
		int dp_2;

		public ShopHeadView(@NonNull Context context) {
			super(context);
			setOrientation(VERTICAL);

			dp_10 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_10);
			dp_26 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_26);
			dp_30 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_30);
			dp_20 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
			dp_24 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_24);
			dp_40 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
			dp_2 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_2);

			shopName = new TextView(context);
			shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_40);
			shopName.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams shopNameLp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			shopNameLp.setMargins(6, dp_26 - 2, 0, 0);
			addView(shopName, shopNameLp);

			activitys = new ViewFlipper(context);
			// The incoming row slides up from dp_40 below into place while the outgoing row moves
			// from 0 to -dp_40, both over 300 ms, so each change scrolls exactly one flipper
			// height.
			Animation inAnim = new TranslateAnimation(0, 0, dp_40, 0);
			inAnim.setDuration(300);
			activitys.setInAnimation(inAnim);

			Animation outAnim = new TranslateAnimation(0, 0, 0, -dp_40);
			outAnim.setDuration(300);
			activitys.setOutAnimation(outAnim);

			LinearLayout.LayoutParams activitysLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp_40);
			activitysLp.setMargins(5, 0, 0, 0);

			addView(activitys, activitysLp);

			space = new Space(context);
			LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(
					1, 0);
			// The spacer has zero height, so only its top margin of dp_30 minus 10 px adds room
			// below the flipper.
			spaceLp.setMargins(16, dp_30 - 10, 0, 0);
			addView(space, spaceLp);
		}
	}
}
