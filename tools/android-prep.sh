#!/usr/bin/env bash
# Explodes the AARs copied to target/aar(-test) into target/(test-)classes, then runs Debian's aapt:
# R.java into target/generated-sources/r and the resource APK target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
explode() {
  local aar dir jar dest=$PWD/$2
  mkdir -p "$dest"
  for aar in "$PWD/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then (cd "$dest" && jar xf "$jar"); fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
explode target/aar target/classes
explode target/aar-test target/test-classes

res=() pkgs=()
for lib in $AAPT_LIBS; do
  dir=target/aar/$lib
  find "$dir/res" -path '*/values*/*.xml' -exec \
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
