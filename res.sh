#!/usr/bin/env bash
# Android resources for the Maven build, with Debian's aapt2 (package aapt):
# the AARs' classes go to target/classes, their res and src/main/res are linked into target/app.apk
# with the ids of the committed R.java files, library R classes go to target/generated-sources/r,
# and Robolectric finds the apk through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; A=$T/aars; R=$T/generated-sources/r
rm -rf "$A" "$R"; mkdir -p "$A/lstar/res/values" "$R" "$T/classes" "$T/test-classes/com/android/tools"

# Stable ids: every id that a committed R class holds keeps its value (style names take dots).
find src/main/java -name R.java ! -path '*/gen/*' -exec awk '
  /class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  /public static int [A-Za-z0-9_]+ = [0-9x]/ && type != "styleable" {
    name = $4; v = $6; sub(/;/, "", v); if (type == "style") gsub(/_/, ".", name)
    if (v !~ /^0x/) v = sprintf("0x%08x", v)
    print "net.brivetor.firetv:" type "/" name " = " v }' {} + | sort -u > "$A/ids.txt"

# android:attr/lStar (API 31) is not in Debian's API-29 framework-res: a one-attr framework apk declares it.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$A/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$A/lstar/res/values/public.xml"
aapt package -f -x -M "$A/lstar/AndroidManifest.xml" -S "$A/lstar/res" -F "$A/lstar.apk"

overlays=(); packages=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$A/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$d/res.zip"; overlays+=(-R "$d/res.zip")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done

aapt2 compile --dir src/main/res -o "$A/app.zip"
aapt2 link -o "$T/app.apk" -I /usr/share/android-framework-res/framework-res.apk -I "$A/lstar.apk" \
  --manifest src/main/AndroidManifest.xml --stable-ids "$A/ids.txt" --auto-add-overlay --non-final-ids \
  --java "$R" --extra-packages "$(IFS=:; echo "${packages[*]}")" "$A/app.zip" "${overlays[@]}"
# These R classes are committed with their ids.
rm -rf "$R/net/brivetor/firetv" "$R/androidx/recyclerview" "$R/androidx/lifecycle/runtime"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.brivetor.firetv
PROPS
