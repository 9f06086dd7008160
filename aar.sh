#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unzips each AAR that dependency:copy-dependencies put
# in target/aars, adds its classes to target/classes (androidx.test's to target/test-classes),
# then makes R.java and target/resources.ap_ with aapt from the app's and the AARs' resources.
set -e
base=$(cd "$(dirname "$0")" && pwd)
cd "$base/target"
mkdir -p aar classes test-classes generated-sources/r
res=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case $d in
    aar/androidx.test.*) out=test-classes ;;
    *) out=classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  # androidx core and coordinatorlayout redefine the support library's attributes
  case $d in
    aar/androidx.core.core-*|aar/androidx.coordinatorlayout.*|aar/androidx.test.*) ;;
    *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
  esac
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -J generated-sources/r -F resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:androidx.core:androidx.browser:androidx.coordinatorlayout:com.google.android.gms.ads:com.google.android.gms.ads.impl:com.google.android.gms.common
