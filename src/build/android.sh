#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aars (main ones into classes, test
# ones into test-classes), makes R and the resource package with Debian's aapt, and tells
# Robolectric where they are.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)
packages=()
for dir in main test; do
  classes=$target/classes
  [ $dir = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aars/$dir/*.aar; do
    exploded=${aar%.aar}
    rm -rf "$exploded" && unzip -q -o "$aar" -d "$exploded"
    for jar in "$exploded"/classes.jar "$exploded"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ $dir = main ] || continue
    [ -d "$exploded/res" ] && res+=(-S "$exploded/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$exploded/AndroidManifest.xml" | head -n 1)")
  done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.synevia.paper
PROPS
