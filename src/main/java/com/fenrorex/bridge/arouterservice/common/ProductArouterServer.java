package com.fenrorex.bridge.arouterservice.common;

import a.a.a.a.c.a_2;

import com.fenrorex.bridge.protocol.IProductApi;

public class ProductArouterServer {

    /**
     * Both methods look up "/common/product" afresh on each call and do not cache it.
     */
    public static void setProductType(int productType){
        IProductApi product = (IProductApi) a_2.c().a("/common/product").s();
        product.setProductType(productType);
    }

    public static int getProductType(){
        IProductApi product = (IProductApi) a_2.c().a("/common/product").s();
        return product.getProductType();
    }
}
