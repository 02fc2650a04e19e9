#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied to <build dir>/aar, puts their classes into
# <build dir>/classes, and runs Debian's aapt over the app's and the libraries' resources: it writes
# R.java (final ids) and the resource apk that Robolectric reads (named in test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [[ ! -d $dir || $aar -nt $dir ]]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The old support libraries (there for Glide 3's classes) repeat AndroidX's resources: classes only.
  [[ $pkg == android.support.* || $pkg == android.arch.* ]] && continue
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
  fi
  [[ -n $pkg ]] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[[ -d $base/src/main/assets ]] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/t-one.ap_"
echo "android_resource_apk=$target/t-one.ap_" > "$target/classes/com/android/tools/test_config.properties"
