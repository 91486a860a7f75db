#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar/<scope>/ (their classes go to target/classes,
# or target/test-classes for the test scope) and makes R and target/resources.ap_ with Debian's
# aapt, linked against the framework-res.apk given as $1.
set -e
root=$(pwd)
res=""
for aar in target/aar/*/*.aar; do
    dir=$root/target/aar-unpacked/$(basename "$aar" .aar)
    out=$root/target/classes
    [ "$(basename "$(dirname "$aar")")" = test ] && out=$root/target/test-classes
    mkdir -p "$dir" "$out"
    (cd "$dir" && jar xf "$root/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
    [ "$out" = "$root/target/classes" ] && [ -d "$dir/res" ] && res="$res -S $dir/res"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -I "$1" -J target/generated-sources/r -F target/resources.ap_
