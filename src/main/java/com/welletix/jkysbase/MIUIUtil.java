package com.welletix.jkysbase;

/**
 * MIUI detection from the system property ro.miui.ui.version.name ("V6", "V12", ...).
 */
public class MIUIUtil {

    /** True on MIUI V6 and later. */
    public static boolean isMIUIV6() {
        try {
            String name = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return name != null && name.startsWith("V") && Integer.parseInt(name.substring(1)) >= 6;
        } catch (Exception e) {
            return false;
        }
    }
}
