#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars-*.txt): their classes go to target/classes
# (test-only ones to target/test-classes), their res/ folders to aapt, which packages the app's
# resources and assets into target/resources.ap_ and writes R for the app and every library.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aars
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=() pkgs=()
tr ':' '\n' < target/aars-test.txt | sed '/^$/d' > "$out/test.list"
tr ':' '\n' < target/aars-main.txt | sed '/^$/d' > "$out/main.list"
while read -r aar; do
    dir="$out/$(basename "$aar" .aar)"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    if grep -qxF "$aar" "$out/main.list"; then classes=target/classes; else classes=target/test-classes; fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < "$out/test.list"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
