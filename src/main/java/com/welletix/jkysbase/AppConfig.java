/*
 * Keeps process-wide base URLs for three sites and an environment type in one shared instance.
 * setup normalizes each base URL once, and the getters join a caller's sub-path onto the matching
 * base. Calls made before setup get the built-in defaults.
 */
package com.welletix.jkysbase;

public class AppConfig {

    private static AppConfig instance = new AppConfig();

    private String staticImageUrl = "http://static.health.example/";
    private String apiGwUrl = "https://apigw.health.example/";
    private String staticUrl = "https://static.health.example/";
    private int envType = 0;
    private String appName = "";

    /**
     * Every URL argument must be non-null, since cleanUrl calls startsWith on it. appName is left
     * unchanged here and is set separately through setAppName.
     */
    public static void setup(String imageSite, String apiGWSite, String _static, int envType) {
        instance.staticImageUrl = cleanUrl(imageSite);
        instance.apiGwUrl = cleanUrl(apiGWSite);
        instance.staticUrl = cleanUrl(_static);
        instance.envType = envType;
    }

    public static void setAppName(String appName) {
        instance.appName = appName;
    }

    public static String getAppName() {
        return instance.appName;
    }

    private static String cleanUrl(String url) {
        if (!url.startsWith("http://") &&
                !url.startsWith("https://")) {
            url = "https://" + url;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Relies on baseUrl ending in "/", which cleanUrl or the defaults guarantee. A leading slash
     * on suffix is dropped, so "/a" and "a" both give base + "a". A null or empty suffix returns
     * the base, and an absolute http(s) suffix replaces the base entirely.
     */
    private static String pathJoin(String baseUrl, String suffix) {
        if (suffix == null || suffix.length() == 0) {
            return baseUrl;
        }
        if (suffix.startsWith("https://") || suffix.startsWith("http://")) {
            return suffix;
        }
        if (suffix.startsWith("/")) {
            return baseUrl + suffix.substring(1);
        }
        return baseUrl + suffix;
    }

    /**
     * 获取static站点对应的url
     *
     * @param suffix 后缀的子路径
     */
    public static String getStaticImageUrl(String suffix) {
        return pathJoin(instance.staticImageUrl, suffix);
    }

    /**
     * 获取apiGw站点对应的url
     *
     * @param suffix 后缀的子路径
     */
    public static String getApiGwUrl(String suffix) {
        return pathJoin(instance.apiGwUrl, suffix);
    }

    /**
     * 获取Web站点对应的url
     *
     * @param suffix 后缀的子路径
     */
    public static String getH5Url(String suffix) {
        return pathJoin(instance.staticUrl, suffix);
    }

    public static int getEnvType() {
        return instance.envType;
    }


}
