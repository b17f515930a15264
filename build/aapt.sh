#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the androidx AARs, puts their classes on
# the class paths, and runs Debian's aapt over the app's resources and theirs. It writes R for the
# app and the AAR packages, the resource apk that Robolectric reads, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/generated-sources/aapt"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"

res=()
pkgs=()
for aar in "$t"/aar/main/*/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects <id name="x"/> among values; it takes the <item type="id"> form
        if [ -d "$d/res/values" ]; then
            find "$d/res/values" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$t"/aar/test/*/*.aar; do
    d=$t/aar/x/test-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'; fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
if ! out=$(aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$fw" \
        --auto-add-overlay --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/app.ap_" 2>&1); then
    echo "$out" >&2
    exit 1
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.melrorio.mdc_futuretaxiglx
PROPS
