#!/bin/bash
# Unpacks the AndroidX libraries (Maven can't resolve their POMs), links resources with aapt
set -e
t=$PWD/target
[ -f $t/app.ap_ ] && exit 0
mkdir -p $t/libs/jars $t/libs/r $t/classes
cd $t/libs
while read g v p a; do for a in $a; do
  mvn -B -q dependency:copy -Dartifact=$g:$a:$v:$p -DoutputDirectory=.
done; done <<'LIBS'
androidx.activity 1.9.3 aar activity activity-compose
androidx.arch.core 2.2.0 aar core-runtime
androidx.arch.core 2.2.0 jar core-common
androidx.collection 1.4.4 jar collection-jvm
androidx.compose.animation 1.7.6 aar animation-android animation-core-android
androidx.compose.foundation 1.7.6 aar foundation-android foundation-layout-android
androidx.compose.material 1.7.6 aar material-icons-core-android material-ripple-android
androidx.compose.material3 1.3.1 aar material3-android
androidx.compose.runtime 1.7.6 aar runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 aar ui-android ui-geometry-android ui-graphics-android ui-test-android ui-test-junit4-android ui-text-android ui-unit-android ui-util-android
androidx.core 1.13.1 aar core core-ktx
androidx.customview 1.0.0 aar customview-poolingcontainer
androidx.emoji2 1.3.0 aar emoji2
androidx.lifecycle 2.8.7 aar lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-viewmodel-android lifecycle-viewmodel-compose-android lifecycle-viewmodel-savedstate
androidx.lifecycle 2.8.7 jar lifecycle-common-jvm
androidx.savedstate 1.2.1 aar savedstate
androidx.test 1.7.0 aar core
androidx.test 1.8.0 aar monitor
androidx.test.espresso 3.7.0 aar espresso-core espresso-idling-resource
androidx.test.ext 1.3.0 aar junit
androidx.tracing 1.1.0 aar tracing
com.google.android.gms 18.2.0 aar play-services-tasks
com.google.android.gms 18.4.0 aar play-services-basement
org.hamcrest 1.3 jar hamcrest-library
org.jetbrains.kotlin 2.1.0 jar kotlin-stdlib
org.jetbrains.kotlinx 1.8.1 jar kotlinx-coroutines-android kotlinx-coroutines-core-jvm kotlinx-coroutines-play-services kotlinx-coroutines-test-jvm
LIBS
for f in *.aar; do unzip -qo $f -d ${f%.aar}; done
sed -i '/android:lStar/d; s/<id name=/<item type="id" name=/g' */res/values/values.xml
for j in *.jar */classes.jar */libs/*.jar; do unzip -qo $j -d jars/${j%%/*}; done
cp -r jars/*/. $t/classes
for s in $t/classes/META-INF/services/*; do cat jars/*/META-INF/services/${s##*/} > $s; done
aapt package -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $(printf -- '-S %s ' */res) \
  -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -J r \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | paste -sd:)
rm r/dev/galvotix/voicememos/R.java
javac -d $t/classes $(find r -name R.java)
mv app.ap_ $t
