// Stand-in for the AppsFlyer SDK: the event parameter names.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String CUSTOMER_USER_ID = "af_customer_user_id";
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
}
