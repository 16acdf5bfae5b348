#!/usr/bin/env bash
# Unpacks each AAR copied to <target>/aars: its classes go into <target>/classes, its resources are
# rewritten where Debian's aapt is older than the library (see README), and the packages and resource
# folders are listed for the app's aapt run.
set -euo pipefail
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
: > "$target/aar-packages.txt"
: > "$target/aar-res-dirs.txt"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/aar-packages.txt"
    fi
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name 'values*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
            -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
        if [ -d "$dir/res/layout" ]; then
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        fi
        echo "$dir/res" >> "$target/aar-res-dirs.txt"
    fi
done
