#!/usr/bin/env bash
# Java classes from src/main/proto with Debian's protoc.
set -euo pipefail
out=${1:-target/generated-sources/proto}
mkdir -p "$out"
shopt -s nullglob
protos=(src/main/proto/*.proto)
[ ${#protos[@]} -eq 0 ] || protoc --proto_path="$(pwd)/src/main/proto" --java_out="$out" "${protos[@]/#/$(pwd)/}"
