#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>, puts their classes
# on the class path (main scopes into target/classes, test scope into target/test-classes) and
# runs aapt once over the app's resources and those of the main-scope AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for scope_dir in "$target"/aars/*; do
  scope=$(basename "$scope_dir")
  dest="$target/classes"
  [ "$scope" = test ] && dest="$target/test-classes"
  for aar in "$scope_dir"/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/aar-unpacked/$scope/$(basename "$aar" .aar)"
    mkdir -p "$out"
    (cd "$out" && jar xf "$(realpath "$OLDPWD/$aar")")
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -e "$j" ] && (cd "$dest" && jar xf "$(realpath "$OLDPWD/$j")")
    done
    rm -rf "$dest/META-INF"
    if [ "$scope" != test ]; then
      [ -d "$out/res" ] && res_args+=(-S "$out/res")
      if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
