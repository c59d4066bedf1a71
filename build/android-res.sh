#!/bin/bash
# Run by exec-maven-plugin in generate-sources. usage: android-res.sh <basedir> <build dir>
# 1. unzip each AAR in target/aars.txt; its classes.jar + libs/*.jar -> target/classes (test scope: target/test-classes)
# 2. make AAR res acceptable to Debian's old aapt; 3. aapt -> R.java (app + every library package) + resources.ap_
# 4. write Robolectric's com/android/tools/test_config.properties
set -euo pipefail
base=$1; out=$2
manifest=$base/src/main/AndroidManifest.xml
aars=$out/aars; gen=$out/generated-sources/aapt; assets=$out/merged-assets; ids=$out/generated-res/aapt-ids
rm -rf "$aars" "$gen" "$assets" "$ids"
mkdir -p "$aars" "$gen" "$assets" "$ids/values" "$out/classes" "$out/test-classes/com/android/tools"
shopt -s nullglob

# aars.txt lines: "   group:artifact:aar:version:scope:/abs/path/x.aar"
grep ':aar:' "$out/aars.txt" | sed 's/^ *//; s/ .*//' | while IFS= read -r line; do
  IFS=: read -r g a _ v scope _ <<< "$line"
  d=$aars/$g.$a-$v
  unzip -qq -o "${line##*:}" -d "$d"
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # exit 11 = an -x pattern matched nothing
    unzip -qq -o "$j" -d "$dest" -x module-info.class 'META-INF/versions/*' META-INF/MANIFEST.MF 2>/dev/null || [ $? -eq 11 ]
  done
done

# aapt2-only syntax in AAR values: <id name="x"/> (lifecycle, savedstate) and a format on an android: attr
# inside a styleable (constraintlayout 2.x)
find "$aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
  -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g'
# old aapt needs an id declared before "@id/x" is used (material layouts use ids before their @+id): declare all
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  find "$base/src/main/res" "$aars" -path '*/res/*' -name '*.xml' -not -path '*/res/values*' -print0 |
    xargs -0 -r grep -oh '@+id/[A-Za-z0-9_.]*' | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/values/ids.xml"

res_args=(-S "$base/src/main/res")      # first -S wins; the others are overlays
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
pkgs=()
for d in "$aars"/*; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$assets/"        # app assets win
  if [ -s "$d/R.txt" ]; then                                      # library code reads its own R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
res_args+=(-S "$ids")
# this project's code reads R from many of its own packages: an imported R, or a bare R. in the file's package
src=$base/src/main/java
while IFS= read -r p; do pkgs+=("$p"); done < <(
  { grep -rhoE '^import [A-Za-z0-9_.]+\.R;?$' "$src" | sed -E 's/^import //; s/\.R;?$//'
    grep -rlE '(^|[^A-Za-z0-9_.])R\.[a-z]+\.' "$src" | xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?$' |
      xargs -r sed -n -E 's/^package ([A-Za-z0-9_.]+);?.*/\1/p'; } | sort -u)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)

set -x
aapt package -f -m --auto-add-overlay -M "$manifest" -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A "$assets" ${extra:+--extra-packages "$extra"} -J "$gen" -F "$out/resources.ap_"
set +x

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
