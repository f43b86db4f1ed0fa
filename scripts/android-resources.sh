#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar/main and
# target/aar/test, puts their classes in target/classes and target/test-classes, and makes R
# (the app's, and each library's for its own package) and the resources apk Robolectric reads.
set -e
cd "$(dirname "$0")/.."
libs=""
packages=""
for kind in main test; do
    out=$PWD/target/classes
    [ $kind = main ] || out=$PWD/target/test-classes
    mkdir -p $out
    for aar in target/aar/$kind/*.aar; do
        dir=$PWD/$aar.d
        mkdir -p $dir
        (cd $dir && jar xf ../$(basename $aar))
        for jar in $dir/classes.jar $dir/libs/*.jar; do
            [ ! -f $jar ] || (cd $out && jar xf $jar)
        done
        if [ $kind = main ] && [ -d $dir/res ]; then
            libs="$libs -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(echo $packages | cut -c2-)" \
    -J target/generated-sources/r -M AndroidManifest.xml -S res $libs -A assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/mirror.ap_
