/*
 * Builds a cart request. The constructor adds the user, restaurant, source, business type and
 * coordinates as request params. operate then adds either an empty-cart action, or a one-entry
 * list of item operations whose step is positive for adding and negative for removing. A query
 * adds nothing beyond the constructor's params. The reply is reparsed by fastjson into
 * ElemeCartClientResponse, whose SubGroupItem lines callers pass back into operate as cartItem.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.CartFoodOperateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *	购物车操作
 */
public class ElemeCartClientRequest extends BaseMtopRequest {
	//购物车动作枚举
	public enum OperateType {qry, add, reduce, clr};

     private String user_id;
     private String geohash;
     private String restaurant_id;
     /**
      * Holds the JSON text last sent as operatingEntities.
      */
     private String operating_data;
     private List<Object> extra_action;

     //商品操作项列表
     public List<CartFoodOperateEntity> operateEntities = new ArrayList<CartFoodOperateEntity>();

    public ElemeCartClientRequest(String userId, String restaurantId, String latitude, String longitude) {
    	this.user_id = userId;
        this.geohash = geohash;
        this.restaurant_id = restaurantId;

        //初始化一些必要信息
        addParams("userId", user_id);
        addParams("comeFrom", "mini_app");
        addParams("restaurantId", restaurant_id);
        addParams("businessType", "0");
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    /**
     * cartItem is the cart line for the chosen spec when known. When it is null, the food's
     * inCartCount is used instead, and only in that case does isAddingGoodItemExistInCart matter.
     */
    public void operate(OperateType opType, ElemeShopDetail.Item food, ItemSku sku, ElemeCartClientResponse.Cart.SubGroupItem cartItem, boolean isAddingGoodItemExistInCart) {
    	if (opType != OperateType.qry) {
    		if (opType == OperateType.clr) {
    			extra_action = new ArrayList<Object>();
                extra_action.add("empty");
                // Sends extraAction as the JSON array ["empty"].
                addParams("extraAction", JSON.toJSONString(extra_action));
    		} else if(opType == OperateType.add || opType == OperateType.reduce){

    			//每次只加一种商品至购物车,构造一个Entity就可以了.
    			operateEntities = new ArrayList<CartFoodOperateEntity>();
    			// If from returns null, no entry is added and operatingEntities is still sent, as
    			// "[]".
    			CartFoodOperateEntity entity = CartFoodOperateEntity.from(food, sku, cartItem);
                  
    			if (entity != null) {
    				
    				if(opType == OperateType.add){
    					
    					//获取商品中设置的最小加步长
    					int lStep = 0;
    					if(food!=null && food.purchaseButton!=null && food.purchaseButton.commodityDict!=null && food.purchaseButton.commodityDict.step!=null){
    						try{
    							// Non-numeric step text leaves lStep at 0 through the swallowed
    							// exception, and the check below then turns it into 1.
    							lStep = Integer.parseInt(food.purchaseButton.commodityDict.step);
    						}catch(Exception e){
    						}
    					}
    					if(lStep<=0){
    						lStep = 1;
    					}
    					
    					if(cartItem!=null){
    						
    						//此规格商品的购物车里面的数量已经满足最小步长的话,默认一次加一个
        					if(cartItem.quantity >= lStep){
        						entity.step = 1;
        					//否则一次加多个		
        					}else{
        						entity.step = lStep;
        					}
        					
    					}else{
    						
    						//此商品的购物车里面的数量已经满足最小步长的话,默认一次加一个(这里是处理有多种规格时需特殊处理)
        					if(food.inCartCount >= lStep){
        						// When the food already meets the minimum but the spec being added
        						// is not yet in the cart, the new spec still gets the full minimum
        						// step.
        						if(!isAddingGoodItemExistInCart){
        							entity.step = lStep;
        						}else{
        							entity.step = 1;
        						}
        					}else{
        						entity.step = lStep;
        					}
       						
    					}
    					

    				} else if (opType == OperateType.reduce) {
    					
    					//获取商品中设置的最小加步长
    					int lStep = 0;
    					if(food!=null && food.purchaseButton!=null && food.purchaseButton.commodityDict!=null && food.purchaseButton.commodityDict.step!=null){
    						try{
    							lStep = Integer.parseInt(food.purchaseButton.commodityDict.step);
    						}catch(Exception e){
    						}
    					}
    					if(lStep<=0){
    						lStep = 1;
    					}
    					
    					if(cartItem!=null){
    						
    						//此规格商品的购物车里面的数量不超过最小步长的话,一次全部减掉
        					if(cartItem.quantity <= lStep){
        						entity.step = cartItem.quantity*-1;
        					//否则一次减一个		
        					}else{
        						entity.step = -1;
        					}
        					
    					}else{
    						
    						//此商品的购物车里面的数量不超过最小步长的话,一次全部减掉,否则一次减一个
        					if(food.inCartCount <= lStep){
        						entity.step = food.inCartCount*-1;
        					}else{
        						entity.step = -1;
        					}
    					}
    	                  
    				} else {
    					throw new RuntimeException("Why did this happen ?");
    				}
                   
                   operateEntities.add(entity);
    			}
                   // Runs whether or not an entity was built.
                   operating_data = JSON.toJSONString(operateEntities);
                   addParams("operatingEntities", operating_data);
    		}
    	}
    }

	@Override
	protected ElemeCartClientResponse resolveResponse(JSONObject obj) throws Exception {
		// The org.json reply is turned into text and reparsed by fastjson, because the response
		// classes are bound through fastjson field names and @JSONField.
		return com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), ElemeCartClientResponse.class);
	}

	@Override
	public boolean getNeedEcode() {
		return false;
	}

	@Override
	public boolean getNeedSession() {
		return false;
	}

	@Override
	protected String getApi() {
    	return "mtop.taobao.garvotra.elenew.eleshop.cart";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected Map<String, String> getAppData() {
		return null;
	}

}
