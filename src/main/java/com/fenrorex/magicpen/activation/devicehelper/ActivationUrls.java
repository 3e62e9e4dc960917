/*
 * Collects the activation service endpoints, each built by appending a path to BASE_URL.
 */
package com.fenrorex.magicpen.activation.devicehelper;

public class ActivationUrls {
    /**
     * Not final, so the two URLs below are concatenated once at class initialization and later
     * changes to BASE_URL do not reach them.
     */
    public static String BASE_URL = "https://auth.server.example/biz-web-auth/";
    public static final String QUERY_IMEI_URL = BASE_URL + "takumCodeService/appqueryimei";
    public static final String QUERY_ACTIVATION_CODE_URL = BASE_URL + "takumCodeService/queryactivationcode";

    static {
        // activation date list endpoint; built but not kept
        String activationDateUrl = BASE_URL + "takumCodeService/getCodeLogListPage";
    }

}
