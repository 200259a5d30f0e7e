#!/bin/sh
# Unpacks every AAR that maven-dependency-plugin copied into target/aar/ (file name = artifactId.aar):
# its classes (classes.jar, libs/*.jar) go into target/classes, which is on javac's and surefire's
# class path. Then aapt runs once over the app's res and every AAR's res: R.java for the app and
# each library package, and the resources apk that Robolectric loads.
# usage: aars.sh <basedir> <framework-res.apk>
set -eu
base=$1; fw=$2
t=$base/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/robolectric"
S_ARGS=""; PKGS=""
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$t/aar/$name
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
  for lib in "$d"/libs/*.jar; do [ -e "$lib" ] && (cd "$t/classes" && jar xf "$lib"); done
  rm -rf "$t/classes/META-INF"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS="$S_ARGS -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$pkg"
  fi
done
# app res first: the first match wins; --auto-add-overlay adds what only the libraries define
aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $S_ARGS \
  ${PKGS:+--extra-packages $PKGS} \
  $( [ -d "$base/src/main/assets" ] && echo "-A $base/src/main/assets") \
  -I "$fw" \
  -F "$t/robolectric/resources.ap_"
# aapt exits 0 even when it cannot write -F
test -s "$t/robolectric/resources.ap_"
