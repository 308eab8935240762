#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/aar, puts their classes on the class paths
# (test-only ones on the test class path) and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf $out/aar/x $out/generated-r
mkdir -p $out/aar/x $out/generated-r $out/classes $out/test-classes/com/android/tools
res=()
packages=()
for aar in $out/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    classes=$out/test-classes
    [ -f "$out/aar/main/$name.aar" ] && classes=$out/classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $out/generated-r -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.velrenix.womensaree
PROPS
