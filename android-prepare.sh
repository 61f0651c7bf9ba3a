#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/main (compile/runtime) and target/aar/test (test).
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (main AARs)
#     or target/test-classes (test AARs), so they are on javac's and surefire's class path;
#  2. runs aapt once over src/main/res plus every main AAR's res: R.java for the app and, via
#     --extra-packages, for every library that has an R.txt; resources package target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt / framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi

rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app=$(pkg_of src/main/AndroidManifest.xml)
res=(-S src/main/res)   # the first -S wins: the app's resources override the libraries'
assets=()
if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
pkgs=()
for scope in main test; do
  out=$T/classes
  if [ $scope = test ]; then out=$T/test-classes; fi
  for aar in "$T/aar/$scope"/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ $scope = test ]; then continue; fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
    # R.txt lists what the library's code reads from <its package>.R
    if [ -s "$d/R.txt" ]; then pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"
# aapt -m also writes a Manifest.java (the manifest's <permission>s) into every package: keep the
# app's alone, and not even that one if src/main/java has its own (else javac: duplicate class)
find "$T/generated-sources/r" -name Manifest.java ! -path "*/${app//.//}/Manifest.java" -delete
if [ -f "src/main/java/${app//.//}/Manifest.java" ]; then
  rm -f "$T/generated-sources/r/${app//.//}/Manifest.java"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
EOF
