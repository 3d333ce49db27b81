#!/bin/sh
# Test-time setup for the stand-ins (run by the build): Robolectric's pointer to the aapt resources,
# the androidx.test monitor classes, the libicesshout stand-in built with gcc, and the TLS key the
# stand-in server answers the app's https hosts with (the tests trust it).
set -e
TARGET="$1"; RES="$2"; KEYSTORE="$3"
mkdir -p "$TARGET/test-classes/com/android/tools" "$TARGET/native"
printf 'android_resource_apk=%s\nandroid_custom_package=com.zenratro.open\n' "$RES" > "$TARGET/test-classes/com/android/tools/test_config.properties"
(cd "$TARGET/aar" && jar xf monitor-1.8.0.aar classes.jar)
JDK_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
gcc -shared -fPIC -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" stubs/native/icesshout.c -o "$TARGET/native/libicesshout.so"
if [ ! -f "$KEYSTORE" ]; then
	SAN=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
		-ext "SAN=$SAN" -keystore "$KEYSTORE" -storepass changeit -keypass changeit >/dev/null
fi
