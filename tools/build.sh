#!/usr/bin/env bash
# Builds the app and runs its tests: bash tools/build.sh [maven goals...]   (default goal: test)
# What an Android build would do before javac/kotlinc, done here for Maven:
#  1. stages src/main/java without the files README.md lists as left out of the build;
#  2. serves the classes of AAR-only modules that POMs ask for as jars (target/aar-repo), and puts the
#     classes of every AAR on the class path (target/aar-classes.jar);
#  3. links the app's and the libraries' resources with Debian's aapt: target/app.ap_, the app's R and a
#     copy of it for each library package that has resources (one resource table for all);
#  4. points Robolectric at that resource table, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
T=$root/target; G=$T/generated; A=$T/aar
MVN=(mvn -B -q -Dstyle.color=never)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-repo" "$A"

# 1. sources: everything but the left-out list (the README's section between the left-out markers)
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/p' README.md | { grep -oE '^- `[^`]+`' || true; } \
  | tr -d '`' | cut -c3- | sort -u > "$A/left-out.txt"
rm -rf "$G/src" "$T/classes" "$T/test-classes"; mkdir -p "$G/src"  # compiles are whole: no stale classes
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | sort \
  | while read -r f; do
      grep -qxF "src/main/java/$f" "$A/left-out.txt" && continue
      mkdir -p "$G/src/$(dirname "$f")"; ln -s "$root/src/main/java/$f" "$G/src/$f"
    done

# 2. resolution: an AAR-only module asked for as a jar is served from target/aar-repo as its classes.jar
[ -f "$T/aar-classes.jar" ] || (mkdir -p "$A/empty" && jar cf "$T/aar-classes.jar" -C "$A/empty" .)
fetch_aars() {  # g:a:v ... -> their .aar files under $A/files (repository layout)
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
    for c in "$@"; do IFS=: read -r g a v <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; echo '</dependencies></project>'; } > "$A/fetch-pom.xml"
  "${MVN[@]}" -f "$A/fetch-pom.xml" dependency:copy-dependencies -Dmdep.useRepositoryLayout=true -DoutputDirectory="$A/files"
}
for round in 1 2 3 4; do
  if "${MVN[@]}" dependency:resolve -DincludeScope=test > "$A/resolve.log" 2>&1; then break; fi
  missing=$(grep -oE 'could not be resolved: .*' "$A/resolve.log" | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+' | sort -u || true)
  [ -n "$missing" ] && [ "$round" -lt 4 ] || { cat "$A/resolve.log"; exit 1; }
  fetch_aars $(echo "$missing" | awk -F: '{print $1":"$2":"$4}')
  for c in $missing; do IFS=: read -r g a _ v <<<"$c"; d="$T/aar-repo/${g//.//}/$a/$v"; mkdir -p "$d"
    unzip -p "$A/files/${g//.//}/$a/$v/$a-$v.aar" classes.jar > "$d/$a-$v.jar"
    cp "$HOME/.m2/repository/${g//.//}/$a/$v/$a-$v.pom" "$d/" 2>/dev/null || true
  done
done

# every AAR of the class path: typed aar, or a jar whose POM says aar
"${MVN[@]}" dependency:list -DincludeScope=test -DoutputAbsoluteArtifactFilename=true -DoutputFile="$A/deps.txt"
aars=$(grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:(aar|jar):[A-Za-z0-9_.-]+:[a-z]+:/[^ ]+' "$A/deps.txt" | while IFS=: read -r g a t v s p; do
  if [ "$t" = aar ] || grep -q '<packaging>aar</packaging>' "${p%.jar}.pom" 2>/dev/null; then echo "$g:$a:$v"; fi
done | sort -u)
fetch_aars $aars
rm -rf "$A/x" "$A/classes"; mkdir -p "$A/x" "$A/classes"
for c in $aars; do IFS=: read -r g a v <<<"$c"; x="$A/x/$g.$a"; mkdir -p "$x"
  unzip -q -o "$A/files/${g//.//}/$a/$v/$a-$v.aar" 'classes.jar' 'libs/*.jar' 'res/*' R.txt AndroidManifest.xml -d "$x" 2>/dev/null || true
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -n "$j" -d "$A/classes"; fi
  done
done
jar cf "$T/aar-classes.jar" -C "$A/classes" .

# 3. resources: the libraries' res staged for Debian's aapt (Android 10's framework), then linked with the app's
rm -rf "$A/res" "$G/r"; mkdir -p "$A/res" "$G/r"
libres=()
for x in "$A"/x/*; do [ -d "$x/res" ] || continue; n=$(basename "$x"); cp -r "$x/res" "$A/res/$n"; libres+=(-S "$A/res/$n"); done
find "$A/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"/d' {} +
find "$A/res" -name '*.xml' -exec sed -i -E -e 's/ android:lStar="[^"]*"//g' {} +
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  -I "$FRAMEWORK" -F "$T/app.ap_" -J "$G/r" > "$A/aapt.log" 2>&1 || { cat "$A/aapt.log"; exit 1; }
mkdir -p "$G/r/com/drabenex/player"; mv "$G/r/R.java" "$G/r/com/drabenex/player/R.java"
for x in "$A"/x/*; do [ -s "$x/R.txt" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$x/AndroidManifest.xml" | cut -d'"' -f2)
  [ "$pkg" = com.drabenex.player ] && continue
  mkdir -p "$G/r/${pkg//.//}"
  sed "s/^package com\.drabenex\.player;/package $pkg;/" "$G/r/com/drabenex/player/R.java" > "$G/r/${pkg//.//}/R.java"
done

# 4. Robolectric reads the resource table and manifest named here
mkdir -p "$G/test-config/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.drabenex.player\n' \
  "$T/app.ap_" "$root/src/main/AndroidManifest.xml" > "$G/test-config/com/android/tools/test_config.properties"

[ "${PREPARE_ONLY:-}" = 1 ] && exit 0
exec mvn -B -Dstyle.color=never "${@:-test}"
