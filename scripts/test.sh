#!/usr/bin/env bash
# Builds the program and runs its tests under Xvfb (the tests start the program on its own database hasp_test).
set -euo pipefail
cd "$(dirname "$0")/.."
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
mkdir -p target/test-work
exec xvfb-run -a -s "-screen 0 1600x1000x24" mvn -B test "$@"
