package com.welletix.jkysim.util;

import android.os.Build;

import java.util.Locale;

/**
 * On phones whose maker has its own push channel, the push service (GeTui with the maker's
 * channel) shows IM notifications itself; elsewhere the app shows them.
 */
public class BrandUtils {
    private static final String[] VENDOR_PUSH_BRANDS = {"huawei", "honor", "xiaomi", "redmi", "oppo", "vivo", "meizu"};

    public static boolean isNeedGetuiNotification() {
        String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String vendor : VENDOR_PUSH_BRANDS) {
            if (brand.contains(vendor)) {
                return false;
            }
        }
        return true;
    }
}
