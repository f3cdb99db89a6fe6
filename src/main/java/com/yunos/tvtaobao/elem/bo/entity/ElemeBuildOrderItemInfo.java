/*
 * Declares an empty entity type that holds no state.
 */
package com.yunos.tvtaobao.elem.bo.entity;

/**
 * Only the implicit no-argument constructor exists.
 */
public class ElemeBuildOrderItemInfo {
}
