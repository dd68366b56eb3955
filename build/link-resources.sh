#!/bin/bash
# Run by Maven (antrun, generate-sources) after dependency:copy-dependencies has put each AAR in
# target/aar-files: unzips them, puts their classes in target/classes (so they are on the compile
# and test class paths), and links the app's and the libraries' resources with Debian's aapt into
# the R classes (target/generated-sources/r) and target/app-res.apk, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/aapt-ids $t/generated-sources/r
mkdir -p $t/aars $t/aapt-ids/values $t/classes $t/generated-sources/r
args=() packages=()
for aar in $t/aar-files/*/*.aar; do
    dir=$t/aars/$(basename "$(dirname "$aar")")
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
        args+=(-S "$dir/res")
        # aapt v1 takes neither <id name=...> in values nor a format on an android: attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
    fi
    [ -d "$dir/assets" ] && args+=(-A "$dir/assets")
done
# Layouts may name an id before the file that declares it: declare every @+id up front.
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $t/aars/*/res | sort -u \
        | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > $t/aapt-ids/values/ids.xml
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S $t/aapt-ids "${args[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/app-res.apk
