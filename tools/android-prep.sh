#!/usr/bin/env bash
# Android build steps that no Maven plugin does. Run by exec-maven-plugin in generate-sources.
#  1. Explode every AAR that maven-dependency-plugin copied to target/aar-libs/{main,test}
#     into target/aar/<name>/ and unzip its classes.jar (+ libs/*.jar) into target/classes
#     (test-only AARs: target/test-classes). That is what puts AAR classes on the compile
#     and test class paths: Maven resolves dependencies before the first plugin runs, so a
#     jar made during the build can only reach the class path through an output directory.
#  2. aapt (v1, Debian) on the app's res (+ the AARs' res) -> R.java for the app package and
#     for every AAR package whose bytecode uses its own R, and target/resources.ap_
#     (binary manifest + resources.arsc + compiled res) that Robolectric loads.
#  3. Copy the source files that BUILD_LIST names (globs relative to src/main/java, one a line;
#     a folder means all below it; a line '!glob' leaves files out; '#' starts a comment),
#     and everything in stubs/, to BUILD_DIR/build-src: the one source folder that Kotlin and
#     javac compile, so a file that is not listed is neither compiled nor found on the source path.
# Usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE FRAMEWORK_RES_APK [AAR_RES] [BUILD_LIST]
#   AAR_RES: all (default) | none | comma list of groupId.artifactId whose res/ to compile
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; FW=$4; AAR_RES=${5:-all}; LIST=${6:-$BASE/build-list.txt}

SRC="$OUT/build-src"
rm -rf "$SRC"; mkdir -p "$SRC"
(
  cd "$BASE/src/main/java"
  shopt -s globstar nullglob
  declare -A keep=()
  while IFS= read -r line || [ -n "$line" ]; do
    line=${line%%#*}; line=$(echo "$line" | xargs)
    [ -n "$line" ] || continue
    drop=; if [ "${line:0:1}" = '!' ]; then drop=1; line=${line:1}; fi
    for m in $line; do
      if [ -d "$m" ]; then files=("$m"/**/*.java "$m"/**/*.kt); else files=("$m"); fi
      for f in "${files[@]}"; do
        [ -f "$f" ] || continue
        case "$f" in *.java|*.kt) ;; *) continue ;; esac
        if [ -n "$drop" ]; then unset "keep[$f]"; else keep[$f]=1; fi
      done
    done
  done < "$LIST"
  if [ ${#keep[@]} -gt 0 ]; then printf '%s\0' "${!keep[@]}" | xargs -0 cp --parents -t "$SRC"; fi
  echo "[android-prep] ${#keep[@]} listed source files"
)
if [ -d "$BASE/stubs" ]; then cp -r "$BASE/stubs/." "$SRC/"; rm -rf "$SRC/host"; fi   # stubs/host: with the tests
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "missing $FW: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = .aar, $2 = class output dir; prints the exploded dir
  local aar=$1 cls=$2 dir
  dir="$OUT/aar/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" >&2
    # aapt v1 rejects a styleable that re-declares an android: attr with a format
    # (constraintlayout: 'Attribute "android:alpha" has already been defined'): drop the format
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
          -e 's/<id name=/<item type="id" name=/g' {} +
      # (lifecycle, savedstate: aapt v1 knows ids only as <item type="id">)
    fi
    touch "$dir/.stamp"
  fi
  mkdir -p "$cls"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$cls" >&2; fi
  done
  echo "$dir"
}

shopt -s nullglob
# a reused build dir may still hold an AAR of a version the pom no longer names: keep the newest of each
for d in "$OUT"/aar-libs/main "$OUT"/aar-libs/test; do
  ls "$d" 2>/dev/null | sed -E 's/-[0-9][^-]*\.aar$//' | sort | uniq -d | while read -r a; do
    ls "$d/$a"-[0-9]*.aar | sort -V | head -n -1 | xargs -r rm -f
  done
done
RES_ARGS=(); EXTRA=()
for aar in "$OUT"/aar-libs/main/*.aar; do
  dir=$(explode "$aar" "$OUT/classes"); name=$(basename "$aar" .aar)
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # an R class is generated only for AAR packages whose bytecode references their own R
  if [ -f "$dir/classes.jar" ] && (set +o pipefail; unzip -p "$dir/classes.jar" | grep -aq "${pkg//.//}/R\\$"); then
    EXTRA+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] &&
     { [ "$AAR_RES" = all ] || [[ ",$AAR_RES," == *",${name%%-[0-9]*},"* ]]; }; then
    RES_ARGS+=(-S "$dir/res")
  fi
done
for aar in "$OUT"/aar-libs/test/*.aar; do      # test-only AARs, e.g. androidx.test:monitor
  [ -e "$OUT/aar-libs/main/$(basename "$aar")" ] || explode "$aar" "$OUT/test-classes" >/dev/null
done

GEN="$OUT/generated-sources/r"; APK="$OUT/resources.ap_"; CMD="$OUT/aapt.cmd"
MANIFEST="$BASE/src/main/AndroidManifest.xml"; RES="$BASE/src/main/res"; ASSETS="$BASE/src/main/assets"
ARGS=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -S "$RES" "${RES_ARGS[@]}" -I "$FW" -J "$GEN" -F "$APK")
if [ -d "$ASSETS" ]; then ARGS+=(-A "$ASSETS"); fi
if [ ${#EXTRA[@]} -gt 0 ]; then ARGS+=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi
# the device's vendor framework resource package (package id 0x02), which the host adds to the app's assets
VENDOR="$BASE/stubs/host/vendor-res"
if [ -d "$VENDOR" ]; then
  aapt package -f -M "$VENDOR/AndroidManifest.xml" -S "$VENDOR/res" -I "$FW" -F "$OUT/vendor-res.apk"
  python3 "$BASE/tools/set-package-id.py" "$OUT/vendor-res.apk" 2
fi
# the plugins' resource packages (package id from the folder's name, e.g. 0x86-lightpainting), which the host
# adds to the app's assets; their layouts name the app's ids, so they are built against the app's resources; a
# folder's first-type names the type that takes type number 1 (aapt v1 keeps it for attr)
plugin_res() {
  for dir in "$BASE"/stubs/host/plugin-res/*/; do
    name=$(basename "$dir")
    aapt package -f -M "$dir/AndroidManifest.xml" -S "$dir/res" -I "$FW" -I "$APK" -F "$OUT/plugin-res-$name.apk" \
      2> >(grep -v "entry count inconsistent" >&2)
    python3 "$BASE/tools/set-package-id.py" "$OUT/plugin-res-$name.apk" "${name%%-*}" $(cat "$dir/first-type" 2>/dev/null)
  done
}
# skip aapt when the command is unchanged and no input is newer than the last run
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$CMD" 2>/dev/null)" = "aapt ${ARGS[*]}" ] &&
   [ -z "$(find "$MANIFEST" "$RES" "$OUT/aar" $( [ -d "$ASSETS" ] && echo "$ASSETS") -newer "$CMD" -print -quit)" ]; then
  plugin_res; echo "[android-prep] resources up to date"; exit 0
fi
rm -rf "$GEN" "$APK" "$CMD"; mkdir -p "$GEN"
aapt "${ARGS[@]}"
echo "aapt ${ARGS[*]}" > "$CMD"
plugin_res
echo "[android-prep] R.java for $PKG + ${#EXTRA[@]} AAR packages (${EXTRA[*]}); $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs; $APK"
