/*
 * Mutable holder for one package operation: a package id, quantity and step, plus a list of
 * CartFoodOperateEntity entries.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import java.util.List;

public class CartPackageOperateEntity {
    public String package_id;
    public int quantity;
    public int step;
    public List<CartFoodOperateEntity> entities;
}
