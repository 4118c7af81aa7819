#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, joins their classes into one jar and runs
# Debian's aapt on the app's resources and theirs: R.java files, a resources .ap_ and the
# Robolectric test config that names them.
set -e
T=target
rm -rf $T/aar-x $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-classes $T/generated-sources/r $T/test-config/com/android/tools
packages=""
resdirs=""
for aar in $T/aar/*.aar; do
    dir=$T/aar-x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/aar-classes -x 'META-INF/*'
    [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && resdirs="$resdirs -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
done
(cd $T/aar-classes && jar cf ../aar-classes.jar .)
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $resdirs -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
base=$(pwd)
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=nl.ralmero.ovchip
PROPS
