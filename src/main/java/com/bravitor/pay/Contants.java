/*
 * Holds the payment module's shared constants: service addresses derived from one base URL, a
 * default pay title, the package name, and mutable static debug settings.
 */
package com.bravitor.pay;

public class Contants {

	public static final String SdkVerison = "PAY100110";
    public static final String BASE_URL = "https://pay.payservice.example/";
    /**
     * Derived from BASE_URL, so changing the base also moves the agreement page.
     */
    public static final String agreementUrl = BASE_URL + "PaymentAgreement.html";
    public static final String DEFAULT_PAY_TITLE = "示例支付";
    public static final long WAIT_FOR_PAY_TIME = 200;
    public static final String PAY_FINISH_RETURN_URL_SCHEME = "https://pay-finish.example";
    public static final String PACKAGE_NAME = "com.bravitor.pay";
    
    /**
     * Non-final, so code can change these at runtime; debug mode starts off and all debug values
     * empty.
     */
    public static boolean mIsDebug = false;
    public static String DEBUG_MODE_HOST = "";
    public static String DEBUG_MODE_PACKAGE = "";
    public static String DEBUG_MODE_SIGN = "";
}
