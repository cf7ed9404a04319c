/*
 * Carries the result of an add-goods action: result code, ids, name and prices.
 */
package com.tencent.gamehelper.ui.moment.publish

data class MomentAddGoodsCallbackEvent(val resultCode:Int,val registerId:String,val goodsId:String,val goodsName:String,val goodsUpdatePrice:Int,val goodsOriginPrices:Int){

}
