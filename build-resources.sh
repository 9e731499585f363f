# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's and makes R with aapt.
set -e
cd target
S= P=
for a in aar/*.aar; do
  d=aars/$(basename $a .aar)
  mkdir -p $d && unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
sed -i 's/<id name=/<item type="id" name=/g' aars/*/res/values/values.xml
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${P#:} -F resources.ap_
