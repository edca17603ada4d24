#!/usr/bin/env bash
# Builds the Android side that Maven lacks: puts each unpacked AAR's classes on the class path
# (target/classes), compiles src/main/res with every library's res into R.java and a resource apk
# (Debian's aapt), and points Robolectric at them.
set -euo pipefail
target=$(realpath "$1")
root=$(pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || (mkdir "$aar" && cd "$aar" && jar xf "$file")
    # Once per AAR: the stamp stays until target/classes is cleaned
    stamp="$target/classes/.$(basename "$file")"
    if [ ! -f "$stamp" ]; then
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
        done
        touch "$stamp"
    fi
    [ -d "$aar/res" ] || continue
    # This aapt rejects <id name="x"/> in values files
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
PROPS
