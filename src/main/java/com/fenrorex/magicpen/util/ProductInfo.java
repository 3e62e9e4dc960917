/*
 * Holds the app-wide product model string and derives a model from a device uid.
 */
package com.fenrorex.magicpen.util;

import com.fenrorex.common.StoragePaths;

public class ProductInfo {

    /**
     * ReportManager reads this when building a report; it stays empty until assigned.
     */
    public static String productModel = "";
    private static final String recordDir = StoragePaths.BOOKMARK_PATH+ "/Record";


    public static String parseProductModel(String uid){
        // Takes the first three characters, so "ABC123" gives "ABC"; a uid shorter than three
        // characters throws.
        String productMod = uid.substring(0,3);
        return productMod;



    }


}
