#!/usr/bin/env bash
# Compiles the app's and the libraries' resources with aapt: R classes for the app, com.lanrerix.common and every
# library package, and the resource table that Robolectric loads (target/resources.ap_). libs/pom.xml unpacked the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(); pkgs=(com.lanrerix.common)
for d in libs/target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
