#!/usr/bin/env bash
# Unpacks the test-scope AARs (Robolectric brings some) into target/test-classes.
set -euo pipefail
target=${TARGET:-target}
mkdir -p "$target/aar-test" "$target/test-classes"
for aar in "$@"; do
  rel=${aar#*/repository/}
  dir="$target/aar-test/$(dirname "$rel" | tr / _)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -o -q "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # an empty jar (unzip's code 1) or one of META-INF alone (11) is no fault
    unzip -o -q "$jar" -d "$target/test-classes" -x 'META-INF/*' || { c=$?; [ $c -eq 1 ] || [ $c -eq 11 ]; }
  done
done
true
