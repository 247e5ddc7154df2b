/*
 * Holds the service base URLs and picks the test or production set in setupUrl, which the static
 * initializer runs on class load and which can be called again to re-read the debug switch. Media
 * and image links append a path to one fixed resource prefix.
 */
package com.alretra.alretra.utiles;

import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.utiles.prefs.AppSPUtils;

public class NetUrl {
    public static final boolean IsTest = false;
    private final static String HOME_URL_TEST = "https://dev.service-test.example/api/";
    private final static String HOME_URL_OTHER_TEST = "https://dev.service-test.example/";
    private final static String WEB_URL_TEST = "https://h5test.service-test.example/";

    private final static String HOME_URL = "https://api.service.example/api/";
    private final static String HOME_URL_OTHER = "https://api.service.example/";
    private final static String WEB_URL = "https://h5.service.example/";

    public static String WebUrl;
    public static String HomeUrl;
    public static String HomeUrlOther;


    public static final String DOMAIN_MEDIA_RESOURCE = "s.service.example";
    public static final String VideoUrl = "https://"+DOMAIN_MEDIA_RESOURCE+"/";
    public static final String DownAppUrl = "https://downloads.service.example/android/app.apk";

    static {
        setupUrl();
    }
    public static void setupUrl() {
        // The static block can run before MyApplication exists; DebugActivity's API switch counts once it does.
        if (IsTest || MyApplication.get() != null && AppSPUtils.getBoolean(MyApplication.get(), AppSPUtils.KEY_USE_DEBUG_API)) {
            HomeUrl = HOME_URL_TEST;
            HomeUrlOther = HOME_URL_OTHER_TEST;
            WebUrl = WEB_URL_TEST;
        } else {
            HomeUrl = HOME_URL;
            HomeUrlOther = HOME_URL_OTHER;
            WebUrl = WEB_URL;
        }
    }
    /**
     * Plain concatenation with no separator added: a path "v/1.mp4" follows the trailing slash of
     * VideoUrl, so a leading slash in path would double it.
     */
    public static String getVideoUrl(String path){
        return VideoUrl+path;
    }
    public static String getImageUrl(String path){
        return VideoUrl+path;
    }
}
