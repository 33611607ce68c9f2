#!/usr/bin/env bash
# Build step (called by pom.xml's antrun): unpacks every AAR, puts its classes into the output folder,
# runs Debian's aapt for R (the app's and each AAR package's) and resources.ap_, and writes the
# test config that Robolectric reads.  Args: build dir, classes dir, test-classes dir.
set -euo pipefail
build=$1 classes=$2 testclasses=$3
root=$(pwd)
mkdir -p "$build/aar" "$classes" "$build/generated-sources/r"
res=() packages=()
for aar in "$build"/aar-files/*.aar; do
  dir="$build/aar/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# packages whose R the app's own files import (their resources are in src/main/res)
packages+=(com.aliyun.vodplayer)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.welsalix.xikai
PROPS
