#!/bin/bash
# Runs in generate-sources (called from maven-antrun-plugin).
# In:  target/aar-files/*.aar (maven-dependency-plugin copy-dependencies, includeTypes=aar)
# Out: AAR classes unzipped into target/classes (so they are on the compile and test class path),
#      R.java for the app and every AAR package (target/generated-sources/r), target/resources.ap_,
#      target/test-classes/com/android/tools/test_config.properties (Robolectric binary resources).
set -euo pipefail
B=${1:?basedir}; T=$B/target; APP_PKG=${2:?app package}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
sargs=(); pkgs=()
rm -rf "$T/aar"; mkdir -p "$T/aar"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$T/aar/$n"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$T/aar/$n" 2>/dev/null || true
done
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes" || [ $? -eq 11 ]; }
  for l in "$d"/libs/*.jar; do [ -f "$l" ] && { unzip -qo "$l" -x 'META-INF/*' -d "$T/classes" || [ $? -eq 11 ]; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 (Debian 10.0.0) needs three rewrites of aapt2-era AAR resources:
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    sargs+=(-S "$d/res")
    pkgs+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" -A "$B/src/main/assets" "${sargs[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
P
