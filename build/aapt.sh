#!/usr/bin/env bash
# Links src/main/res with the res/ of every unpacked AAR against Debian's framework-res.apk (API 29),
# writes R.java for the app and for each package whose classes use their own R (the ids are the same
# in each), and the test_config.properties through which Robolectric finds the linked APK.
# Run from the project's root by build/prepare (after the AARs are unpacked into target/aar).
set -euo pipefail
out=target
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/generated-test-resources/com/android/tools" "$out/assets"

# Debian's aapt knows no <id name="x"/>: write it in the older form that it reads.
grep -l '<id name=' "$out"/aar/*/res/values/*.xml 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' || true

res=(-S src/main/res)
packages=(com.dordezo.androidkeepsolidcommon)
for aar in "$out"/aar/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -f "$aar/R.txt" ] && [ -s "$aar/R.txt" ] && packages+=("$pkg")
done

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$out/assets" \
  -I "$fw" -J "$gen" -F "$out/resources.apk"

app=io.meltavel.metashield.vpn
mkdir -p "$gen/${app//.//}"
mv "$gen/R.java" "$gen/${app//.//}/R.java"
for pkg in "${packages[@]}"; do
  mkdir -p "$gen/${pkg//.//}"
  sed "s/^package $app;/package $pkg;/" "$gen/${app//.//}/R.java" > "$gen/${pkg//.//}/R.java"
done

root=$(pwd)
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/$out/assets
android_resource_apk=$root/$out/resources.apk
android_custom_package=$app
PROPS
