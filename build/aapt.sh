#!/usr/bin/env bash
# Unpacks the AARs that the pom copied (their classes into target/classes, so that they are on the compile and test
# class paths), packages the app's resources with theirs (Debian's aapt, against Debian's framework-res.apk), writes
# the R classes of the app and of the libraries that read their own, and tells Robolectric where the packaged
# resources, manifest and assets are.  Called by the pom in generate-sources: aapt.sh AAR_DIR TARGET_DIR
set -euo pipefail
aars=$1; target=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/robolectric/com/android/tools"

mkdir -p "$target/classes"
for file in "$aars"/*.aar; do
  dir=${file%.aar}
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -q -o "$file" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ ! -d "$dir/res" ] || python3 "$root/build/fixres.py" "$dir/res"
  fi
done

res=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=ua.alrarel.music
PROPS
