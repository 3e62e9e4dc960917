#!/bin/bash
# Android build steps Maven has no plugin for (no Gradle, no AGP).
#   android-prep.sh sources <src-dir> <out-of-build list> <out-dir>
#       copy the sources that are built (all of <src-dir> less the list's paths; # starts a comment) to <out-dir>
#   android-prep.sh classes <aar-dir> <classes-dir>
#       unzip classes.jar (+ libs/*.jar) of every AAR in <aar-dir> into <classes-dir>
#   android-prep.sh resources <aar-dir> <work-dir> <manifest> <res-dir> <assets-dir> <framework-res.apk> <gen-dir> <out.apk>
#       unpack res/ + AndroidManifest.xml of every AAR, then one aapt run that writes
#       R.java for the app package and for each AAR package (--extra-packages) and the resource apk
set -euo pipefail
mode="$1"; shift
case "$mode" in
sources)
  src="$1"; list="$2"; out="$3"; mkdir -p "$out"
  (cd "$src" && find . -type f | sed 's#^\./##' | sort) | grep -vxFf <(sed 's/ *#.*//' "$list" | grep .) > "$out.lst" || true
  (cd "$out" && find . -type f | sed 's#^\./##') | grep -vxFf "$out.lst" | (cd "$out" && xargs -r -d '\n' rm -f) || true
  (cd "$src" && xargs -r -d '\n' cp -pu --parents -t "$out") < "$out.lst" ;;
classes)
  aars="$1"; out="$2"; tmp="$aars/.x"; mkdir -p "$out"
  shopt -s nullglob
  for f in "$aars"/*.aar; do
    rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' -d "$tmp" >/dev/null 2>&1 || true
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$j" ] || continue
      rc=0; unzip -qo "$j" -x 'META-INF/*' -d "$out" >/dev/null 2>&1 || rc=$?
      if [ $rc -ne 0 ] && [ $rc -ne 1 ] && [ $rc -ne 11 ]; then echo "unzip failed ($rc) on $j of $f" >&2; exit 1; fi
    done
  done
  rm -rf "$tmp" ;;
resources)
  aars="$1"; work="$2"; manifest="$3"; res="$4"; assets="$5"; fw="$6"; gen="$7"; apk="$8"
  rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$(dirname "$apk")"
  app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
  sargs=(-S "$res"); pkgs=()
  shopt -s nullglob
  for f in "$aars"/*.aar; do
    n=$(basename "$f" .aar); d="$work/$n"; mkdir -p "$d"
    unzip -qo "$f" 'AndroidManifest.xml' 'res/*' -d "$d" >/dev/null 2>&1 || true
    [ -f "$d/AndroidManifest.xml" ] || continue
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  done
  # and every package of the code whose R it imports (its resources are the app's one table)
  java="$(dirname "$res")/java"
  if [ -d "$java" ]; then
    while read -r p; do [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p"); done < <(grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\$[a-z]+)?\b' "$java" | sed -E 's/^import (.*)\.R(\$[a-z]+)?$/\1/' | sort -u)
    # and the packages that hold the first commit's R$x classes (their code names R unqualified)
    while read -r p; do pkgs+=("$p"); done < <(cd "$java" && find . -name 'R$*.java' -printf '%h\n' | sed 's#^\./##; s#/#.#g' | sort -u)
  fi
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  aargs=(); [ -d "$assets" ] && aargs=(-A "$assets")
  set -x
  aapt package -f -m -J "$gen" -M "$manifest" "${sargs[@]}" "${aargs[@]}" --auto-add-overlay \
       -I "$fw" ${extra:+--extra-packages "$extra"} -F "$apk"
  ;;
*) echo "unknown mode $mode" >&2; exit 2 ;;
esac
