#!/usr/bin/env bash
# Packs src/main/res and src/main/assets with Debian's aapt into target/resources.ap_,
# each resource keeping the id that src/main/java/.../R.java gives it.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/com/syremex/hotelduoduo/R.java
out=target/aapt
rm -rf "$out"; mkdir -p "$out/gen" "$out/res/values"
cp -r src/main/res/. "$out/res/"
# pass 1: the names res/ defines
aapt package -f -m -J "$out/gen" -M src/main/AndroidManifest.xml -S src/main/res -I "$FW"
# pin each of them to R.java's id
awk '
  function scan(file, kind,   line, m) {
    while ((getline line < file) > 0) {
      if (match(line, /class [a-z]+ /)) { split(substr(line, RSTART + 6), m, " "); type = m[1] }
      else if (match(line, /int [A-Za-z0-9_]+=0x7f[0-9a-f]+/)) {
        split(substr(line, RSTART + 4, RLENGTH - 4), m, "=")
        if (kind == "mine") id[type "/" m[1]] = m[2]; else if ((type "/" m[1]) in id) {
          if (type == "id") print "  <item type=\"id\" name=\"" m[1] "\"/>"
          print "  <public type=\"" type "\" name=\"" m[1] "\" id=\"" id[type "/" m[1]] "\"/>"
        }
      }
    }
  }
  BEGIN { print "<resources>"; scan(ARGV[1], "mine"); scan(ARGV[2], "aapt"); print "</resources>" }
' "$R" "$out/gen/com/syremex/hotelduoduo/R.java" > "$out/res/values/public.xml"
# pass 2: pack the copy
aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" -A src/main/assets -I "$FW" -F target/resources.ap_
