#!/usr/bin/env bash
# Build step called from pom.xml (generate-sources). Maven resolves the AAR libraries but puts
# none on a class path, so this unpacks each AAR that copy-dependencies left in target/aars,
# puts its classes into the class output (the test-only ones into the test class output), and
# runs Debian's aapt once over src/main/res and every AAR's res/. That writes R for
# org.pg.athithi and every library package with one set of ids, the resource package
# target/resources.ap_, and the test_config.properties through which Robolectric finds the app.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
extracted=$target/aar-extracted
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$extracted/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $name in
        *.monitor-*|*.espresso-idling-resource-*) out=$target/test-classes; test_only=1 ;;
        *) out=$target/classes; test_only=0 ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$test_only" = 1 ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=org.pg.athithi
PROPS
