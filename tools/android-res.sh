#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin). Works on the AARs that maven-dependency-plugin copied to target/aar/{main,test}/.
#   android-res.sh main <basedir> <builddir> <appPackage> <extraOwnPackages a:b:c>
#     - AAR classes.jar (+ libs/*.jar) -> target/classes
#     - src/main/java less excluded-sources.txt -> target/filtered-src
#     - aapt: app res + every AAR res -> R.java (app + --extra-packages), resources apk (-F), manifest copy
#     - target/generated-test-resources/android/com/android/tools/test_config.properties
#   android-res.sh test <basedir> <builddir>
#     - test-only AAR classes.jar (androidx.test:monitor ...) -> target/test-classes
set -euo pipefail
mode=$1 base=$2 build=$3

# aapt v1 rejects two things that aapt2-era AARs contain in res/values*/*.xml:
#   <id name="x"/>                          -> <item type="id" name="x"/>
#   <attr format="float" name="android:y"/>  (re-declaring a framework attr with a format) -> drop the format
sanitize_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

# unzip each <dir>/*.aar into <dir>/<name>/ (once per aar), then its classes.jar + libs/*.jar into <dest>
extract_aars() { # <aar dir> <dest classes dir>
  local dir=$1 dest=$2 a d j
  mkdir -p "$dest"
  for a in "$dir"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$a" -nt "$d/.unpacked" ]; then
      rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$a")
      sanitize_res "$d/res"
      touch "$d/.unpacked"
    fi
    if [ ! -f "$dest/.aar-${d##*/}" ]; then
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$dest" && jar xf "$j")
      done
      touch "$dest/.aar-${d##*/}"
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

if [ "$mode" = test ]; then
  extract_aars "$build/aar/test" "$build/test-classes"
  exit 0
fi

pkg=$4 own_extra=${5:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars="$build/aar/main"
out="$build/android"          # resources apk + manifest for Robolectric
gen="$build/generated-sources/r"
mkdir -p "$out" "$gen" "$build/classes"

extract_aars "$aars" "$build/classes"

# the compilers read src/main/java less each file that excluded-sources.txt names (first word of a line)
src="$build/filtered-src"
rm -rf "$src" && mkdir -p "$src" && cp -rp "$base/src/main/java/." "$src/"
if [ -f "$base/excluded-sources.txt" ]; then
  { grep -oE '^src/main/java/[^ :]+' "$base/excluded-sources.txt" || true; } | sed "s#^src/main/java/#$src/#" | xargs -r rm -f
fi

# -S order = priority: app first, then libraries (aapt: leftmost wins, the rest become overlays)
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "${d%/}/res")
    pkgs+=("$p")
  elif [ -s "$d/R.txt" ]; then
    pkgs+=("$p")
  fi
done
[ -n "$own_extra" ] && IFS=: read -ra own <<<"$own_extra" && pkgs+=("${own[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$pkg" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt_package() { # extra args...
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    --custom-package "$pkg" --extra-packages "$extra" "$@"
}

# Pinned ids (res/values/public.xml). aapt v1 aborts ("First type is not attr!") unless attr is the first
# non-empty type, and it fills type-id gaps with unpinned types starting at 0x01. So once attr is pinned
# above 0x7f01, EVERY type must be pinned: pass 1 lists the types (public.xml ignored), then one entry of
# each type the app did not pin gets a new type id after the highest pinned one; gaps stay empty types.
pins=()
pubs=$(find "$base/src/main/res" -path '*/values*' -name 'public.xml' 2>/dev/null || true)
if [ -n "$pubs" ]; then
  tmp="$build/android/pass1" && rm -rf "$tmp" && mkdir -p "$tmp"
  aapt_package "${res_args[@]}" -J "$tmp" -F "$tmp/pass1.ap_" \
    --ignore-assets '!public.xml:!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'
  pinned_types=$(cat $pubs | grep -o '<public [^>]*>' | grep -o 'type="[^"]*"' | cut -d'"' -f2 | sort -u)
  max=$(cat $pubs | grep -o 'id="0x7f[0-9a-fA-F]\{2\}' | cut -c9-10 | sort -u | tail -1)
  next=$(( 16#${max:-01} + 1 ))
  rdir="$build/android/pins/values" && mkdir -p "$rdir"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    # "spec resource 0x7f010000 com.example.app:anim/abc_fade_in: flags=..." -> first entry of each type
    "$AAPT" dump resources "$tmp/pass1.ap_" | sed -nE 's#^ *spec resource 0x[0-9a-f]+ [^:]+:([a-z]+)/([^:]+):.*#\1 \2#p' |
    awk '!seen[$1]++' |
    while read -r t n; do
      grep -qx "$t" <<<"$pinned_types" && continue
      printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "$n" "$next"
      next=$((next + 1))
    done
    echo '</resources>'
  } > "$rdir/public-types.xml"
  pins=(-S "$build/android/pins")
fi

rm -rf "$gen" && mkdir -p "$gen"
aapt_package "${pins[@]}" "${res_args[@]}" "${assets[@]}" -J "$gen" -F "$out/resources.ap_"

cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"

cfg="$build/generated-test-resources/android/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs, R for $pkg + ${extra//:/ }"
