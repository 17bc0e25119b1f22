#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied the AAR files to
# target/aar/*.aar (compile/runtime scope) and target/aar-test/*.aar (test scope).
#  1. unzips every AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (test AARs: target/test-classes), so javac and surefire see the classes;
#  2. runs Debian's aapt over the app's res + every AAR's res: R.java for the app package and
#     for each AAR package that has resources (--extra-packages) -> target/generated-sources/r,
#     and the resource APK that Robolectric loads -> target/resources.ap_.
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: android-prep.sh <basedir> <build dir>
set -euo pipefail
base=$1
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/r

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # <dir with *.aar> <class output dir>
  local dir=$1 classes=$2 aar x
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -f "$aar" ] || continue
    x=${aar%.aar}
    rm -rf "$x"
    unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
  done
  return 0
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# The app's res first: with several -S, aapt lets the leftmost definition win (the rest are overlays).
res=(-S "$base/src/main/res")
pkgs=()
for x in "$target"/aar/*/; do
  x=${x%/}
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] || continue
  res+=(-S "$x/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
done

rm -rf "$gen"
mkdir -p "$gen"
pkgs+=(de.mivevel.core)
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -A "$base/src/main/assets" \
  "${res[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.ap_"
# The app holds its Manifest class (the C2D_MESSAGE permission name) in its sources already.
rm -f "$gen/de/mivevel/app/tablet/Manifest.java"
