#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aars and
# target/test-aars, puts their classes on the class path, and makes R.java and the resource apk
# with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD/target
rm -rf "$top/unpacked" "$top/gen"
mkdir -p "$top/unpacked" "$top/gen" "$top/classes" "$top/test-classes"
res=() pkgs=()
for kind in aars test-aars; do
    out=$top/classes
    [ $kind = test-aars ] && out=$top/test-classes
    for aar in "$top/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        [ $kind = test-aars ] && [ -e "$top/aars/$name.aar" ] && continue
        dir=$top/unpacked/$name
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$out" && jar xf "$jar")
        done
        if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec \
                sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
            res+=(-S "$dir/res")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$top/gen" -F "$top/resources.ap_"
