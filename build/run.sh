#!/usr/bin/env bash
# `run.sh test` builds the app and runs its tests; `run.sh start` starts it under Robolectric from its launcher and
# prints the screen it reaches. Both install Debian's aapt2 and framework resources when missing and run the server
# stand-in (stubs/server) in its own process while Maven runs.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -x /usr/bin/aapt2 ] || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
bash stubs/server/start.sh target/server
trap 'bash stubs/server/start.sh stop target/server' EXIT
case "${1:-test}" in
    test) mvn -B test -Dmaven.test.redirectTestOutputToFile=true ;;
    start) mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: build/run.sh [test|start]" >&2; exit 2 ;;
esac
