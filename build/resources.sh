#!/bin/sh
# Unpacks each Android library archive, puts its classes on the class path and links all
# resources with aapt into R classes and target/resources.ap_.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=":com.hihonor.uikit.hnblurbasepattern"
for f in $T/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../../$f")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors ${PKGS:+--extra-packages ${PKGS#:}} \
  -M src/main/AndroidManifest.xml $RES -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric reads the linked resources through this file.
C=$T/test-config/com/android/tools
mkdir -p $C
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $C/test_config.properties
