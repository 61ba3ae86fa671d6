#!/usr/bin/env bash
# Run by Maven in an app module's folder: android-resources.sh <Debian's framework-res.apk>
# Unpacks the AARs that Maven copied (their classes into target/classes, test ones into
# target/test-aar-classes), links the app's resources, the shared ../res and the support library's with
# aapt into R.java and target/resources.ap_, and writes Robolectric's test_config.properties and the
# key store of the app-list stand-in's TLS, target/appserver.p12, which the pom's argLine names.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/assets" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res -S ../res)
packages=()

unpack() { # unpack <folder under target> <classes folder>
    local aar rel out jar
    for aar in $(find "$t/$1" -name '*.aar' 2>/dev/null | sort); do
        rel=${aar#"$t/$1/"}
        out=$t/aar-unpacked/${rel//\//_}
        mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        # androidx resources clash with the support library's: only their classes are used
        case $rel in androidx/*) continue ;; esac
        if [ -d "$out/res" ]; then res+=(-S "$out/res"); fi
        if [ -s "$out/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack aar "$t/classes"
unpack aar-test "$t/test-aar-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
EOF

rm -f "$t/appserver.p12"
keytool -genkeypair -keystore "$t/appserver.p12" -storepass appserver -alias appserver -keyalg RSA -validity 30 \
    -dname CN=appserver -ext SAN=dns:apps.example,dns:apps-list.example,dns:apps-server.example
