#!/usr/bin/env bash
# Android part of the Maven build (run in generate-sources): unpacks the AARs that Maven copied to
# target/aars, makes R with Debian's aapt, compiles the .proto files and the native kernel.
# Usage: bash build/android.sh <target dir> <java.home>
set -euo pipefail
target=$1; jhome=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/generated-sources/proto" "$target/native"

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" >/dev/null 2>&1
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to test-classes
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$target/aars/$(basename "$aar")" ] || continue
  unzip -p "$aar" classes.jar > "$target/test-aar.jar" && unzip -q -o "$target/test-aar.jar" -d "$target/test-classes" -x "META-INF/*" >/dev/null 2>&1 || true
done
rm -f "$target/test-aar.jar"
extra=$(IFS=:; echo "${packages[*]}${packages:+:}net.bravevel.app")

# aapt refuses asset names that are not ASCII (the GPS tip's Chinese name): they go into the package after it
assets=(); if [ -d src/main/assets ]; then
  rm -rf "$target/assets"; cp -r src/main/assets "$target/assets"
  LC_ALL=C find "$target/assets" -type f -name '*[! -~]*' -delete
  assets=(-A "$target/assets")
fi
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
[ -d src/main/assets ] && (cd src/main && LC_ALL=C find assets -type f -name '*[! -~]*' -print0 | xargs -0 -r jar uf "$target/resources.ap_")

if ls src/main/proto/*.proto >/dev/null 2>&1; then
  protoc --java_out=lite:"$target/generated-sources/proto" -I src/main/proto src/main/proto/*.proto
fi

if ls src/main/jni/*.c >/dev/null 2>&1; then
  gcc -shared -fPIC -O2 -I "$jhome/include" -I "$jhome/include/linux" -o "$target/native/libPrisaTro.so" src/main/jni/*.c -lm -lpthread
fi

# the server stand-in's certificate: one self-signed key whose names are the hosts it answers for
if [ -f stubs/server/hosts ] && [ ! -f "$target/server.jks" ]; then
  san=$(awk '!/^#/ && NF>1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/server/hosts)
  keytool -genkeypair -keystore "$target/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "san=$san,ip:127.0.0.1" >/dev/null 2>&1
fi
