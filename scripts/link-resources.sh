#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar: their classes go into target/classes, and
# aapt links their resources with the app's into target/res.ap_ and the R classes in target/gen.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
mkdir -p target/classes target/gen target/assets
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    # The support library 28.0.0 and android.arch serve MaterialDialog with their classes only:
    # their attributes clash with androidx's.
    case "$aar" in target/aar/com.android.support.*|target/aar/android.arch.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R.java that src/main/java ships.
    if [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
