#!/usr/bin/env bash
# Puts the classes of the AARs that Maven unpacked onto the class paths, links the resources with Debian's aapt2
# (R classes and target/resources.ap_) and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $out/classes $out/test-classes/com/android/tools $out/generated-sources/r $out/res

# Maven copied the AARs (main ones to aar/main, all with the test ones to aar/all): unpack each once.
for aar in $out/aar/*/*.aar; do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done

# Classes: those of main AARs go with the app, those of test-only AARs (androidx.test) with the tests.
for dir in $out/aar/all/*/; do
    name=$(basename "$dir")
    dest=$out/test-classes
    [ -d "$out/aar/main/$name" ] && dest=$out/classes
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
    done
done

# Resources: each library's res as an overlay, an R class for each library package with resources, then the app's.
overlays=()
packages=com.britebex.pinscreenlib
for dir in $out/aar/main/*/; do
    name=$(basename "$dir")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$out/res/$name.zip"
        overlays+=(-R "$out/res/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # the first commit holds androidx.cardview's R, with the ids that stable-ids.txt keeps
        [ "$package" != androidx.cardview ] && packages="$packages:$package"
    fi
done
aapt2 compile --dir src/main/res -o $out/res/app.zip
aapt2 link -o $out/resources.ap_ -I $framework --manifest src/main/AndroidManifest.xml \
    -A src/main/assets --java $out/generated-sources/r --auto-add-overlay --stable-ids src/main/stable-ids.txt \
    "${overlays[@]}" -R $out/res/app.zip --extra-packages "$packages"

cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.app.britebex.quiz
PROPS
