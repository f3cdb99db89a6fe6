/*
 * Plain data model of a shop page: store details, delivery, activity tags, coupons and a category
 * → item → SKU/spec tree held in public fields. The in-shop search fills Item lists with fastjson
 * by field name. Tree classes extend Node, which holds a typed parent link and up to two weakly
 * held Observers. Selection and cart state (isSelected, inCartCount, Detail.selected/enable) lives
 * on these same objects, and notifyObservers pushes changes to whoever watches a node.
 * getMergedDeliveryInfo is the only method with logic.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

public class ElemeShopInfoResponse {
	public List<ItemCategory> itemCategoryList;
	public DeliveryInfo deliveryInfo;
	public List<Object> supports;
	public List<ActivityTag> activityTags;
	/**
	 * Holds an org.json object, unlike the typed fields around it. Nothing in this class fills it.
	 */
	public JSONObject jsonData;

	public Object storeStyle;
	public List<Activity> activities;
	public List<MixedCouponActivityItem> mixedCouponActivities;
	public StoreInfo storeInfo;
	public List<Object> myCoupons;
	public Object userProfileData;
	public StoreBrand storeBrand;
	public StoreDecorationInfo storeDecorationInfo;
	public Object theme;
	public StoreExtraInfo storeExtraInfo;

	/**
	 * Shared base of the menu tree. T is the parent's type at each level: a category points to the
	 * response, an item to its category, a SKU or spec group to its item, and a detail to its
	 * group. Nothing here assigns parent or the observers, so code that builds or parses the tree
	 * must set them.
	 */
	public static class Node<T> {
		public Node(){}

		/**
		 * Weak references keep a node from holding a released observer alive. A cleared reference
		 * is skipped at notify time.
		 */
		public WeakReference<Observer> wrObserver;
		public WeakReference<Observer> wrObserver2;
		public T parent;

		/**
		 * Calls update with a null Observable and the given arg, first on wrObserver and then on
		 * wrObserver2. Each call is skipped when its reference or referent is null, so a node with
		 * no observers does nothing. If both fields refer to the same observer, it is updated
		 * twice.
		 */
		public void notifyObservers(Object arg) {
			if (wrObserver != null) {
				Observer observer = wrObserver.get();
				if (observer != null)
					observer.update(null, arg);
			}
			if (wrObserver2 != null) {
				Observer observer = wrObserver2.get();
				if (observer != null)
					observer.update(null, arg);
			}
		}
	}

	public static class DeliveryInfo {
		public String deliveryType;
		public String distance;
		public String deliveryFee;
		public String originDeliveryFee;
		public String deliveryStyle;
		public String missArea;
		public String shopId;
		public String deliveryMinutes;
		public String deliveryMinPrice;
		public String arriveOnTime;

		/**
		 * Maps three known delivery codes to display labels and keeps any other value as it is,
		 * then appends the approximate minutes. Example: "KUAISONG" with deliveryMinutes "30"
		 * gives "蜂鸟快送约30分钟". With a null deliveryType and minutes "30", string concatenation gives
		 * "null约30分钟".
		 */
		public String getMergedDeliveryInfo() {
			String rtn = deliveryType;
			if ("ZHUANSONG".equals(deliveryType)) {
				rtn = "蜂鸟专送";
			} else if ("KUAISONG".equals(deliveryType)) {
				rtn = "蜂鸟快送";
			} else if ("ZIPEI".equals(deliveryType)) {
				rtn = "商家配送";
			} else {
				rtn = deliveryType;
			}
			// TextUtils.isEmpty treats null and "" alike, so in either case only the label is
			// returned, which may itself be null.
			if (!TextUtils.isEmpty(deliveryMinutes)) {
				rtn = rtn + "约" + deliveryMinutes + "分钟";
			}
			return rtn;
		}
	}

	public static class ActivityTag {
		public String text;
		public String icon;
		public String type;
		public String color;
		public String background;
		public String extension;
		public String border;
	}

	/**
	 * Top level of the menu tree, with the whole response as its parent.
	 */
	public static class ItemCategory extends Node<ElemeShopInfoResponse> {
		public String name;
		public String rankId;
		public String categoryId;
		public String greyIconUrl;
		public String type;
		public String isActivity;
		public String globalId;
		public String description;
		public String iconUrl;
		public List<Item> itemList;

		/**
		 * Defaults to false; nothing in this class sets it.
		 */
		public boolean isSelected;

		/**
		 * A menu entry whose parent is its category. Its specProperties and skuList children take
		 * the item as their parent.
		 */
		public static class Item extends Node<ItemCategory> {
			public String itemId;
			public String categoryId;
			public String shopId;
			public String name;
			public List<String> pics;
			public List<Attribute> attributes;
			public String description;
			public Activity activity;
			public String mainPic;
			public String sales;
			public String rating;
			public String ratingCount;
			/**
			 * The int fields (inCartCount, type, step) stay 0 when the parsed JSON lacks them,
			 * while the String fields stay null.
			 */
			public int inCartCount;
			public int type;
			public boolean required;
			public int step;
			public List<Sku> skuList;
			public List<SkuState> specProperties;
			public List<AttrTag> attrTagList;
			public String isNew;
			public ImageMark imageMark;

			/**
			 * A spec group whose Details point back to it. This gives the chain detail → group →
			 * item → category for passing changes upward.
			 */
			public static class SkuState extends Node<Item> {
				public String name;
				public String linkageStatus;
				public List<Detail> details;

				public static class Detail extends Node<SkuState> {
					public String value;
					public boolean enable;
					public boolean selected;
				}
			}

			/**
			 * Prices, stock and sales are kept as strings, so any arithmetic needs parsing by the
			 * caller.
			 */
			public static class Sku extends Node<Item> {
				public String skuId;
				public String itemId;
				public String promotionStock;
				public String name;
				public String originalPrice;
				public String soldOut;
				public String shopId;
				public String extCode;
				public String foodId;
				public String recentRating;
				public String packingFee;
				public String sales;
				public String required;
				public String stock;
				public String price;
				public String checkoutMode;
				public String weight;
				public String satisfy;
				public Activity activity;
				public List<SkuSpec> skuSpecs;

				public static class SkuSpec {
					public String name;
					public String value;
				}
			}

			/**
			 * Unlike SkuState, Attribute does not extend Node. Only its Detail does, with an
			 * Attribute as parent.
			 */
			public static class Attribute {
				public String name;
				public String linkageStatus;
				public List<Detail> details;

				public static class Detail extends Node<Attribute> {
					public String value;
					public boolean selected;
					public String linkagePic;
					public String bgPic;
				}
			}

			/**
			 * Inside Item this name shadows the outer ElemeShopInfoResponse.Activity, so
			 * Item.activity and Sku.activity both use this class.
			 */
			public static class Activity {
				public String id;
				public String name;
				public String activityType;
				public String description;
				public String quantityCondition;
				public String isPromotionToastPopup;
				public String isTiedSelling;
				public String specialPrice;
				public String minimumDeliveryRule;
				public Icon icon;
				public String discount;
				public String benefitText;
				public String showText;
				public String showTextColor;
				public String isExclusive;
				public String isMustNewUser;
				public boolean mustSuperVip;
				public boolean mustShopVip;
				public String newCustomerTag;
				public LimitedActivity limitedActivity;
				public String sumCondition;

				public static class Icon
				{
					public String iconName;
					public String iconColor;
				}

				public static class LimitedActivity {
					public int quantity;
					public String maxQuantity;
					public String description;
					public String text;
					public String textColor;
					public String conditionText;
				}

			}

			public static class ImageMark {
				public String watermarkImage;
			}

			public static class AttrTag {
				public String iconName;
				public String iconColor;
			}
		}
	}

	/**
	 * Shop-level activity used by the top-level activities list. It is a separate type from
	 * Item.Activity despite the shared simple name.
	 */
	public static class Activity {
		public String id;
		public String name;
		public String type;
		public String typeName;
		public Style style;
		public String desc;

		public static class Style {
			public String bgColorNative;
			public String borderColor;
			public String text;
			public String textColor;
			public String bgColor;
			public String borderColorNative;
		}
	}

	/**
	 * status, popupType, sumCondition and upgradeRule are floats and most other values are
	 * strings. The Object fields keep whatever structure the JSON mapper produces.
	 */
	public static class MixedCouponActivityItem {
		public String amount;
		public String activityId;
		public String conditionType;
		public String exchangeType;
		public String name;
		public String hongbaoTotalNum;
		public boolean isNewExclusive;
		public String limitDesc;
		public Object exchangeTips;
		public Object successTips;
		public String exchangeLeftNum;
		public float status;
		public String endDate;
		public String activityType;
		public Object popupTips;
		public Object exchangeDescription;
		public float popupType;
		public float sumCondition;
		public float upgradeRule;
		public Object popup;
		public String exchangeConsumeAmount;
		public String applicableType;
		public String popupParam;
		public String popupLink;
	}

	/**
	 * Groups store sub-records, each of which repeats shopId and version.
	 */
	public static class StoreInfo {
		public String shopOid;
		public String shopId;
		public String shopType;
		public String status;
		public String shopStatus;
		public List<Object> shopBusinessStatusInfo;
		public String updatedAt;
		public String createdAt;

		public StorePoi storePoi;
		public StoreBusiness storeBusiness;
		public StoreBooking storeBooking;
		public StoreAttribute storeAttribute;
		public StoreStatisticsDTO storeStatisticsDTO;

		public static class StoreStatisticsDTO {
			public String recentOrderNum;
			public String recentOrderNumDisplay;
			public String version;
			public String shopId;
		}

		public static class StorePoi {
			public String latitude;
			public String saturnCityId;
			public String longitude;
			public String addressDetail;
			public String imageHash;
			public String version;
			public String shopId;
			public String saturnProvinceId;
			public String saturnDistrictId;
			public List<String> photos;
			public String name;
		}

		public static class StoreBusiness {
			public String shopId;
			public List<String> servingTime;
			public String promotionInfo;
			public String description;
			public String version;
			public String invoiceMinAmount;
			public String isStockEmpty;
			public String effectiveSupplyValue;
			public String businessStatus;
			public String invoice;

			public ShopBusinessStatusDetail shopBusinessStatusDetail;

			public static class ShopBusinessStatusDetail {
				public Object nextOpenTime;
				public Object nextCloseTime;
				public String businessStatus;
				public String closingCountDown;
			}
		}

		public static class StoreBooking {
			public String version;
			public String shopId;
			public List<String> bookingTime;
			public String csmPaidCancellation;
			public String reserveDays;
			public String isBookable;
			public String promisedCookingTime;
			public String supportPartOfRefund;
			public String supportOnlineRefund;
		}

		public static class StoreAttribute {
			public String kouBeiExclusive;
			public String serviceCommitment;
			public String oid;
			public String takeBySelf;
			public String premium;
			public String dianPingPremium;
			public String isNewShop;
			public String version;
			public String premiumRst;
			public String safetyInsuranceTypeDTO;
			public String insuranceSwitch;
			public String shopId;
			public String singleCert;
			public String isColdBox;
			public String userUseKeeperVipCard;
			public String doubleCert;
			public String openId;
			public String isNewRetail;
		}
	}

	public static class StoreBrand {
		public String shopId;
		public String version;
		public String name;
		public String brandId;
	}

	public static class StoreDecorationInfo {
		public Object signUsingInfo;
		public List<Object> burstWindowInfos;
		public List<Object> bannerInfos;
		public Object brandStoryInfo;
	}

	public static class StoreExtraInfo {
		public String rating;
		public List<Object> brandCategoryInfos;
		public String storeReport;
		public Object qualification;
		public String storeRecentOrderNum;
		public ShopBusinessStatusInfo shopBusinessStatusInfo;

		/**
		 * A reference field already starts as null, so a new instance leaves every field at its
		 * default.
		 */
		public StoreExtraInfo()
		{
			storeRecentOrderNum = null;
		}

		public static class ShopBusinessStatusInfo
		{
			public String closingDesc;
			public String secondLeft;
			public String closeDesc;
			public boolean open;
			public String bookDesc;
			public boolean bookable;

			/**
			 * These assignments match the defaults; open and bookable start false.
			 */
			public ShopBusinessStatusInfo()
			{
				bookDesc = null;
				closeDesc = null;
				closingDesc = null;
			}
		}
	}
}
