#!/bin/sh
# Fetches the AARs the app runs on, unpacks their classes and packs their resources with the app's.
set -e
T=target; C=$T/classes; mkdir -p $C $T/aar $T/gen
for a in org.apache.cordova:framework:14.0.1:aar androidx.appcompat:appcompat:1.7.0:aar \
  androidx.appcompat:appcompat-resources:1.7.0:aar androidx.core:core:1.13.0:aar \
  androidx.core:core-splashscreen:1.0.1:aar androidx.activity:activity:1.7.0:aar \
  androidx.fragment:fragment:1.5.4:aar androidx.drawerlayout:drawerlayout:1.0.0:aar \
  androidx.lifecycle:lifecycle-common:2.6.2 androidx.lifecycle:lifecycle-runtime:2.6.2:aar \
  androidx.lifecycle:lifecycle-viewmodel:2.6.1:aar androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.1:aar \
  androidx.savedstate:savedstate:1.2.1:aar androidx.arch.core:core-common:2.2.0 \
  androidx.arch.core:core-runtime:2.2.0:aar androidx.collection:collection:1.1.0 \
  androidx.vectordrawable:vectordrawable:1.1.0:aar androidx.webkit:webkit:1.4.0:aar \
  org.jetbrains.kotlin:kotlin-stdlib:1.8.22 androidx.test:monitor:1.8.0:aar; do
  mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=$T/aar
done
S=; P=
for f in $T/aar/*; do
  case $f in
  *.jar) unzip -qo $f -d $C ;;
  *.aar) d=${f%.aar}; unzip -qo $f -d $d; unzip -qo $d/classes.jar -d $C
    if [ -f $d/res/values/values.xml ]; then
      sed -i '/android:lStar/d; s/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' $d/res/values/values.xml
      S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/mbVR.ap_ \
  --extra-packages ${P#:} --max-res-version 30
rm -r $T/gen/com/brirorio
javac -d $C $(find $T/gen -name R.java)
