#!/usr/bin/env bash
# Run by antrun as `bash aapt.sh <build dir>` after the AARs were copied to <build dir>/aar-files. Unpacks them, puts their
# classes in <build dir>/classes, compiles app+AAR resources with aapt1 (API 29 framework-res) into resources.ap_ and
# R.java (app + every AAR package that has resources), and writes Robolectric's test_config.properties.
set -euo pipefail; cd "$(dirname "$0")"
T=${1:-target}; APP_PACKAGE=com.galtador.npgcao.napzi
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res); assets=(); pkgs=(com.zendarel.media.picker); [ -d src/main/assets ] && assets+=(-A src/main/assets)
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"; rm -rf "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi; done
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ]; then  # aapt2-era constructs aapt1 rejects
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +           # <id/>; format= on android: attrs
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +  # forward @id refs in layouts
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
