#!/usr/bin/env bash
# Android resource step for a Gradle-free Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every .aar that Maven resolved (lists written by dependency:build-classpath, in Maven's order)
#  2. puts each aar's classes.jar (+ libs/*.jar) on the classpath by unzipping it into
#     target/classes (compile/runtime aars) or target/test-classes (test-only aars, e.g. androidx.test:monitor)
#  3. runs Debian's aapt (v10) on the app res + all library res (as overlays) against the API-29
#     framework-res.apk: R.java for the app package, R.txt, and a binary resource apk (resources.ap_)
#     that Robolectric loads in BINARY resources mode
#  4. writes R.java for every library package, holding only the symbols of that library's R.txt with
#     the final ids from aapt's R.txt (what AGP does; aapt --extra-packages would write the whole table
#     into every package: ~30 x 2.3 MB of R.java, +25 s of aapt/javac)
#  5. writes com/android/tools/test_config.properties (Robolectric's build-system API) into test-classes
#
# Usage: aapt.sh BASEDIR BUILD_DIR APP_PACKAGE
set -euo pipefail
BASE=$1
OUT=$2
APP_PKG=$3
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/aapt
APK=$OUT/aapt/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$AAR_DIR/x" "$GEN" "$OUT/aapt"
mkdir -p "$AAR_DIR/x" "$GEN" "$OUT/aapt" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# aar path list (':'-separated, one line) -> one path per line, existing .aar files only
aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }

# unpack one aar into $AAR_DIR/x/<file-name>/ and unzip its classes into $2; print the dir
unpack() {
  local aar=$1 dest=$2 dir
  dir=$AAR_DIR/x/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  rm -rf "$dest/module-info.class" "$dest/META-INF/versions" "$dest/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ]; then
    # aapt2-era syntax that aapt 1 rejects:
    #  <id name="x"/>  -> <item type="id" name="x"/>   (lifecycle 2.3+, savedstate 1.1+)
    #  <attr format=".." name="android:x"/> in a declare-styleable -> no format (constraintlayout 2.1+)
    #  <dimen name="x">30%</dimen> -> <item type="dimen" format="fraction"> (material 1.6)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  resource dirs for API > 29 (material 1.6 values-v31 -> @android:color/system_neutral1_*) can't
    #  link against the API-29 framework-res.apk: drop them (the API<=29 fallbacks remain)
    find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    #  forward references "@id/x" (aapt2 creates x on the fly) -> "@+id/x"  (material 1.4+ layouts)
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  echo "$dir"
}

RES_ARGS=()
ASSET_ARGS=()
: > "$OUT/aapt/lib-packages.txt"
[ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")

while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$CLASSES")
  # library resources become overlays after the app's own res (first -S wins)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
  # a library with an R.txt has code that loads <its package>.R
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then printf '%s\t%s\n' "$pkg" "$dir/R.txt" >> "$OUT/aapt/lib-packages.txt"; fi
  fi
done < <(aars "$AAR_DIR/main.txt")

# test-only aars (androidx.test:monitor etc. that Robolectric needs): classes only
while read -r aar; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$TEST_CLASSES" >/dev/null
done < <(aars "$AAR_DIR/test.txt")

CMD=("$AAPT" package -f -m
  --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$APP_RES" "${RES_ARGS[@]}"
  "${ASSET_ARGS[@]}"
  -J "$GEN"
  -F "$APK"
  --output-text-symbols "$OUT/aapt")
printf '%q ' "${CMD[@]}" > "$OUT/aapt/aapt-command.txt"
"${CMD[@]}"

# R.java per library package: its own R.txt symbols, values from the final R.txt
# (a symbol missing from the final table, e.g. only defined in a dropped values-v31, gets 0)
gen_r() { # pkg R.txt...
  local pkg=$1; shift
  local file=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$file")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (!(k in seen)) { seen[k] = 1; kind[k] = $1; n[$2]++; sym[$2, n[$2]] = $3; if (!($2 in tseen)) { tseen[$2] = 1; types[++nt] = $2 } } }
    END {
      print "/* generated by src/build/aapt.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      print "  private R() {}"
      for (t = 1; t <= nt; t++) {
        ty = types[t]
        print "  public static final class " ty " {"
        print "    private " ty "() {}"
        for (i = 1; i <= n[ty]; i++) {
          k = ty " " sym[ty, i]
          if (k in val) v = val[k]; else { v = (kind[k] == "int[]") ? "{ }" : "0"; missing++ }
          print "    public static final " kind[k] " " sym[ty, i] " = " v ";"
        }
        print "  }"
      }
      print "}"
      if (missing) printf("aapt.sh: %s: %d symbols not in final R.txt (set to 0)\n", pkg, missing) > "/dev/stderr"
    }' "$OUT/aapt/R.txt" "$@" > "$file"
}
PKGS=$(cut -f1 "$OUT/aapt/lib-packages.txt" | sort -u)
for pkg in $PKGS; do
  # shellcheck disable=SC2046
  gen_r "$pkg" $(awk -F'\t' -v p="$pkg" '$1 == p { print $2 }' "$OUT/aapt/lib-packages.txt")
done

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "aapt.sh: $(( ${#RES_ARGS[@]} / 2 )) library res dirs; R.java for $APP_PKG + $(echo "$PKGS" | grep -c .) library packages; $APK"
