#!/bin/sh
# Run by the build (pom.xml) before compiling. Maven puts no AAR on a class path, so this unpacks
# the AARs it copied into target/aar, puts each one's classes.jar on the class path (main ones
# beside the app's classes, test ones beside the tests') and compiles the app's res/ with the main
# AARs' res/ in one aapt run into R sources and target/app.ap_, which Robolectric reads.
set -e
t=$PWD/target
res="-S src/main/res" packages=
for kind in main test; do
    classes=$t/classes
    [ $kind = test ] && classes=$t/test-classes
    mkdir -p $classes
    for aar in $t/aar/$kind/*.aar; do
        dir=${aar%.aar}
        rm -rf $dir && mkdir -p $dir && (cd $dir && jar xf $aar)
        (cd $classes && jar xf $dir/classes.jar)
        [ $kind = main ] || continue
        [ -d $dir/res ] && res="$res -S $dir/res"
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} \
    -J $t/generated-sources/r -F $t/app.ap_
