#!/bin/bash
# Unpacks the AARs that the dependency plugin copied, and runs Debian's aapt over the app's and the
# AARs' resources: R.java for every package, and target/app.ap_ (resources and assets) for Robolectric.
set -e
out="$1"
base="$(cd "$(dirname "$0")" && pwd)"
gen="$out/generated-sources/r"
mkdir -p "$gen" "$out/classes" "$out/test-classes"
res=()
pkgs=()
for aar in "$out"/aar/test/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$out/aar/unpacked/$name"
	dest="$out/classes"
	[ -f "$out/aar/runtime/$name.aar" ] || dest="$out/test-classes"
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
	[ "$dest" = "$out/classes" ] || continue
	if [ -d "$dir/res" ]; then
		# Debian's aapt (API 29) reads neither <id name/> nor API 31's android:lStar, nor formats on android: attrs
		find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
			-e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
			-e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
		res+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
	--extra-packages "$extra" -J "$gen" -F "$out/app.ap_"
