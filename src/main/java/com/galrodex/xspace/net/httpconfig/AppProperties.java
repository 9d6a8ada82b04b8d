/*
 * Reads key-value settings from the bundled app.properties file once, when the shared instance is
 * first built, and answers lookups with a caller-supplied fallback.
 */
package com.galrodex.xspace.net.httpconfig;

import com.galrodex.xspace.app.AppCtx;

import java.io.InputStream;
import java.util.Properties;

public class AppProperties {

    private static AppProperties appProperties;

    private Properties properties = null;

    public AppProperties() {
        properties = loadProperties("app.properties");
    }

    /**
     * Built lazily on the first call; every later call returns that same object.
     */
    public static AppProperties getInstance(){
        if (appProperties == null) {
            appProperties = new AppProperties();
        }
        return appProperties;
    }

    private Properties loadProperties(String path) {
        Properties _properties = new Properties();
        try (InputStream in = AppCtx.getInstance().getAssets().open(path)) {
            _properties.load(in);
        }catch(Exception e){
            e.printStackTrace();
            _properties = null;
        }
        return _properties;
    }

    public String getString(String tag, String defaultValue){
        String value = properties.getProperty(tag);
        // Missing, empty or whitespace-only values all yield defaultValue, e.g. a key set to "  "
        // returns the default.
        if(value == null || value.trim().equals("")){
            value = defaultValue;
        }
        return value;
    }

}
