#!/usr/bin/env bash
# Does what Android's build would for Maven: puts each AAR's classes into target/classes, links the
# resources with aapt into target/android/resources.ap_ and compiles the R classes beside them.
set -euo pipefail
out=target/android
rm -rf "$out"
mkdir -p "$out/gen" target/classes
resources=()
packages=()
for aar in $(sed -n 's/\\//g; s/^[^=]*:aar=//p' target/dependencies.properties); do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    if [ -d "$dir/res" ]; then
        # aapt 1 takes an id only as <item type="id" .../>
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resources+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/resources.ap_"
javac -nowarn -d target/classes $(find "$out/gen" -name R.java)
