#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies copied the AARs to
# target/aars/main and target/aars/test. Needs unzip and Debian's aapt + android-framework-res.
#  1. unpack each AAR to target/aar/<group.artifact>/, and its classes (classes.jar, libs/*.jar)
#     to target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. rewrite the AAPT2-only syntax in the AARs' res/values for aapt v1;
#  3. aapt v1 against Android 10's framework-res: the app's res/ first, each AAR's res/ as an
#     overlay; writes the app's R.java, target/R.txt and target/resources.ap_ (manifest,
#     resources.arsc, res/, assets/) that Robolectric loads (test_config.properties);
#  4. an R.java for each AAR package: the names in the AAR's R.txt, with aapt's ids.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  echo "android.sh: needs apt-get install aapt android-framework-res unzip (build.sh does it)" >&2
  exit 1
fi
T=$PWD/target
GEN=$T/generated-sources/r

unpack() { # $1: folder of .aar files, $2: where their classes go
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$T/aar"
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# AAPT2-only syntax in the AARs' values, rewritten for aapt v1:
#  <id name="x"/> ("Found tag id where item is expected") -> <item type="id" name="x"/>;
#  <attr name="android:x" format="..."/> in a styleable ("has already been defined") -> no format.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +

dirs=(src/main/res)
for f in "$T"/aars/main/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && dirs+=("$d/res")
done
# aapt v1 rejects a forward @id/x (defined by a later @+id/x) that AAPT2 takes:
# declare every @+id of the app and the AARs up front.
mkdir -p "$T/aar/ids/res/values"
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${dirs[@]}" || true; } | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/aar/ids/res/values/ids.xml"
dirs+=("$T/aar/ids/res")
res=()
for d in "${dirs[@]}"; do res+=(-S "$d"); done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FW \
  -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"

# Library code reads its own R class (androidx.appcompat.R.attr.x, ...): write one per AAR
# package that has an R.txt, holding the AAR's names with the values from target/R.txt.
mkdir -p "$T/aar/rtxt"
for f in "$T"/aars/main/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  cat "$d/R.txt" >> "$T/aar/rtxt/$pkg"
done
for lib in "$T"/aar/rtxt/*; do
  [ -e "$lib" ] || continue
  pkg=$(basename "$lib")
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk 'NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = $1 " " v; next }
       ($2 " " $3) in val { print $2, $3, val[$2 " " $3] }' "$T/R.txt" "$lib" |
    sort -u -k1,1 -k2,2 |
    awk -v pkg="$pkg" '
      BEGIN { print "package " pkg ";\n\npublic final class R {" }
      $1 != t { if (t) print "  }"; t = $1; print "  public static final class " t " {" }
      { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "    public static final " $3 " " $2 " = " v ";" }
      END { if (t) print "  }"; print "}" }' > "$out"
done
