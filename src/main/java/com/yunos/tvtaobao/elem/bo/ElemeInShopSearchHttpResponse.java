/*
 * Holds search results as a list of the item type nested in ElemeShopInfoResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import java.util.List;

public class ElemeInShopSearchHttpResponse {

    public List<ElemeShopInfoResponse.ItemCategory.Item> itemList;
}
