/*
 * Reads and writes the product type through the common product provider, looking the provider up
 * again on every call.
 */
package com.fenrorex.bridge.arouterservice.common;

import com.alibaba.android.arouter.launcher.ARouter;

import com.fenrorex.bridge.protocol.IProductApi;

public class ProductArouterServer {

    public static void setProductType(int productType){
        IProductApi product = (IProductApi) ARouter.getInstance().build("/common/product").navigation();
        // The provider is used without a null check, so a null lookup throws NullPointerException
        // here and in getProductType.
        product.setProductType(productType);
    }

    public static int getProductType(){
        IProductApi product = (IProductApi) ARouter.getInstance().build("/common/product").navigation();
        return product.getProductType();
    }
}
