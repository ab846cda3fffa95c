#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar, puts their classes on the classpath (<build dir>/classes),
# runs Debian's aapt to make R and the resource package, and tells Robolectric where they are.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=(-S src/main/res)
packages=com.draveto.module.smartad:com.draveto.module.smartapp.style.defaultstyle
for aar in $out/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            unzip -q -o "$jar" -d $out/classes
        done
        # aapt v1 does not read AAPT2's <id name="x"/>
        for xml in "$dir"/res/values*/*.xml; do
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$xml"
        done
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J $out/generated-sources/r --extra-packages "$packages" -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $out && pwd)/resources.ap_
android_custom_package=com.lanbenia.cut
END
