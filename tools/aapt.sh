#!/bin/bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, makes R with aapt and tells Robolectric where the
# resources are.
set -e
cd "$(dirname "$0")/.."
T=target
A=$T/aar
for n in roundedimageview monitor; do
    rm -rf "$A/$n" && mkdir -p "$A/$n" && (cd "$A/$n" && unzip -q -o "../$n.aar")
done
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
(cd $T/classes && unzip -q -o ../aar/roundedimageview/classes.jar)
aapt package -f -m --auto-add-overlay --extra-packages com.makeramen.roundedimageview \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -S $A/roundedimageview/res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galrodex.xspace\n' \
    "$(pwd)/$T/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
