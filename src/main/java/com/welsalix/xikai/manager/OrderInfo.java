/*
 * Mutable holder for one WxModel order, kept by DataManager and filled through memoryWxOrder.
 */
package com.welsalix.xikai.manager;

import com.welsalix.xikai.model.WxModel;

public class OrderInfo {

    public WxModel orderInfo = null;

    public OrderInfo(){

    }

}
