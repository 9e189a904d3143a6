#!/usr/bin/env bash
# Developer check: compiles everything the pom builds with plain javac and prints the errors
# (usage: bash build/javac-check.sh [grep-pattern-for-files]); needs target/cp.txt and R from android-prepare.sh.
cd "$(dirname "$0")/.."
out=$(mktemp -d)
cp="target/classes:$(tr ':' '\n' < target/cp.txt | grep '\.jar$' | paste -sd:)"
find src/main/java stubs/lib target/generated-sources/r -name '*.java' \
  | grep -v -e 'activity/device/ConfigConnectActivity' -e 'CookBookCridViewAdapter_u5907' > "$out/files"
javac -encoding UTF-8 -source 8 -target 8 -nowarn -Xlint:none -Xmaxerrs 100000 -proc:full -d "$out" -cp "$cp" @"$out/files" > "$out/log" 2>&1
awk '/\.java:[0-9]+: error/{if(e)print e; e=$0; next} /^ +(symbol|location|required|found|reason):/{if(e)e=e" |"$0; next} END{if(e)print e}' "$out/log" | grep -E "${1:-.}" | sed "s|^$PWD/||"
echo "total errors: $(grep -cE '\.java:[0-9]+: error' "$out/log")"
rm -rf "$out"
