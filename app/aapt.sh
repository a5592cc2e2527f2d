#!/bin/bash
# Links the app's and the AARs' resources: R.java for the app's package, every AAR package and every
# other package of this project whose R the code imports, and the resource apk Robolectric loads.
# aapt writes the one full R for the app's package; every other package's R extends its classes, so
# that the same ids stand once (a field found through a superclass resolves in javac, Kotlin and the JVM).
set -e
cd "$(dirname "$0")"
libs=../android-libs/target/aar
own=com.norvora.prescription:com.welletix.jkysupgrade:com.norvora.common:com.peldebex.avchat.manager:com.peldebex.avchat.txavchat:com.peldebex.avchat.yxavchat:com.peldebex.mobile.ocr.ui:com.peldebex.mobile.upgrade:com.pelvelix.jsbridge:com.welletix.avchatkit:com.welletix.jkysbase:com.welletix.jkysim:com.welletix.jkyswidget:DradeNex.pay:com.netease.nim.avchatkit:com.welletix.logininfo
res=(); pkgs=()
for d in "$libs"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
app=target/generated-sources/r/com/zenmetix/prescription/R.java
sed -i 's/public static final class /public static class /' "$app"
types=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$app")
for p in $(echo "$own:$(IFS=:; echo "${pkgs[*]}")" | tr ':' '\n' | sort -u); do
  [ "$p" = com.zenmetix.prescription ] && continue
  d=target/generated-sources/r/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends com.zenmetix.prescription.R.$t {}"; done
    echo "}"; } > "$d/R.java"
done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$(cd ..; pwd)/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
