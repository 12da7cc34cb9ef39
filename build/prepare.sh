#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR and apklib dependencies that
# copy-dependencies left in target/aar, puts their classes onto the class path (target/classes)
# and runs aapt over the app's and the libraries' resources, making R and target/resources.ap_.
set -euo pipefail
target=target
unpacked=$target/unpacked
rm -rf "$unpacked" "$target/apklib" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
res=()
packages=()
for lib in $(find "$target/aar" -name '*.aar' -o -name '*.apklib' | sort); do
  if [[ $lib == *.apklib ]]; then dir=$target/apklib; else dir=$unpacked/${lib#$target/aar/}; fi
  mkdir -p "$dir"
  unzip -q -o "$lib" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
