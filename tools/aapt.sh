#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the classpath (Robolectric's own androidx AARs on the test classpath), makes R with
# Debian's aapt from src/main/res and the AARs' res and assets, and tells Robolectric where the
# resource apk is.
set -e
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() assets=()
for a in $(find $t/aar -name '*.aar' | sort); do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  case $a in */androidx/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out -x 'META-INF/*'
  case $a in */androidx/*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$1" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat:android.support.transition:com.wdullaer.materialdatetimepicker:dmax.dialog \
  -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
