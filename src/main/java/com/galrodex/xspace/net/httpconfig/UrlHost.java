/*
 * Resolves the main and test base addresses from app.properties, giving an empty string when the
 * key is missing or blank.
 */
package com.galrodex.xspace.net.httpconfig;

public final class UrlHost {

    public static String getHttpMainAddress(){
        return getString("APP_MAIN_ADDRESS", "");
    }

    public static String getHttpMainAddressTest(){
        return getString("APP_MAIN_ADDRESS_TEST", "");
    }

    private static String getString(String tag, String defaultValue) {
        return AppProperties.getInstance().getString(tag, defaultValue);
    }

}
