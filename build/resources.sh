#!/bin/bash
# Puts the AAR dependencies (copied to target/aars by maven-dependency-plugin) on the class path and
# builds src/main/res with them into com.t4f.android.R and target/resources.ap_ with Debian's aapt.
# Argument: the framework-res.apk that aapt compiles against.
set -e
framework="$1"
root=$(pwd)
out="$root/target"
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# Packages whose R classes the sources already hold
skip=" com.t4f.service.ai androidx.cardview androidx.lifecycle.viewmodel.savedstate com.adjust.example "
packages=""
res=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && jar xf "$jar")
    done
    case "$name" in com.android.support.*) continue ;; esac
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=""/> nor android:lStar (API 31)
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's/<id name="([^"]*)"[ ]*\/>/<item type="id" name="\1"\/>/g; /android:lStar/d' {} +
        find "$dir/res" -name '*.xml' -path '*/color*' -exec sed -i -E 's/ android:lStar="[^"]*"//g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        case "$skip" in *" $package "*) ;; *) packages="$packages:$package" ;; esac
    fi
done
rm -rf "$out/classes/META-INF/"*.kotlin_module "$out/classes/module-info.class"

# The stand-ins' own resources, with their packages' R classes
res=(-S src/main/res -S stubs/imagepicker/res "${res[@]}")
packages="$packages:com.ypx.imagepicker"
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "${packages#:}" "${assets[@]}" -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.t4f.android
PROPS
