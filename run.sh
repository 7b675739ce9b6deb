#!/usr/bin/env bash
# Builds the app, starts the server stand-in on 127.0.0.1 with stubs/content, and opens the
# MIDlet in MicroEmulator's window with the HTTP proxy setting pointed at the stand-in.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
PORT=${PORT:-8765}
java -cp "$CP" stubs.ContentServer "$PORT" stubs/content &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main \
    --propertiesjad app.jad --appclassloader system "$@" Core.CoreMain.MainMIDlet
