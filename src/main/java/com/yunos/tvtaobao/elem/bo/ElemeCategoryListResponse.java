/*
 * Holds a list of category items as a plain public field.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;

import java.util.List;

public class ElemeCategoryListResponse {

    public List<CategoryItem> categoryItemList;
}
