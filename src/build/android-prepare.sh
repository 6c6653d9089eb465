#!/usr/bin/env bash
# Prepares the Android side of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. explodes the AARs that maven-dependency-plugin copied, and makes their res readable by aapt1;
#  2. unpacks their classes into target/classes (main) and target/test-classes (test);
#  3. lays out target/src-build: src/main/java and stubs/lib, less the files that README.md's
#     left-out list names;
#  4. runs aapt: R for the app and the other R packages, and target/android/resources.ap_.
set -euo pipefail
base=$1; target=$2; frameworkres=$3
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/android" "$target/generated-sources/r"

unzip_to() { # zip dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

explode() { # aar-file
  local name; name=$(basename "$1" .aar)
  local dir=$aars/$name
  if [ ! -f "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip_to "$1" "$dir"
    if [ -d "$dir/res" ]; then
      # aapt1 fixes: <id name=.../> tags, android: attrs with format=, forward @id references.
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr (format="[^"]*" )(name="android:[^"]*")#<attr \2#g' \
        -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g'
      local declared; declared=$(grep -rhoE '<item[^>]*type="id"[^>]*>' "$dir/res" 2>/dev/null | grep -oE 'name="[^"]*"' | sort -u || true)
      mkdir -p "$dir/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" 2>/dev/null | sed 's#@+id/##' | sort -u | while read -r id; do
          grep -qx "name=\"$id\"" <<<"$declared" || echo "  <item type=\"id\" name=\"$id\"/>"
        done
        echo '</resources>'; } > "$dir/res/values/zz_aapt1_ids.xml"
    fi
    touch "$dir/.stamp"
  fi
  echo "$dir"
}

unpack_classes() { # dir-of-aars out-dir
  local stamp=$2/.aar-classes-stamp
  [ -f "$stamp" ] && return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir; dir=$(explode "$aar")
    [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$2"
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip_to "$j" "$2"; done
  done
  touch "$stamp"
}

unpack_classes "$target/aar-files/main" "$target/classes"
unpack_classes "$target/aar-files/test" "$target/test-classes"

# 3. the sources that the build compiles
src=$target/src-build
rm -rf "$src"; mkdir -p "$src"
cp -rs "$base/src/main/java/." "$src/"
[ -d "$base/stubs/lib" ] && cp -rs "$base/stubs/lib/." "$src/"
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/p' "$base/README.md" \
  | { grep -oE '^- `[^`]+`' || true; } | sed -E 's/^- `(.*)`$/\1/' | while read -r f; do
    rm -f "$src/${f#src/main/java/}"
  done
# A file named like A.2.kt holds lines still to move into A.kt: it is never compiled on its own.
find "$src" -regextype posix-extended -regex '.*\.[0-9]+\.(java|kt)$' -delete

# 4. resources
resdirs=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
pkgs="com.prirero.player:com.prirero.trars16:com.pspdfkit"
for aar in "$target"/aar-files/main/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/package="(.*)"/\1/')
    pkgs="$pkgs:$p"
  fi
done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$frameworkres" \
  "${resdirs[@]}" "${assets[@]}" -J "$target/generated-sources/r" --output-text-symbols "$target/android" \
  --extra-packages "$pkgs" -F "$target/android/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$target/android/AndroidManifest.xml"
