#!/usr/bin/env bash
# Unpacks the AAR libraries Maven copied into target/aar, puts their classes on the class paths,
# and has aapt make R (for the app and every library package) and the resource package that
# Robolectric loads. Run by Maven in generate-sources; $1 is the framework-res.apk to link against.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar-unpacked $t/generated-sources/r
mkdir -p $t/aar-unpacked $t/classes $t/test-classes $t/generated-sources/r $t/generated-test-resources/com/android/tools

res_args=() packages=()
unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$t/aar-unpacked/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$2/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $t/aar/main/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -J $t/generated-sources/r --extra-packages "$extra" -F $t/cydetra.ap_

cat > $t/generated-test-resources/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/cydetra.ap_
android_custom_package=com.cydetra
EOF
