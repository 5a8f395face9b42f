#!/usr/bin/env bash
# Starts a MIDlet ($1) in MicroEmulator, with the ad server stand-in (stubs/AdServer.java) up on
# PORT (8080 unless set) and the emulator's HTTP pointed at it as its proxy.
set -e
cd "$(dirname "$0")"
port=${PORT:-8080}
mvn -q -DskipTests package
java stubs/AdServer.java "$port" &
trap 'kill $!' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp 'target/classes:target/lib/*' \
    org.microemu.app.Main --rms file "$1"
