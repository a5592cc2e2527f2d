#!/bin/bash
# Unpacks each AAR in target/aars: its classes (and libs/*.jar) into target/classes, its res/ and manifest into target/aar/NAME.
set -e
rm -rf target/aar target/classes
mkdir -p target/classes
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d target/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true; }; done
  # Debian's aapt reads <item type="id"> where aapt2-built AARs write <id>, and its framework (API 29) has no android:lStar
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"/d' {} +
    find "$d/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g; s# app:lStar="[^"]*"##g' {} +
    # it also reads a format on an android: attr as a second definition, and a forward @id/ as missing
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  fi
done
