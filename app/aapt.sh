#!/usr/bin/env bash
# Makes R (of the app, its UI kit and each library) and the resource package with Debian's aapt, and
# names them to Robolectric in com/android/tools/test_config.properties.
# Arguments: <repository root> <app target> <libs target>
set -euo pipefail
root=$(cd "$1" && pwd)
target=$2
libs=$3
res_args=(-S "$root/src/main/res")
while read -r dir; do res_args+=(-S "$dir"); done < "$libs/aar-res-dirs.txt"
[ -d "$root/src/main/assets" ] && res_args+=(-A "$root/src/main/assets")
packages=com.obvizo.gbuikit:com.obvizo.v2.classicV3$(sort -u "$libs/aar-packages.txt" | sed 's/^/:/' | tr -d '\n')
mkdir -p "$target/src"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/src" --extra-packages "$packages" -F "$target/resources.ap_"
mkdir -p "$target/generated-test-resources/com/android/tools"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.obvizo.v2
PROPS
