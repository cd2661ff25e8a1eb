#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars/<main|test> and, for "main", makes
# the R classes and the resource apk with aapt; for "test", writes Robolectric's test config.
set -euo pipefail
mode=$1
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ "$mode" = main ] && out=$T/classes || out=$T/test-classes
mkdir -p "$out"
res=()
pkgs=()
while IFS= read -r aar; do
    dir=$T/aar/$(echo "${aar#$T/aars/$mode/}" | tr / _)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -rf "$out/META-INF"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(find "$T/aars/$mode" -name '*.aar' 2>/dev/null | sort)

if [ "$mode" = main ]; then
    mkdir -p $T/generated-sources/r
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
        -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
        -J $T/generated-sources/r -F $T/resources.ap_
else
    mkdir -p "$out/com/android/tools"
    cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valrera.android.sdk
PROPS
fi
