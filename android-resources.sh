#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR's classes on a class path, so this
# unpacks each AAR's classes.jar (and libs/*.jar) into the class output folder, then runs Debian's
# aapt over the app's resources and those of the AARs, making R.java and the resource apk that
# Robolectric loads.  Usage: android-resources.sh <basedir> <build dir>
set -euo pipefail
base=$1 target=$2
res_args=() packages=()
unpack() { # <aar> <class folder> <work folder>
    local name work=$3/$(basename "$1" .aar)
    rm -rf "$work" && mkdir -p "$work" "$2"
    unzip -qo "$1" -d "$work"
    for jar in "$work"/classes.jar "$work"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    done
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
        res_args+=(-S "$work/res")
        name=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)
        # androidx.core's R is a source file of the project's own and keeps its values
        [ "$name" = androidx.core ] || packages+=("$name")
    fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes" "$target/aars/work"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes" "$target/aars/work-test"; done
res_args=("${res_args[@]:0}")
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
