#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar and target/aar-test onto the class path,
# then runs aapt once over the app's and the libraries' resources: R for every package, and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res_args=() ; packages=()
unpack() { # aar, class dir
    local name; name=$(basename "$1" .aar); local dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>&1 | grep -v '^caution' || true; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in $T/aar/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar-test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$T/aar/$(basename "$aar")" ] && unpack "$aar" $T/test-classes
done
extra=$(IFS=:; echo "${packages[*]}"):com.project.aimotech.basiclib:com.project.aimotech.basicres:com.project.aimotech.editor:com.project.aimotech.scanner:com.project.aimotech.printer
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"
