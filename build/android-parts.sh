#!/usr/bin/env bash
# Unpacks the main AARs (their classes into target/classes) and makes R and target/resources.ap_
# with Debian's aapt. Called by maven-antrun-plugin: android-parts.sh FRAMEWORK_RES AAR...
# With --aapt-only DIR it makes R alone into DIR from the AARs already unpacked (build/compile-set.py).
set -euo pipefail
target=${TARGET:-target}
if [ "${1:-}" = "--aapt-only" ]; then
  rdir=$2; apk=$2/resources.ap_; framework=/usr/share/android-framework-res/framework-res.apk; shift 2
else
  rdir=$target/generated-sources/r; apk=$target/resources.ap_; framework=$1; shift
  rm -rf "$target/aar"
fi
mkdir -p "$target/aar" "$target/classes" "$rdir" "$target/test-classes/com/android/tools"
for aar in "$@"; do
  rel=${aar#*/repository/}
  dir="$target/aar/$(dirname "$rel" | tr / _)"
  mkdir -p "$dir"
  unzip -o -q "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # an empty jar (unzip's code 1) or one of META-INF alone (11) is no fault
    unzip -o -q "$jar" -d "$target/classes" -x 'META-INF/*' || { c=$?; [ $c -eq 1 ] || [ $c -eq 11 ]; }
  done
done
res=(-S "${RES_DIR:-src/main/res}")
packages=(com.lordera.ui com.lordera.moudle.video com.zalsara.lib.file.selecter)
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -I "$framework" "${res[@]}" -A src/main/assets -J "$rdir" -F "$apk"
[ "$apk" = "$target/resources.ap_" ] || exit 0
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.mitera.bradelia
PROPS
