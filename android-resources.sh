#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder as $1. It unpacks the AARs that
# maven-dependency-plugin copied to aar/main and aar/test: their classes go to classes and
# test-classes, and the main ones' resources join the library's own in Debian's aapt, which writes
# R for com.king.common and each AAR's package, and the resource apk that Robolectric loads.
set -e
root=$(cd "$(dirname "$0")" && pwd)
cd "$1"
rm -rf aar/unpacked generated-sources/r
mkdir -p aar/unpacked classes test-classes generated-sources/r
res=""
packages=""
for aar in aar/main/*.aar aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=classes
    case "$aar" in
        aar/test/*)
            [ -e "aar/main/$name.aar" ] && continue
            out=test-classes
            ;;
    esac
    dir=aar/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then
            unzip -qo "$jar" -d "$out"
        fi
    done
    if [ "$out" = classes ]; then
        if [ -d "$dir/res" ]; then
            # aapt 1 takes no <id name="…"/> in values, only <item type="id" name="…"/>
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
            res="$res -S $dir/res"
        fi
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" $res \
    --extra-packages "${packages#:}" \
    -J generated-sources/r \
    -F resources.ap_
