#!/bin/bash
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied the AAR files
# (compile scope -> target/aars, test scope -> target/test-aars).
set -euo pipefail
cd "$(dirname "$0")"
P=$PWD T=target
rm -rf $T/generated-sources/r; mkdir -p $T/classes $T/test-classes $T/generated-sources/r
# 1. explode each AAR next to itself (once), its classes (classes.jar, libs/*.jar) onto the class paths
for a in $T/aars/*.aar $T/test-aars/*.aar; do
  d=${a%.aar}; if [ -d "$d" ]; then continue; fi
  mkdir -p "$d"; (cd "$d" && jar xf "$P/$a")
  case $a in $T/aars/*) c=$T/classes;; *) c=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd $c && jar xf "$P/$j"); fi; done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
# 2. one aapt run: app res first (wins), then every AAR res/, R.java for the app and each library package
res=(-S src/main/res); pkgs=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the hand-written jp.co.galdavia.tcv.Manifest stands for the one aapt makes from <permission>
rm -f $T/generated-sources/r/jp/co/galdavia/tcv/Manifest.java
# 3. tell Robolectric (binary resources mode) where the manifest and resources.ap_ are
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=jp.co.galdavia.tcv\n' \
  "$P/src/main/AndroidManifest.xml" "$P/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
