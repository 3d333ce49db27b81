#!/bin/sh
# Test-time setup for the stand-ins (run by the build): Robolectric's pointer to the aapt resources,
# the androidx.test monitor classes, the libicesshout stand-in built with gcc, and the TLS key the
# stand-in server answers the app's https hosts with (the tests trust it).
set -e
T="$1"; RES="$2"; KS="$3"
mkdir -p "$T/test-classes/com/android/tools" "$T/native"
printf 'android_resource_apk=%s\nandroid_custom_package=com.zenratro.open\n' "$RES" > "$T/test-classes/com/android/tools/test_config.properties"
(cd "$T/aar" && jar xf monitor-1.8.0.aar classes.jar)
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/native/icesshout.c -o "$T/native/libicesshout.so"
if [ ! -f "$KS" ]; then
	SAN=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
		-ext "SAN=$SAN" -keystore "$KS" -storepass changeit -keypass changeit >/dev/null
fi
