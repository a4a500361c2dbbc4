#!/bin/sh
# Builds R (for the app, its libraries and each AAR package, with one id space) and the resource
# APK that Robolectric reads. Usage: aapt.sh SRC_MAIN AARS_DIR TARGET
set -e
main=$1; aars=$2; target=$3
r=$target/generated-sources/r
rm -rf "$r"; mkdir -p "$r" "$target/test-config/com/android/tools"
res=""; pkgs="com.pritelor.common:com.pritelor.dialoguelibrary:com.pritelor.imagepicker"
for d in "$aars"/*; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sort -u | paste -sd: -)
assets=""; [ -d "$main/assets" ] && assets="-A $main/assets"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F "$target/resources.ap_" \
    --extra-packages "$pkgs"
# the committed com/pritelor/shop/android/Manifest.java stays the one compiled
rm -f "$r/com/pritelor/shop/android/Manifest.java"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.pritelor.shop.android
PROPS
