/*
 * Maps a category entry, with its sub-categories, from JSON into plain fields, either by fastjson
 * through the annotations or by hand through createFromJson. The hand-written path reads every
 * scalar with optString, so a missing key gives an empty string, while a missing list leaves the
 * list field null.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fastjson annotations and createFromJson both map "iconUrl" onto garvotraIcon.
 */
public class CategoryItem implements Serializable{
    /**
     * The annotation names match the field names except for iconUrl, which fills garvotraIcon.
     */
    @JSONField(name = "iconHash")
    public String iconHash;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "count")
    public String count;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "iconUrl")
    public String garvotraIcon; //GarvoTra 提供的icon
    @JSONField(name = "subCategoryList")
    public List<SubCategory> subCategoryList;

    /**
     * A subCategoryList that is present but empty gives an empty list, while a missing one leaves
     * the field null.
     */
    public static CategoryItem createFromJson(JSONObject jsonObject){
        CategoryItem categoryItem = new CategoryItem();
        categoryItem.iconHash = jsonObject.optString("iconHash");
        categoryItem.id = jsonObject.optString("id");
        categoryItem.count = jsonObject.optString("count");
        categoryItem.name = jsonObject.optString("name");
        categoryItem.garvotraIcon = jsonObject.optString("iconUrl");

        JSONArray array = jsonObject.optJSONArray("subCategoryList");
        if (array == null){
            return categoryItem;
        }
        categoryItem.subCategoryList = new ArrayList<SubCategory>();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (array.optJSONObject(i) == null){
                continue;
            }
            SubCategory category = SubCategory.createFromJson(array.optJSONObject(i));
            categoryItem.subCategoryList.add(category);
        }
        return categoryItem;
    }

    /**
     * Without annotations, fastjson maps these fields by their own names.
     */
    public static class SubCategory {
        public String id;
        public String level;
        public String count;
        public String name;
        public List<String> subIds;

        public static SubCategory createFromJson(JSONObject jsonObject){
            SubCategory subCategory = new SubCategory();
            subCategory.id = jsonObject.optString("id");
            subCategory.level = jsonObject.optString("level");
            subCategory.count = jsonObject.optString("count");
            subCategory.name = jsonObject.optString("name");

            // A missing subIds leaves the list null; a present one is copied entry by entry as
            // text.
            JSONArray array = jsonObject.optJSONArray("subIds");
            if (array == null){
                return subCategory;
            }
            subCategory.subIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String subId = array.optString(i);
                if (subId == null){
                    continue;
                }
                subCategory.subIds.add(subId);
            }
            return subCategory;
        }
    }
}
