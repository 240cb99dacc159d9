#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars and target/test-aars.
# Puts the AARs' classes on the class paths, makes R for the app and each library package with
# Debian's aapt, writes the resource apk and the config by which Robolectric finds them.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

for aar in "$T"/test-aars/*.aar; do
  unzip -qo "$aar" classes.jar -d "$T/aar-x/test" && unzip -qo "$T/aar-x/test/classes.jar" -d "$T/test-aar-classes"
done

res=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

# androidx 1.0.0 AARs define attributes again in another format than support 28, which stops aapt.
# Their res/ is left out where the other AARs already hold all their symbols; their R stays.
symbols() { awk '{print $2, $3}' "$@" | sort -u; }
symbols $(ls "$T"/aar-x/*/R.txt | grep -v '/androidx\.') > "$T/aar-x/support-symbols.txt"
for d in "$T"/aar-x/*/; do
  [ -d "$d/res" ] || continue
  case "$(basename "$d")" in
    androidx.*) [ -z "$(symbols "$d/R.txt" | comm -23 - "$T/aar-x/support-symbols.txt")" ] && continue ;;
  esac
  res+=(-S "$d/res")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'obbevex.pixelab.camera.spydetectorpro' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=obbevex.pixelab.camera.spydetectorpro
EOF
