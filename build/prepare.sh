#!/usr/bin/env bash
# Runs before javac (Maven's generate-sources): puts each AAR's classes.jar into the output folder,
# links the app's and the AARs' resources with Debian's aapt into R (final ids) and resources.ap_,
# tells Robolectric where they are, and turns build/sources.list into javac's argument file.
# Usage: prepare.sh <target-dir> [extra-list]
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$1; extra=${2:-}
mkdir -p "$t/classes" "$t/aar" "$t/test-classes/com/android/tools"
pk=()
res=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && unzip -q -o -u "$d/classes.jar"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=mirivik.fintech.oorth\n' \
  "$top/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
rm -rf "$t/staged"
{ grep -hv '^\s*\(#\|$\)' "$top/build/sources.list" ${extra:+"$extra"} || true; } | sort -u | while read -r f; do
  rel=${f#src/main/java/}; mkdir -p "$t/staged/$(dirname "$rel")"; ln -s "$top/$f" "$t/staged/$rel"
done
