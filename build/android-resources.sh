#!/usr/bin/env bash
# Build step run by Maven (initialize): copies src/main/java to target/src-main less the files
# listed in build/not-yet-compiling.txt (and in the optional file given as the second argument), puts the classes of each AAR on the class path
# (target/classes), makes R for the app and for every AAR whose code reads its own R with
# Debian's aapt, packs the resources and assets into one APK and tells Robolectric where it is.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
python3 - "$base/src/main/java" "$target/src-main" "$base/build/not-yet-compiling.txt" ${2:-} <<'PY'
import fnmatch, os, shutil, sys
src, dst, lists = sys.argv[1], sys.argv[2], sys.argv[3:]
pats = []
for f in lists:
    for line in open(f):
        line = line.split('#')[0].strip()
        if line:
            pats.append(line.split()[0])
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for n in files:
        rel = os.path.relpath(os.path.join(root, n), src)
        if any(fnmatch.fnmatch(rel, p) or rel.startswith(p.rstrip('*')) and p.endswith('/**') for p in pats):
            continue
        os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(root, n), os.path.join(dst, rel))
PY
fwres=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
pkgs=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fwres" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/app-resources.apk"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app-resources.apk
android_merged_assets=$base/src/main/assets
android_custom_package=com.alrivia.videointro.videoeditor.intromaker
PROPS
