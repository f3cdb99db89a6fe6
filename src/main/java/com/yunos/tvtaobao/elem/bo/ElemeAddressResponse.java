/*
 * Result of ElemeAddressRequest: three address lists, each null when the reply lacked that array.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;

import java.util.List;

public class ElemeAddressResponse {

    public List<ElemeAddress> addressList;
    public List<ElemeAddress> deliverableAddressList;
    public List<ElemeAddress> undeliverableAddressList;

}
