#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: explodes the AARs that maven-dependency-plugin copied to
# target/aars/{main,test}, puts their classes into target/classes and target/test-classes, runs
# aapt over the app's resources and the libraries' (R classes and the resource apk), and writes
# the test_config.properties that Robolectric reads. $1 is the framework-res.apk to link against.
set -e
for scope in main test; do
  classes=target/classes
  [ $scope = test ] && classes=target/test-classes
  mkdir -p $classes
  for aar in target/aars/$scope/*.aar; do
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
    [ ! -f "${aar%.aar}/classes.jar" ] || unzip -qo "${aar%.aar}/classes.jar" -d $classes -x 'META-INF/*'
  done
done

res=() packages=()
for dir in target/aars/main/*/; do
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=us.Obtanex.VoiceLockscreen\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
