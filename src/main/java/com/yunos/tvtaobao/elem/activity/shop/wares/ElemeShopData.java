/*
 * Keeps one shop page's state in a shared ValuesHelper: the shop menu, the latest cart response
 * and a geohash, plus indexes derived from them. setShopInfo indexes every menu item under the
 * foodId of each of its specs. setCartInfo flattens the cart into a cached list, then walks that
 * index to recompute each linked item's inCartCount and notify observers of the item and its
 * group. Category selection arrives as an RtEnv message and is applied as a single selection
 * across the groups. Searches add their hits as a group at the head of the menu. Call setShopInfo
 * before setCartInfo, because cart counts are only written to items already in the index; the
 * static methods below format prices, cart totals and checkout state for display.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.text.TextUtils;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGeoHashResponse;
import com.yunos.tvtaobao.elem.bo.ElemeInShopSearchHttpResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoResponse;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.bo.entity.CartFoodOperateEntity;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodAttr;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodSpec;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElemeShopData {
    private static final String TAG = ElemeShopData.class.getSimpleName();
    /**
     * Shows at most two decimals and drops trailing zeros, so 12.5 formats as "¥12.5" and 12.0 as
     * "¥12"; every instance shares this one static formatter.
     */
    private static DecimalFormat format = new DecimalFormat("¥#.##");
    /**
     * Shared store through which the page's views reach this object and its listener, search
     * callback, icon URL and cart-change flag.
     */
    private ValuesHelper valuesHelper;
    /**
     * shopId is used by the mtop search and by cart operations, while shopEId is used by the HTTP
     * search and the coupon query, so both must be set for every path to work.
     */
    String shopId;
    String shopEId;
    private ElemeGeoHashResponse geoHash;
    /**
     * Maps a spec's foodId to the menu items that contain a spec with that foodId; cart entries
     * carry the foodId in their id, so this is how a cart line finds its menu item.
     */
    private HashMap<String, List<ElemeShopDetail.Item>> foodIdAndItemMap = new HashMap<>();
    private ElemeShopDetail shopInfo;
    /**
     * Latest cart response; it is replaced whole on each setCartInfo and read directly by the two
     * "exist in cart" checks.
     */
    private ElemeCartClientResponse cartInfo;
    /**
     * Reversed flattened cart (line items, then extras) from the last build; it stays null until
     * the first build, and that null is what makes the first build report "add".
     */
    private List<Object> cachedCartItems;

    /**
     * Registers itself under "elemeShopData" so the static get() can find it, and stores a
     * category-click listener as a Val so that removing the value from the helper also detaches
     * the listener.
     */
    public ElemeShopData(ValuesHelper valuesHelper){
        this.valuesHelper = valuesHelper;
        this.valuesHelper.set("elemeShopData", this);
        this.valuesHelper.setVal("ShopCategoryItemClickEar", new ValuesHelper.Val(new RtBaseEnv.MsgEar(){
            {
                // Instance initializer of the anonymous listener, so it is subscribed to RtEnv as
                // soon as it is created, before setVal stores it.
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                if(msg.name.equals("ShopCategoryItemClick")){
                    // msg.data must be an ItemGroup from this shop's menu, because
                    // selectOnCategory matches by identity; a different payload type throws
                    // ClassCastException here.
                    ElemeShopDetail.ItemGroup itemCategory = (ElemeShopDetail.ItemGroup) msg.data;
                    selectOnCategory(itemCategory);
                }
            }
        }) {
            @Override
            public void onRmv() {
                // get() returns the wrapped listener, which is the same object that subscribed in
                // the initializer above.
                RtEnv.unlisten((RtBaseEnv.MsgEar) get());
            }
        });
    }

    /**
     * Returns null when the helper is null or when no ElemeShopData has been built on it yet.
     */
    public static ElemeShopData get(ValuesHelper valuesHelper){
        return valuesHelper != null ?(ElemeShopData) valuesHelper.get("elemeShopData") : null;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopEId(String shopEId) {
        this.shopEId = shopEId;
    }

    public String getShopId() {
        return shopId;
    }

    public ElemeShopDetail getShopInfo() {
        return shopInfo;
    }

    /**
     * Setting shop info rebuilds the foodId index afresh (the earlier shop info's items leave it)
     * and the parent links.
     */
    public void setShopInfo(ElemeShopDetail si){
        shopInfo = si;
        foodIdAndItemMap.clear();
        // Cart counts are not written to the new items here; they pick them up on the next
        // setCartInfo or search, when applyChanges runs.
        buildQryCache();
    }

    public ElemeCartClientResponse getCartInfo() {
        return cartInfo;
    }

    public void setCartInfo(ElemeCartClientResponse ci){
        cartInfo = ci;
        // Rebuilds the flattened cart and diffs it against the previous one, so calling this twice
        // with the same response leaves item counts unchanged.
        buildCartItemsCache();
    }

    public ElemeGeoHashResponse getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(ElemeGeoHashResponse geoHash) {
        this.geoHash = geoHash;
    }

    /**
     * Does nothing unless the words and the list are both non-empty and the menu already has at
     * least one group. The search group always sits at index 0, and there is at most one, because
     * an existing one at the head is reused.
     */
    public void setSearchResult(String searchWords, List<ElemeShopDetail.Item> list){
        if(!TextUtils.isEmpty(searchWords) && list != null && list.size() > 0) {
            if (shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0) {
                ElemeShopDetail.ItemGroup existSearchResult = shopInfo.menu.itemGroups.get(0);
                if (existSearchResult != null && "searchResult".equals(existSearchResult.groupType)) {
                    existSearchResult.items = list;
                    existSearchResult.description = searchWords;
                    existSearchResult.name = searchWords;
                } else {
                    // A head group of another type is not a search group, so clearing the
                    // reference makes the next check insert a fresh one in front of it.
                    existSearchResult = null;
                }
                if (existSearchResult == null) {
                    ElemeShopDetail.ItemGroup newSearchResult = new ElemeShopDetail.ItemGroup();
                    newSearchResult.items = list;
                    newSearchResult.description = searchWords;
                    newSearchResult.name = searchWords;
                    newSearchResult.groupType = "searchResult";
                    // Inserting at the head shifts every category position by one, so positions
                    // read before the search no longer point at the same groups.
                    shopInfo.menu.itemGroups.add(0, newSearchResult);
                }
                // Links the new hits to their group and appends them to the foodId index again.
                // The cart rebuild that follows then pushes current counts onto them; its
                // cartItemCountChange is "-", because the cart size is the same.
                buildQryCache();
                buildCartItemsCache();
            }
        }
    }

    /**
     * Acts as a single selection matched by identity. Each group whose flag flips is notified, and
     * the broadcast is sent only when the target was not already selected. Example: with A
     * selected, picking B notifies B and A and broadcasts; picking A again changes nothing.
     */
    public void selectOnCategory(ElemeShopDetail.ItemGroup itemGroup){
        if(shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null && itemGroup != null) {
            boolean selectChanged = false;
            for(int i=0; i<shopInfo.menu.itemGroups.size(); i++){
                ElemeShopDetail.ItemGroup tmp = shopInfo.menu.itemGroups.get(i);
                // Compares references, so an equal-looking copy of a group is treated as a
                // different one and ends up deselected.
                if(itemGroup == tmp){
                    if(!tmp.isSelected){
                        selectChanged = true;
                        tmp.isSelected = true;
                        tmp.notifyObservers(null);
                    }
                }else{
                    if(tmp.isSelected){
                        tmp.isSelected = false;
                        tmp.notifyObservers(null);
                    }
                }
            }
            if(selectChanged) {
                RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemSelectChange", null));
            }
        }
    }

    /**
     * The HTTP path searches by shopEId and the user id, and the mtop path searches by shopId. An
     * empty keyword skips the request and reports an error to the callback stored under
     * "searchCallback".
     */
    public void searchInShop(String keyword, final boolean useHttpSearch){
        if(useHttpSearch){
            if(!TextUtils.isEmpty(keyword)){
                ElemeSession.getInstance().httpInShopSearch(shopEId,
                        ElemeSession.getInstance().getElemeUserId(), keyword,
                        new ICallBack<ElemeInShopSearchHttpResponse>() {
                            // This field initializer runs when the callback object is created, so
                            // the search callback is the one registered when the search started,
                            // not the one present when the reply arrives.
                            ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                            @Override
                            public void onSuccess(ElemeInShopSearchHttpResponse rsp) {
                                // An empty or missing hit list leaves the menu unchanged, and
                                // neither onSuccess nor onError of the stored callback is called.
                                if(rsp != null && rsp.itemList != null && !rsp.itemList.isEmpty()) {
                                    // Hits are converted to the shop's own menu items so they
                                    // share inCartCount and observers with the rest of the menu.
                                    setSearchResult(keyword, toMenuItems(rsp.itemList));
                                    if (callBack != null) {
                                        callBack.onSuccess(rsp.itemList);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (callBack != null) {
                                    callBack.onError(throwable);
                                }
                            }
                        });
            }else{
                // Same empty-keyword handling as the mtop branch below: the stored callback, if
                // any, gets a RuntimeException whose message says the search term could not be
                // recognised.
                ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                if (callBack != null) {
                    callBack.onError(new RuntimeException("未能识别搜索词"));
                }
            }
        }else{
            if(!TextUtils.isEmpty(keyword)){
                ElemeSession.getInstance().mtopInShopSearch(shopId, keyword,
                        new ICallBack<List<ElemeShopInfoResponse.ItemCategory.Item>>() {
                            ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                            @Override
                            public void onSuccess(List<ElemeShopInfoResponse.ItemCategory.Item> o) {
                                // setSearchResult ignores a null or empty list, yet onSuccess is
                                // still called here with that raw list.
                                setSearchResult(keyword, toMenuItems(o));
                                if (callBack != null) {
                                    callBack.onSuccess(o);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (callBack != null) {
                                    callBack.onError(throwable);
                                }
                            }
                        });
            }else{
                ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                if (callBack != null) {
                    callBack.onError(new RuntimeException("未能识别搜索词"));
                }
            }

        }
    }

    /**
     * Maps search hits to the menu items they stand for: each hit's skus are looked up by foodId
     * in the menu index, and the first menu item found is taken once.
     */
    private List<ElemeShopDetail.Item> toMenuItems(List<ElemeShopInfoResponse.ItemCategory.Item> hits){
        List<ElemeShopDetail.Item> rtn = new ArrayList<>();
        for(int i=0; hits != null && i<hits.size(); i++){
            List<ElemeShopInfoResponse.ItemCategory.Item.Sku> skuList = hits.get(i).skuList;
            for(int ii=0; skuList != null && ii<skuList.size(); ii++){
                List<ElemeShopDetail.Item> items = getRelativeItems(skuList.get(ii).foodId);
                if(items != null && !items.isEmpty()){
                    // contains() uses the item's equals, so two hits that resolve to the same menu
                    // item yield a single entry.
                    if(!rtn.contains(items.get(0))){
                        rtn.add(items.get(0));
                    }
                    // Stops at the first sku that resolves, so a hit contributes at most one menu
                    // item.
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * Only index 0 is inspected, because setSearchResult always places the search group first.
     */
    public ElemeShopDetail.ItemGroup getSearchResultCategory(){
        if(shopInfo != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0){
            ElemeShopDetail.ItemGroup group = shopInfo.menu.itemGroups.get(0);
            if(group != null && "searchResult".equals(group.groupType)){
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the head group only when its groupType is "4"; a search group at the head hides any
     * such group behind it.
     */
    public ElemeShopDetail.ItemGroup getMustSelectCategory(){
        if(shopInfo != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0){
            ElemeShopDetail.ItemGroup group = shopInfo.menu.itemGroups.get(0);
            if(group != null && "4".equals(group.groupType)){
                return group;
            }
        }
        return null;
    }

    /**
     * Links every group to shopInfo and every item to its group, and indexes each item under the
     * foodId of each of its specs. A rebuild after a search appends to the lists without clearing
     * the map, so a list can hold the same Item more than once; applyChanges collapses repeats
     * through its map key, and findRelativeGoodItem returns the first match.
     */
    private void buildQryCache(){
        if(shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null){
            // The first selected group keeps its flag and any later selected group is cleared, so
            // at most one group stays selected after a rebuild.
            ElemeShopDetail.ItemGroup initSelectCat = null;
            for(int i=0; i<shopInfo.menu.itemGroups.size(); i++) {
                ElemeShopDetail.ItemGroup itemCategory = shopInfo.menu.itemGroups.get(i);
                if(itemCategory != null){
                    if(itemCategory.isSelected && initSelectCat == null){
                        initSelectCat = itemCategory;
                    }else if(initSelectCat != null && itemCategory.isSelected){
                        itemCategory.isSelected = false;
                    }
                    // These parent links let applyChanges notify an item's group when its count
                    // changes.
                    itemCategory.parent = shopInfo;
                    if (itemCategory.items != null) {
                        for (int ii = 0; ii < itemCategory.items.size(); ii++) {
                            ElemeShopDetail.Item item = itemCategory.items.get(ii);
                            item.parent = itemCategory;
                            if(item != null && item.specFoods != null){
                                for(int iii=0; iii<item.specFoods.size(); iii++){
                                    ElemeShopDetail.SpecFood sku = item.specFoods.get(iii);
                                    if(sku != null){
                                        // A missing key returns null, which fails the instanceof
                                        // check, so a new list is started for that foodId.
                                        Object existing = foodIdAndItemMap.get(sku.foodId);
                                        if(existing instanceof List){
                                            ((List)existing).add(item);
                                        }else{
                                            List<ElemeShopDetail.Item> newList = new ArrayList<>();
                                            newList.add(item);
                                            foodIdAndItemMap.put(sku.foodId, newList);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects, without duplicates, every menu item linked to any old or new cart entry id. Each
     * one's inCartCount is then recomputed from the new entries alone. An item that was only in
     * the old cart therefore drops to 0. The item and its group are notified only when the count
     * actually changed.
     */
    private void applyChanges(List<ElemeCartClientResponse.Cart.SubGroupItem> oldCartItems, List<ElemeCartClientResponse.Cart.SubGroupItem> newCartItems){
        if(oldCartItems == null || newCartItems == null){
            return;
        }
        // Used as a set keyed by the Item's equals/hashCode, so an item reached through several
        // cart lines or repeated index entries is recounted once.
        Map<ElemeShopDetail.Item, ElemeShopDetail.Item> relativeItems = new HashMap<>();
        int i,ii;
        for(i=0; i<oldCartItems.size(); i++){
            ElemeCartClientResponse.Cart.SubGroupItem oldItem = oldCartItems.get(i);
            if(oldItem != null){
                List<ElemeShopDetail.Item> tmpList = getRelativeItems(oldItem.id);
                for(ii=0; tmpList != null && ii<tmpList.size(); ii++){
                    ElemeShopDetail.Item tmpItem = tmpList.get(ii);
                    relativeItems.put(tmpItem, tmpItem);
                }
            }
        }
        for(i=0; i<newCartItems.size(); i++){
            ElemeCartClientResponse.Cart.SubGroupItem newItem = newCartItems.get(i);
            if(newItem != null){
                List<ElemeShopDetail.Item> tmpList = getRelativeItems(newItem.id);
                for(ii=0; tmpList != null && ii<tmpList.size(); ii++){
                    ElemeShopDetail.Item tmpItem = tmpList.get(ii);
                    relativeItems.put(tmpItem, tmpItem);
                }
            }
        }
        Iterator<Map.Entry<ElemeShopDetail.Item, ElemeShopDetail.Item>> iterator = relativeItems.entrySet().iterator();
        ElemeShopDetail.Item tmpItem;
        ElemeShopDetail.SpecFood sku;
        ElemeCartClientResponse.Cart.SubGroupItem newItem;
        while(iterator.hasNext()){
            Map.Entry<ElemeShopDetail.Item, ElemeShopDetail.Item> entry = iterator.next();
            tmpItem = entry.getKey();
            // Example: an item with specs of foodId "11" and "12", and new entries "11" x2 and
            // "12" x1, ends with a count of 3.
            int newInCartCount = 0;
            if(tmpItem != null && tmpItem.specFoods != null){
                for(i=0; i<tmpItem.specFoods.size(); i++){
                    sku = tmpItem.specFoods.get(i);
                    if(sku != null){
                        for(ii=0; ii<newCartItems.size(); ii++){
                            newItem = newCartItems.get(ii);
                            // A cart line counts toward an item when its id equals a spec's
                            // foodId; a null foodId becomes the text "null" here instead of
                            // throwing.
                            if(newItem != null && (""+sku.foodId).equals(newItem.id)){
                                newInCartCount += newItem.quantity;
                            }
                        }
                    }
                }
            }
            if(tmpItem.inCartCount != newInCartCount){
                tmpItem.inCartCount = newInCartCount;
                tmpItem.notifyObservers(null);
                // Groups show the summed counts of their items (see getSelectCount), so they need
                // a refresh too.
                if(tmpItem.parent != null) {
                    tmpItem.parent.notifyObservers(null);
                }
            }
        }
    }

    /**
     * Old entries are taken from the previous cache, skipping extras. The new cache is the extras
     * followed by every group's lines, then reversed. Example: extras [E], groups [[A,B],[C]] give
     * [E,A,B,C], stored as [C,B,A,E]. cartItemCountChange compares total sizes, extras included.
     */
    private void buildCartItemsCache(){
        List<ElemeCartClientResponse.Cart.SubGroupItem> newCartItems = new ArrayList<>();
        List<ElemeCartClientResponse.Cart.SubGroupItem> oldCartItems = new ArrayList<>();
        int i;
        for(i=0; cachedCartItems != null && i<cachedCartItems.size(); i++){
            Object tmp = cachedCartItems.get(i);
            if(tmp instanceof ElemeCartClientResponse.Cart.SubGroupItem){
                oldCartItems.add((ElemeCartClientResponse.Cart.SubGroupItem)tmp);
            }
        }
        List<Object> newCachedCartItems = new ArrayList<>();
        // With no cart or no groups the new list is empty, so applyChanges resets to 0 every item
        // that was in the old cart.
        if(cartInfo != null && cartInfo.cart != null && cartInfo.cart.groupObjs != null){
            ArrayList<ElemeCartClientResponse.Cart.ExtraItem> extraItems = cartInfo.cart.extra;
            for (i=0; extraItems != null && i<extraItems.size(); i++){
                ElemeCartClientResponse.Cart.ExtraItem extraItem = extraItems.get(i);
                if(extraItem != null){
                    newCachedCartItems.add(extraItem);
                }
            }
            if(cartInfo.cart.groupObjs != null){
                List<List<ElemeCartClientResponse.Cart.SubGroupItem>> groupList = cartInfo.cart.groupObjs;
                for(i=0; i<groupList.size(); i++){
                    List<ElemeCartClientResponse.Cart.SubGroupItem> subGroup = groupList.get(i);
                    if(subGroup != null){
                        for(int ii=0; ii<subGroup.size(); ii++){
                            ElemeCartClientResponse.Cart.SubGroupItem subGroupItem = subGroup.get(ii);
                            // Null entries are kept in the list; applyChanges skips them.
                            newCartItems.add(subGroupItem);
                        }
                    }
                }
                newCachedCartItems.addAll(newCartItems);
            }
        }
        // Must run before cachedCartItems is replaced, because the old entries were read from it.
        applyChanges(oldCartItems, newCartItems);
        if(newCachedCartItems != null){
            Collections.reverse(newCachedCartItems);
        }
        // Sizes include extras, so a change in extras alone also sets "add" or "reduce".
        if(cachedCartItems != null && newCachedCartItems != null){
            if(cachedCartItems.size() > newCachedCartItems.size()){
                valuesHelper.set("cartItemCountChange", "reduce");
            }else if(cachedCartItems.size() < newCachedCartItems.size()){
                valuesHelper.set("cartItemCountChange", "add");
            }else{
                valuesHelper.set("cartItemCountChange", "-");
            }
        }else if(cachedCartItems == null && newCachedCartItems != null){
            valuesHelper.set("cartItemCountChange", "add");
        }
        cachedCartItems = newCachedCartItems;
    }

    /**
     * The URL is built once from the store logo hash at 300x300 and cached under "shopIconUrl".
     * Later calls return the cached string, and the result is null while the store info is
     * missing.
     */
    public String getShopIconUrl(){
        Object iconUrl = valuesHelper.get("shopIconUrl");
        if(iconUrl instanceof String){
            iconUrl = (String)iconUrl;
        }else{
            if(shopInfo != null){
                if(shopInfo.storeHead != null){
                    if(shopInfo.storeHead.storeInfo != null){
                        String shopIconUrl = ImgHash.buildUrlFromHash(shopInfo.storeHead.storeInfo.storeLogo, 300, 300);
                        valuesHelper.set("shopIconUrl", shopIconUrl);
                        iconUrl = shopIconUrl;
                    }else{
                        iconUrl = null;
                    }
                }else{
                    iconUrl = null;
                }
            }else{
                iconUrl = null;
            }
        }
        return (String) iconUrl;
    }

    /**
     * Returns the menu's live list, not a copy; an empty list is reported as null.
     */
    public List<ElemeShopDetail.ItemGroup> getShopCategoryList(){
        return shopInfo != null && shopInfo.menu != null &&
                shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0 ?
                shopInfo.menu.itemGroups : null;
    }

    /**
     * Returns the first selected group, or group 0 when none is selected, so callers get a
     * category whenever the menu has one.
     */
    public ElemeShopDetail.ItemGroup getCurrSelectedCategory(){
        List<ElemeShopDetail.ItemGroup> list = getShopCategoryList();
        if(list != null){
            for(int i=0; i<list.size(); i++){
                ElemeShopDetail.ItemGroup group = list.get(i);
                if(group != null && group.isSelected){
                    return group;
                }
            }
            if(list.size() > 0){
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the group right after the current one, by identity; for [A,B,C] with B current this
     * gives C, and with C current it gives null.
     */
    public ElemeShopDetail.ItemGroup getNextSelectedCategory(){
        ElemeShopDetail.ItemGroup curr = getCurrSelectedCategory();
        ElemeShopDetail.ItemGroup next = null;
        List<ElemeShopDetail.ItemGroup> list = getShopCategoryList();
        if(curr != null && list != null){
            boolean findCurr = false;
            for(int i=0; i<list.size(); i++){
                ElemeShopDetail.ItemGroup itemCategory = list.get(i);
                if(itemCategory == curr){
                    findCurr = true;
                }else{
                    if(findCurr){
                        next = itemCategory;
                        break;
                    }
                }
            }
        }
        return next;
    }

    /**
     * Matches by identity and returns -1 for a null group or a group that is not in the menu.
     */
    public int getCategoryPos(ElemeShopDetail.ItemGroup itemCategory){
        List<ElemeShopDetail.ItemGroup> list = getShopCategoryList();
        if(itemCategory != null && list != null){
            for(int i=0; i<list.size(); i++){
                ElemeShopDetail.ItemGroup tmp = list.get(i);
                if(tmp == itemCategory){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans backwards from the end, so for [A,B,C] with B current this gives A, and with A current
     * it gives null.
     */
    public ElemeShopDetail.ItemGroup getPrevSelectedCategory(){
        ElemeShopDetail.ItemGroup curr = getCurrSelectedCategory();
        ElemeShopDetail.ItemGroup next = null;
        List<ElemeShopDetail.ItemGroup> list = getShopCategoryList();
        if(curr != null && list != null){
            boolean findCurr = false;
            for(int i=list.size() - 1; i>=0; i--){
                ElemeShopDetail.ItemGroup itemCategory = list.get(i);
                if(itemCategory == curr){
                    findCurr = true;
                }else{
                    if(findCurr){
                        next = itemCategory;
                        break;
                    }
                }
            }
        }
        return next;
    }

    /**
     * Returns 0 both when nothing is selected and when there is no menu, which matches
     * getCurrSelectedCategory falling back to group 0.
     */
    public int getCurrSelectedCategoryPos(){
        List<ElemeShopDetail.ItemGroup> list = getShopCategoryList();
        if(list != null){
            for(int i=0; i<list.size(); i++){
                ElemeShopDetail.ItemGroup itemCategory = list.get(i);
                if(itemCategory != null && itemCategory.isSelected){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Builds a mixed-type list for a goods adapter: shopInfo first as a header, then the current
     * group's items except those with floorType "0", then an end-of-list text when this is the
     * last category. Example: for groups [A,B] with B current, the list is [shopInfo, B's items,
     * end text].
     */
    public List<Object> getCurrSelectCategoryGoodsList(){
        List<Object> list;
        ElemeShopDetail.ItemGroup itemCategory = getCurrSelectedCategory();
        if(itemCategory != null){
            list = new ArrayList<>();
            list.add(shopInfo);

            for(ElemeShopDetail.Item item : itemCategory.items){
                if(!"0".equals(item.floorType)){
                    list.add(item);
                }
            }
            if(getShopCategoryList() != null){
                int pos = getCategoryPos(itemCategory);
                if(pos == (getShopCategoryList().size() - 1)){
                    list.add("没有更多商品啦...");
                }
            }
        }else{
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Returns the live index list or null; a foodId shared by several items returns all of them,
     * and after a search the same item can appear more than once.
     */
    public List<ElemeShopDetail.Item> getRelativeItems(String foodId){
        return foodIdAndItemMap.get(foodId);
    }

    /**
     * Builds the cache lazily, which also sets cartItemCountChange on that first call.
     */
    public List<Object> getCartItemList(){
        if(cachedCartItems == null){
            buildCartItemsCache();
        }
        return cachedCartItems;
    }

    /**
     * Looks up the cart line's id as a foodId, then returns the first candidate that has a spec
     * whose skuId equals the line's skuId, so same-food lines with different skus resolve
     * separately.
     */
    public ElemeShopDetail.Item findRelativeGoodItem(ElemeCartClientResponse.Cart.SubGroupItem item){
        if(item != null){
            List<ElemeShopDetail.Item> list = getRelativeItems(item.id);
            for(int i=0; list != null && i<list.size(); i++){
                ElemeShopDetail.Item goodItem = list.get(i);
                if(goodItem != null && goodItem.specFoods != null){
                    for(int ii=0; ii<goodItem.specFoods.size(); ii++){
                        ElemeShopDetail.SpecFood sku = goodItem.specFoods.get(ii);
                        if(sku != null && sku.skuId != null && sku.skuId.equals(item.skuId)){
                            return goodItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins spec values, then attribute values, with commas: specs ["Large"] and attrs ["Spicy"]
     * give "Large,Spicy". A null value appends as "null", and a line with neither gives "".
     */
    public String getSkuStr(ElemeCartClientResponse.Cart.SubGroupItem item){
        if(item != null){
            List<String> strList = new ArrayList<>();
            if(item.newSpecs != null){
                for(int i=0; i<item.newSpecs.size(); i++){
                    CommonFoodSpec specItem = item.newSpecs.get(i);
                    if(specItem != null){
                        String val = specItem.value;
                        strList.add(val);
                    }
                }
            }
            if(item.attrs != null){
                for(int i=0; i<item.attrs.size(); i++){
                    CommonFoodAttr specItem = item.attrs.get(i);
                    if(specItem != null){
                        String val = specItem.value;
                        strList.add(val);
                    }
                }
            }
            if(!strList.isEmpty()){
                StringBuffer rtn = new StringBuffer();
                for(int i=0; i<strList.size(); i++){
                    rtn.append(strList.get(i));
                    if(i != strList.size() - 1){
                        rtn.append(",");
                    }
                }
                return rtn.toString();
            }
        }
        return "";
    }

    /**
     * Returns true as soon as any non-null coupon info is found, and false when the chain down to
     * storeCouponInfos is missing or holds only nulls.
     */
    public boolean isCouponActivityExist(){
        if(shopInfo != null){
            if(shopInfo.storeHead != null){
                if(shopInfo.storeHead.storePromotionInfo != null){
                    if(shopInfo.storeHead.storePromotionInfo.storeCouponInfos != null){
                        for(int i=0; i<shopInfo.storeHead.storePromotionInfo.storeCouponInfos.size(); i++){
                            ElemeShopDetail.StoreCouponInfo couponInfo = shopInfo.storeHead.storePromotionInfo.storeCouponInfos.get(i);
                            if(couponInfo != null){
                                if("401".equals(couponInfo.type)){
                                    return true;
                                }else{
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts cart lines whose skuId matches any spec of the item. Exactly one match gives code 0
     * with that line, so the line can be removed directly. Zero matches, several matches (for
     * example the same sku with two attribute choices), or no cart cache give -1 with null.
     */
    public Result<ElemeCartClientResponse.Cart.SubGroupItem> isOkToFastDelete(ElemeShopDetail.Item item){
        if(cachedCartItems != null){
            int againstCount = 0;
            ElemeCartClientResponse.Cart.SubGroupItem findItem = null;
            for(int i=0; i<cachedCartItems.size(); i++){
                Object tmp = cachedCartItems.get(i);
                if(tmp instanceof ElemeCartClientResponse.Cart.SubGroupItem){
                    ElemeCartClientResponse.Cart.SubGroupItem cartItem = (ElemeCartClientResponse.Cart.SubGroupItem)tmp;
                    for(int ii=0; item.specFoods != null && ii<item.specFoods.size(); ii++){
                        ElemeShopDetail.SpecFood sku = item.specFoods.get(ii);
                        if(sku != null && sku.skuId != null && sku.skuId.equals(cartItem.skuId)){
                            findItem = cartItem;
                            againstCount ++;
                        }
                    }
                }
            }

            if(againstCount == 1){
                return new Result<>(0, findItem);
            }
        }
        return new Result<>(-1, null);
    }

    /**
     * The cart id for this item and sku comes from CartFoodOperateEntity.from and is compared with
     * every line in every group; cartOperate passes the result to the session.
     */
    public boolean isAddingGoodItemExistInCart(ElemeShopDetail.Item item, ItemSku sku){
        if(item != null && cartInfo != null){
            CartFoodOperateEntity entity = CartFoodOperateEntity.from(item, sku, null);
            if(cartInfo.cart != null && cartInfo.cart.groupObjs != null && entity != null) {
                for(int i=0; i<cartInfo.cart.groupObjs.size(); i++){
                    List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupItems = cartInfo.cart.groupObjs.get(i);
                    if(subGroupItems != null){
                        for(int ii=0; ii<subGroupItems.size(); ii++){
                            ElemeCartClientResponse.Cart.SubGroupItem cartItem = subGroupItems.get(ii);
                            if(cartItem != null && cartItem.id.equals(entity.id)){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as above, with the id built from the sku alone.
     */
    public boolean isAddingSkuExistInCart(ItemSku item){
        if(item != null && cartInfo != null){
            CartFoodOperateEntity entity = CartFoodOperateEntity.from(null, item, null);
            if(cartInfo.cart != null && cartInfo.cart.groupObjs != null && entity != null) {
                for(int i=0; i<cartInfo.cart.groupObjs.size(); i++){
                    List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupItems = cartInfo.cart.groupObjs.get(i);
                    if(subGroupItems != null){
                        for(int ii=0; ii<subGroupItems.size(); ii++){
                            ElemeCartClientResponse.Cart.SubGroupItem cartItem = subGroupItems.get(ii);
                            if(cartItem != null && cartItem.id.equals(entity.id)){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A stock that parses to exactly 0 counts as sold out. A missing or non-numeric stock, or no
     * sku found, counts as available. Menu items get their sku from findSelectSku and cart lines
     * from findRelativeSku.
     */
    public boolean isSaleOut(Object o){
        ElemeShopDetail.SpecFood sku;
        ElemeShopDetail.Item item;
        ElemeCartClientResponse.Cart.SubGroupItem subItem;
        try {
            if (o instanceof ElemeShopDetail.Item) {
                item = (ElemeShopDetail.Item) o;
                sku = findSelectSku(item);
                if (sku != null) {
                    int s;
                    try {
                        s = Integer.parseInt(sku.stock);
                        if (s == 0) {
                            return true;
                        }
                    } catch (Throwable e) {

                    }
                }
            }else if (o instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                subItem = (ElemeCartClientResponse.Cart.SubGroupItem) o;
                sku = findRelativeSku(subItem);
                if (sku != null) {
                    int s;
                    try {
                        s = Integer.parseInt(sku.stock);
                        if (s == 0) {
                            return true;
                        }
                    } catch (Throwable e) {

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean isShowSkuPromotionStockTip(Object o){
        return false;
    }

    /**
     * Resolves the cart line to its menu item first, then returns that item's spec with the same
     * skuId.
     */
    public ElemeShopDetail.SpecFood findRelativeSku(ElemeCartClientResponse.Cart.SubGroupItem item){
        if(item != null){
            ElemeShopDetail.Item goodItem = findRelativeGoodItem(item);
            if(goodItem != null && goodItem.specFoods != null){
                for(int i=0; i<goodItem.specFoods.size(); i++){
                    ElemeShopDetail.SpecFood food = goodItem.specFoods.get(i);
                    if(food != null && food.skuId != null && food.skuId.equals(item.skuId)){
                        return food;
                    }
                }
            }
        }
        return null;
    }

    public ElemeShopDetail.SpecFood findSelectSku(ElemeShopDetail.Item item){
        return null;
    }

    /**
     * Builds the cart cache if needed and joins the ids of the cart lines, skipping extras, with a
     * trailing comma, for example "11,12,"; an empty cart gives "".
     */
    public String getCartFoodIds(){
        List<Object> items = getCartItemList();
        StringBuffer rtn = new StringBuffer();
        if(items != null){
            for(int i=0; i<items.size(); i++){
                Object item = items.get(i);
                if(item instanceof ElemeCartClientResponse.Cart.SubGroupItem){
                    rtn.append(((ElemeCartClientResponse.Cart.SubGroupItem)item).id);
                    rtn.append(",");
                }
            }
        }
        return rtn.toString();
    }

    /**
     * Runs only after shop info is loaded, and passes the session whether this item/sku is already
     * in the cart. The response is not stored here; the caller's callback receives it and must
     * pass it to setCartInfo for counts to update.
     */
    public void cartOperate(final ElemeCartClientRequest.OperateType operateType, final ElemeShopDetail.Item item, final ItemSku sku, final ElemeCartClientResponse.Cart.SubGroupItem cartItem, final ICallBack<ElemeCartClientResponse> iCallBack){
        if(shopInfo != null) {
            ElemeSession.getInstance().operateCart(shopId,
                    ElemeSession.getInstance().getElemeUserId(),
                    operateType, item, sku, cartItem,
                    isAddingGoodItemExistInCart(item, sku), new ICallBack<ElemeCartClientResponse>() {
                        @Override
                        public void onSuccess(ElemeCartClientResponse o) {
                            ZpLogger.i(TAG, "购物车操作成功");
                            if(iCallBack != null){
                                iCallBack.onSuccess(o);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ZpLogger.i(TAG, throwable.getMessage());
                            if(iCallBack != null){
                                iCallBack.onError(throwable);
                            }
                        }
                    });
        }else{
            ZpLogger.i(TAG, "cartOperate didn't run cause geoHash is nulll");
        }
    }

    /**
     * Without shop info the request is skipped and the callback is never called.
     */
    public void qryShopCoupon(ICallBack callBack){
        if(shopInfo != null){
            ElemeSession.getInstance().qryShopCoupon(shopEId,
                    callBack);
        }
    }

    /**
     * The store id comes from the loaded shop info, so storeHead and storeInfo must be present
     * when shop info is set.
     */
    public void receiptShopCoupon(ActivityItem activityItem, ICallBack callBack){
        if(shopInfo != null){
            ElemeSession.getInstance().receiptCoupon(activityItem,
                    shopInfo.storeHead.storeInfo.storeId,
                    callBack);
        }
    }

    //======================= Util Method =====================
    public static String getGoodImgUrl(ElemeShopDetail.Item item){
        // Images use a fixed 300x300 size; a null item gives null, and a null hash is still passed
        // to ImgHash.
        String s = null;
        if(item != null){
            String imgHash = null;
            if(item.imageHash != null){
                imgHash = item.imageHash;
            }
            s = ImgHash.buildUrlFromHash(imgHash, 300, 300);
        }

        return s;
    }

    /**
     * A spec's price is returned unformatted; a null spec gives "--", because fenToYuan cannot
     * parse "--".
     */
    public static String getSelectSkuPrice(ElemeShopDetail.SpecFood specFood){
        return specFood != null ? specFood.price : fenToYuan("--");
    }

    /**
     * Treats the input as a whole number of fen: "1250" gives "¥ 12.50". A null or non-integer
     * input gives "--".
     */
    public static String fenToYuan(String fenStr){
        String rtn = "--";
        try{
            int fen = Integer.parseInt(fenStr);
            float yuan = (float)fen * 1.0f / 100;
            rtn = String.format("¥ %.2f", yuan);
        }catch (Throwable e){

        }
        return rtn;
    }

    /**
     * "checkout" shows the button text, "forbidden" shows the reason text when a reason exists,
     * and any other action, or no button, gives "".
     */
    public static String getActionBtnTxt(ElemeCartClientResponse cartClientResponse){
        if(cartClientResponse != null && cartClientResponse.checkoutButtonV2 != null){
            if("checkout".equals(
                    cartClientResponse.checkoutButtonV2.action)){
                return cartClientResponse.checkoutButtonV2.text;
            }else if("forbidden"
                    .equals(cartClientResponse.checkoutButtonV2.action) &&
                    cartClientResponse.checkoutButtonV2.forbiddenReason != null){
                return cartClientResponse.checkoutButtonV2.forbiddenReason.content;
            }
        }
        return "";
    }

    public static boolean isOkToCheckOut(ElemeCartClientResponse cartClientResponse){
        if(cartClientResponse != null && cartClientResponse.checkoutButtonV2 != null &&
                "checkout".
                        equals(cartClientResponse.checkoutButtonV2.action)){
            return true;
        }
        return false;
    }

    /**
     * Returns the reason whatever the action is, and "" when any link in the chain is missing.
     */
    public static String getCheckOutForbiddenReason(ElemeCartClientResponse cartClientResponse){
        return (cartClientResponse != null && cartClientResponse.checkoutButtonV2 != null && cartClientResponse.checkoutButtonV2.forbiddenReason != null) ?
                cartClientResponse.checkoutButtonV2.forbiddenReason.content : "";
    }

    /**
     * Prefers nextOpenTime. Otherwise it picks the first serving time later than now, or
     * tomorrow's first slot, inside a delivery-booking message. Example: slots ["10:30","17:00"]
     * at 12:05 give 17:00, and at 18:00 give tomorrow 10:30. It returns null when neither source
     * is present.
     */
    public static String getBookTime(ElemeShopDetail shopInfoResponse){
        String bgnTime = null;
        if(shopInfoResponse.storeHead.storeInfo != null && shopInfoResponse.storeHead.storeInfo.storeBusiness != null){
            bgnTime = shopInfoResponse.storeHead.storeInfo.storeBusiness.nextOpenTime;
        }
        if(TextUtils.isEmpty(bgnTime)){
            if(shopInfoResponse.storeHead.storeInfo != null && shopInfoResponse.storeHead.storeInfo.storeBusiness != null){
                if(shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime != null){
                    if(shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.size() > 0){
                        try {
                            String nowTime = new SimpleDateFormat("HH:mm").format(new Date());
                            String nextBookTime = null;
                            for (int i = 0; i < shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.size(); i++) {
                                String time = shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.get(i);
                                // Plain string comparison, which orders correctly only because
                                // both sides are zero-padded 24-hour "HH:mm".
                                if (time.compareTo(nowTime) > 0) {
                                    nextBookTime = time;
                                }
                                if (nextBookTime != null) {
                                    break;
                                }
                            }
                            if (nextBookTime == null) {
                                nextBookTime = "明天" + shopInfoResponse.storeHead.storeInfo.storeBusiness.servingTime.get(0);
                            }
                            bgnTime = "接受预定，预计" + nextBookTime + "开始配送";
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bgnTime;
    }

    /**
     * Returns true when any forbidden-reason type reads as "2"; ""+tmp makes both the number 2 and
     * the text "2" match.
     */
    public static boolean isQueShaoBiXuan(ElemeCartClientResponse cartClientResponse){
        if(cartClientResponse != null &&
                cartClientResponse.checkoutButtonV2 != null &&
                cartClientResponse.checkoutButtonV2.forbiddenReason != null &&
                cartClientResponse.checkoutButtonV2.forbiddenReason.types != null){
            for(int i=0; i<cartClientResponse.checkoutButtonV2.forbiddenReason.types.size(); i++){
                Object tmp = cartClientResponse.checkoutButtonV2.forbiddenReason.types.get(i);
                if((""+tmp).equals("2")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first group is checked: the cart counts as empty when there are no groups or that
     * group is empty; instanceof doubles as the null check.
     */
    public static boolean isCartEmpty(ElemeCartClientResponse cartClientResponse){
        if(cartClientResponse != null && cartClientResponse.cart != null &&
                (cartClientResponse.cart.groupObjs instanceof List) && cartClientResponse.cart.groupObjs.size() > 0){
            List<ElemeCartClientResponse.Cart.SubGroupItem> tmp = cartClientResponse.cart.groupObjs.get(0);
            if(tmp instanceof List && tmp.size() > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Sums inCartCount over the group's items, which applyChanges keeps current, so this is the
     * group's badge count.
     */
    public static int getSelectCount(ElemeShopDetail.ItemGroup itemCategory){
        int i = 0;
        if(itemCategory != null && itemCategory.items != null){
            for(int ii=0; ii<itemCategory.items.size(); ii++){
                ElemeShopDetail.Item item = itemCategory.items.get(ii);
                if(item != null){
                    i += item.inCartCount;
                }
            }
        }
        return i;
    }

    /**
     * Multiple specs are signalled only by the purchase button's needMultiSpecs being "1", not by
     * the number of specFoods.
     */
    public static boolean hasMultipleSpecFoods(ElemeShopDetail.Item item){
        return item != null && item.purchaseButton != null && "1".equals(item.purchaseButton.needMultiSpecs);
    }

    /**
     * Returns the lowest spec price, adding the " 起" suffix once a second priced spec is seen.
     * Example: prices "12" and "9.5" give "¥9.5 起", and a single "12" gives "¥12". Specs with null
     * price are skipped, and a non-numeric price throws NumberFormatException.
     */
    public static String getPriceStr(ElemeShopDetail.Item item){
        double minPrice = -1;
        boolean needQi = false;
        if(item != null && item.specFoods != null){
            for(int i=0; i<item.specFoods.size(); i++){
                ElemeShopDetail.SpecFood sku = item.specFoods.get(i);
                if(sku != null){
                    if(sku.price != null && minPrice == -1){
                        double price = Double.valueOf(sku.price);
                        minPrice = price;
                    }else{
                        if(sku.price != null){
                            double price = Double.valueOf(sku.price);
                            if(minPrice > price){
                                minPrice = price;
                            }
                            needQi = true;
                        }
                    }
                }
            }
        }
        if(minPrice >= 0){
            String s = format.format(minPrice);
            if(needQi){
                s += " 起";
            }
            return s;
        }
        return "";
    }

    /**
     * Like getPriceStr but over original prices, and with no suffix; "" when no spec has one.
     */
    public static String getOriPriceStr(ElemeShopDetail.Item item){
        double minPrice = -1;
        if(item != null && item.specFoods != null){
            for(int i=0; i<item.specFoods.size(); i++){
                ElemeShopDetail.SpecFood sku = item.specFoods.get(i);
                if(sku != null && sku.originalPrice != null){
                    double price = Double.valueOf(sku.originalPrice);
                    if(minPrice == -1){
                        minPrice = price;
                    }else if(minPrice > price){
                        minPrice = price;
                    }
                }
            }
        }
        if(minPrice >= 0){
            return format.format(minPrice);
        }
        return "";
    }

    /**
     * Each sku whose price differs from its original price adds price*10/original, its discount in
     * tenths: 800 against 1000 gives 8.0, shown as "8折". Several such skus show the lowest with
     * "折起". Prices must be whole-number strings; a parse failure keeps only the ratios collected
     * before it.
     */
    public static String getPriceOffStr(ElemeShopInfoResponse.ItemCategory.Item item){
        if(item != null && item.skuList != null){
            List<Float> list = new ArrayList<>();
            try {
                for (int i = 0; i < item.skuList.size(); i++) {
                    ElemeShopInfoResponse.ItemCategory.Item.Sku sku = item.skuList.get(i);
                    if (sku != null) {
                        String oriPrice = sku.originalPrice;
                        String price = sku.price;
                        int oriP = Integer.parseInt(oriPrice);
                        int pp = Integer.parseInt(price);
                        if (oriP != pp) {
                            float fp = ((float) pp) * 10 / ((float) oriP);
                            list.add(fp);
                        }
                    }
                }
            }catch (Throwable e){

            }
            if(list.size() == 1){
                return nicePriceStr(String.format("%.1f", list.get(0))) + "折";
            }else{
                float min = 100;
                for(int i=0; i<list.size(); i++){
                    if(list.get(i) < min){
                        min = list.get(i);
                    }
                }
                // 100 is the starting value, so it still being 100 means no discounted sku was
                // found and "" is returned.
                if(min != 100){
                    return nicePriceStr(String.format("%.1f", min)) + "折起";
                }
            }
        }
        return "";
    }

    /**
     * Picks one label in priority order: limited-activity text, then the super-member label, then
     * the shop-member label, then the new-customer tag; "" when none applies.
     */
    public static String getActivityTxt(ElemeShopInfoResponse.ItemCategory.Item item){
        if(item != null && item.activity != null) {
            if (item.activity.limitedActivity != null &&
                    !TextUtils.isEmpty(item.activity.limitedActivity.text)) {
                return item.activity.limitedActivity.text;
            } else if (item.activity.mustSuperVip) {
                return "超级会员专享";
            } else if (item.activity.mustShopVip) {
                return "店铺会员专享";
            } else if (!TextUtils.isEmpty(item.activity.newCustomerTag)) {
                return item.activity.newCustomerTag;
            }
        }
        return "";
    }

    public static String getActivityConditionTxt(ElemeShopInfoResponse.ItemCategory.Item item){
        if(item != null && item.activity != null && item.activity.limitedActivity != null){
            if(!TextUtils.isEmpty(item.activity.limitedActivity.conditionText)){
                return item.activity.limitedActivity.conditionText;
            }
        }
        return "";
    }

    public static String getActivityAddCartToast(ElemeShopDetail.Item item){
        return "";
    }

    /**
     * Prefers totalPrice over price, prefixes "¥ " and trims trailing zeros; a line with neither
     * gives null.
     */
    public static String getTotalPriceStr(ElemeCartClientResponse.Cart.SubGroupItem item){
        String s = null;
        if(item != null){
            String rtn = null;
            if(item.totalPrice != null){
                rtn = "¥ " + item.totalPrice;
            }else if(item.price != null){
                rtn = "¥ " + item.price;
            }
            s = nicePriceStr(rtn);
        }
        return s;
    }

    /**
     * Adds the discount back onto totalPrice: total "20.00" and discount "5" give "¥ 25". Returns
     * null when the discount is empty or either value fails to parse.
     */
    public static String getTotalPriceStrAfterDiscount(ElemeCartClientResponse.Cart.SubGroupItem item){
        if(item != null && !TextUtils.isEmpty(item.totalDiscountAmount)){
            try {
                float tda = Float.parseFloat(item.totalDiscountAmount);
                float tp = Float.parseFloat(item.totalPrice);
                float atda = tp + tda;
                return nicePriceStr(String.format("¥ %.2f", atda));
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only for text containing a dot: strips up to two trailing zeros, then a bare trailing dot.
     * "¥ 12.50" becomes "¥ 12.5", "¥ 12.00" becomes "¥ 12", and "100" is untouched.
     */
    public static String nicePriceStr(String priceStr){
        String rtn = priceStr;
        if(rtn != null){
            try {
                if (rtn.contains(".")) {
                    if (rtn.endsWith("0")) {
                        rtn = rtn.substring(0, rtn.length() - 1);
                    }
                    if(rtn.endsWith("0")){
                        rtn = rtn.substring(0, rtn.length() - 1);
                    }
                    if(rtn.endsWith(".")){
                        rtn = rtn.substring(0, rtn.length() - 1);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return rtn;
    }

    /**
     * Single selection among the detail's siblings, matched by identity; every sibling is
     * notified, changed or not, with itself as the argument.
     */
    public static void selectSpec(ElemeShopInfoResponse.ItemCategory.Item.SkuState.Detail detail){
        if(detail != null && detail.parent != null && detail.parent.details != null){
            for(int i=0; i<detail.parent.details.size(); i++){
                ElemeShopInfoResponse.ItemCategory.Item.SkuState.Detail tmp = detail.parent.details.get(i);
                if(tmp != null){
                    if(tmp == detail) {
                        tmp.selected = true;
                    }else{
                        tmp.selected = false;
                    }
                    tmp.notifyObservers(tmp);
                }
            }
        }
    }

    public static void selectAttr(ItemSku.Detail detail){

    }

    /**
     * A negative total is shown as "¥ 0"; a total that fails to parse is left as it is, and
     * "25.50" gives "¥ 25.5".
     */
    public static String getCartTotal(ElemeCartClientResponse cartClientResponse){
        String rtn = null;
        if(cartClientResponse != null) {
            rtn = cartClientResponse.cart.total;
            try{
                if(Float.parseFloat(rtn) < 0.0f){
                    rtn = "0";
                }

            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return nicePriceStr("¥ " + rtn);
    }

    /**
     * Same handling as getCartTotal, applied to the cart's original total.
     */
    public static String getCartOriginTotal(ElemeCartClientResponse cartClientResponse){
        String rtn = null;
        if(cartClientResponse != null) {
            rtn = cartClientResponse.cart.originalTotal;
            try{
                if(Float.parseFloat(rtn) < 0.0f){
                    rtn = "0";
                }

            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return nicePriceStr("¥ " + rtn);
    }

    /**
     * Returns a new list without nulls and without items whose status is "3" or "4"; a null input
     * gives an empty list.
     */
    public static List<ActivityItem> filterInvalid(List<ActivityItem> list){
        List<ActivityItem> rtn = new ArrayList<>();
        if(list != null){
            for(int i=0; i<list.size(); i++){
                ActivityItem item = list.get(i);
                if(item != null && !"3".equals(item.status) && !"4".equals(item.status)){
                    rtn.add(item);
                }
            }
        }
        return rtn;
    }
    //======================= End Util Method =====================

    public static class Result<T>{
        /**
         * 0 means success, the only value isOk accepts; isOkToFastDelete uses -1 for every other
         * outcome.
         */
        public int rtnCode;
        public T rtnObj;

        public boolean isOk(){
            return rtnCode == 0;
        }

        public Result(int rtnCode, T rtnObj) {
            this.rtnCode = rtnCode;
            this.rtnObj = rtnObj;
        }
    }
}
