#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aars (their classes onto the class path,
# their res for aapt) and compiles the app's resources and assets with theirs by Debian's aapt1,
# writing the libraries' R classes and the .ap_ that Robolectric reads. Maven calls it (pom.xml).
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ $out = $t/classes ] || continue
  if [ -d "$d/res" ]; then
    # aapt1 knows the framework of API 29: the three fixes that the AARs' values need
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' \
      -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/app.ap_ -J $t/generated-sources/r
# The app's own R is the committed src/main/java/com/example/tu_emocion/R.java
rm $t/generated-sources/r/com/example/tu_emocion/R.java
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
