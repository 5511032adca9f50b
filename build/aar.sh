#!/bin/sh
# Unpacks each AAR given (classes into target/classes), then builds R and target/res.apk with aapt.
set -e
out=target/aar
rm -rf $out
n=0
res=""
pkgs=""
for aar in "$@"; do
	n=$((n + 1))
	mkdir -p $out/$n
	unzip -qo "$aar" -d $out/$n
	[ ! -f $out/$n/classes.jar ] || unzip -qo $out/$n/classes.jar -d target/classes -x 'META-INF/*'
	if [ -d $out/$n/res ]; then
		res="$res -S $out/$n/res"
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $out/$n/AndroidManifest.xml)"
	fi
done
mkdir -p $out/r
aapt package -f -m -J $out/r -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
	--extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -F target/res.apk
javac -nowarn --release 8 -d target/classes $(find $out/r -name R.java)
