#!/usr/bin/env bash
# The full compile pass: the Kotlin files first (kotlin-maven-plugin, into target/kotlin-classes),
# then javac over every Java file of src/main/java and stubs/ (the exclusion list of pom.xml
# ignored), all errors shown; prints the error count per folder.
# Usage: bash tools/compile-all.sh [log file, default target/compile-all.log]
set -uo pipefail
cd "$(dirname "$0")/.."
log="${1:-target/compile-all.log}"
mvn -B -q process-resources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt \
  > target/compile-all-kotlin.log 2>&1 || echo "kotlin/resources step failed: see target/compile-all-kotlin.log"
out=target/compile-all
rm -rf "$out" && mkdir -p "$out"
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null > target/compile-all.files
javac -d "$out" -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -cp "target/kotlin-classes:target/aar-classes:$(cat target/classpath.txt)" @target/compile-all.files > "$log" 2>&1
echo "errors per folder:"
grep -E '^[^ ]+\.java:[0-9]+: error:' "$log" | sed -E 's|^(.*)/[^/]+\.java:.*|\1|' | sort | uniq -c | sort -rn
echo "total: $(grep -cE '^[^ ]+\.java:[0-9]+: error:' "$log") errors in $(grep -E '^[^ ]+\.java:[0-9]+: error:' "$log" | cut -d: -f1 | sort -u | wc -l) files (log: $log)"
