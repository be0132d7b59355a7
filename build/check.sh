#!/usr/bin/env bash
# Compiles build/sources.list plus the files in an extra list into a private build folder and prints
# javac's errors with the project's own paths. For trying files before they join build/sources.list.
# Usage: bash build/check.sh <name> [extra-list]     (build folder: target-<name>)
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd); n=${1:?name}; extra=${2:-}
mvn -q -o compile -Dbuild.dir="$top/target-$n" ${extra:+-Dextra.list="$(realpath "$extra")"} 2>&1 \
  | sed "s|$top/target-$n/staged/|src/main/java/|g; s/\x1b\[[0-9;]*m//g"
exit ${PIPESTATUS[0]}
