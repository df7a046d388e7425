#!/bin/sh
# Packages the app's manifest, resources and assets with Debian's aapt2 into target/qamoos.apk,
# which Robolectric loads (android_resource_apk). Every resource keeps the id that R.java gives it.
set -e
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out" && mkdir -p "$out"
# R.java lines such as "public static final int main=0x7f040001;" inside "class layout" become
# "com.ixrelix.aliasgar.qamoos:layout/main = 0x7f040001".
awk '/static final class/ { type = $5 }
     /static final int/ { split($5, kv, "[=;]"); print "com.ixrelix.aliasgar.qamoos:" type "/" kv[1] " = " kv[2] }' \
    src/main/java/com/ixrelix/aliasgar/qamoos/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o target/qamoos.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets --stable-ids "$out/stable-ids.txt" "$out/res.zip"
