#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): puts each AAR's classes.jar on the class path, prepares the AARs'
# res/ for Debian's aapt (v1), links the app's resources with them and writes Robolectric's test_config.properties.
# $1 = the build directory (target)
set -euo pipefail
T=$1; B=$(cd "$T/.." && pwd); T=$B/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"

# classes.jar (and libs/*.jar) of every AAR; androidx.test's only for the tests
for a in "$T"/aar-files/*.aar "$T"/test-aar-files/*.aar; do
  [ -f "$a" ] || continue
  d=$T/$(basename "$(dirname "$a")" | sed 's/-files$/s/')/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
for d in "$T"/aars/*/ "$T"/test-aars/*/; do
  [ -d "$d" ] || continue
  out=$T/classes; case "$d" in "$T"/test-aars/*) out=$T/test-classes;; esac
  [ -f "$d/.unzipped" ] && continue
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  touch "$d/.unzipped"
done

# the AARs' res/, rewritten where aapt v1 reads it otherwise
packages=(); resdirs=()
for d in "$T"/aars/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  r=$T/aar-res/$name; resdirs+=(-S "$r")
  [ -f "$r.done" ] && continue
  rm -rf "$r"; cp -r "$d/res" "$r"
  # expand <macro name="m">value</macro> into each @macro/m and drop the definitions
  perl -0777 -i -e '
    my %m; my @f = @ARGV; local $/;
    for my $f (@f) { open my $h, "<", $f or next; my $s = <$h>; close $h;
      while ($s =~ m{<macro name="([^"]+)">(.*?)</macro>}gs) { $m{$1} = $2 } }
    for my $f (@f) { open my $h, "<", $f or next; my $s = <$h>; close $h; my $o = $s;
      $s =~ s{\s*<macro name="[^"]+">.*?</macro>}{}gs;
      for (1..3) { $s =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
      if ($s ne $o) { open $h, ">", $f; print $h $s; close $h } }' $(find "$r" -name '*.xml')
  find "$r" -path '*/values*' -name '*.xml' -exec perl -i -pe '
    s{<id name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
    s{<id name="([^"]+)"\s*>\s*</id>}{<item name="$1" type="id"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    s{<attr name="(android:[^"]+)" format="[^"]*"\s*/>}{<attr name="$1"/>}g;
    s{<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;' {} +
  find "$r" -path '*/layout*' -name '*.xml' -exec perl -i -pe 's{"\@id/}{"\@+id/}g' {} +
  touch "$r.done"
done

# framework resources for -I, from android-all 12
fw=$T/framework/framework.apk
if [ ! -f "$fw" ]; then
  x=$T/framework/x; rm -rf "$x"; mkdir -p "$x"
  unzip -qo "$T/framework/android-all-res.jar" AndroidManifest.xml resources.arsc 'res/*' -d "$x"
  (cd "$x" && zip -qr -0 "$fw" .)
fi

# link the app's resources (skipped while nothing changed)
ap=$T/resources.ap_
M=$B/src/main/AndroidManifest.xml
if [ ! -f "$ap" ] || [ -n "$(find "$B/src/main/res" "$B/src/main/assets" "$M" -newer "$ap" 2>/dev/null | head -1)" ]; then
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
  aapt package -f -m -J "$T/generated-sources/r" -M "$M" -S "$B/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$fw" -F "$ap"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$M
android_merged_assets=$B/src/main/assets
android_resource_apk=$ap
android_custom_package=com.app.satellite
P
