#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). Input: AARs copied by maven-dependency-plugin
# copy-dependencies (useSubDirectoryPerScope) into target/aar/{compile,runtime,provided,test}/*.aar
# 1) puts each AAR's classes.jar (+ libs/*.jar) contents into target/classes or target/test-classes
# 2) copies each AAR's res/, patches aapt2-only syntax so aapt v1 accepts it
# 3) aapt v1: links app res + library res against framework-res (API 29) -> target/resources.ap_
#    and R.java for the app and every library package -> target/generated-sources/r
# 4) writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
base=$1; out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

work=$out/aapt-work; gen=$out/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work/res" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

fix_res() {  # aapt2-era resource sources -> aapt v1
  local r=$1
  # <id name="x"/> -> <item type="id" name="x"/>            ("Found tag id where item is expected")
  # <attr format=".." name="android:x"/> -> drop format     ("Attribute android:x has already been defined")
  # <dimen>30%</dimen> -> <item type="dimen" format="fraction">  ("Fraction types not allowed")
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # forward reference to an id declared later in the same file: @id/ -> @+id/
  find "$r" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

unz() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
sargs=(); pkgs=()
for scope in compile runtime provided test; do
  [ -d "$out/aar/$scope" ] || continue
  dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
  for f in "$out/aar/$scope"/*.aar; do
    name=$(basename "$f" .aar); d=$work/aar/$name
    unz "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$dest"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      fix_res "$d/res"
      sargs+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

# framework-res (API 29) has no foregroundServiceType "microphone" (API 30): aapt links a copy without it
sed 's/ android:foregroundServiceType="microphone"//' "$base/src/main/AndroidManifest.xml" > "$work/AndroidManifest.xml"
aargs=(); [ -d "$base/src/main/assets" ] && aargs=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$work/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" "${aargs[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$out/resources.ap_" -J "$gen"
set +x
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
P
