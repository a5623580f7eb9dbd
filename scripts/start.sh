#!/usr/bin/env bash
# Builds the program and starts it (com.garvitor.start.Starter) in its working folder run/.
# run/ holds settings.cfg (written by scripts/setup-db.sh), mysql -> ../stubs/mysql and fonts -> ../fonts.
# Arguments are handed to Starter (e.g. --muteOutput); JAVA_OPTS to the JVM (e.g. -Dmail.smtp.host=... -Dmail.smtp.port=...).
set -euo pipefail
cd "$(dirname "$0")/.."
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"

mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run
[ -e run/mysql ] || ln -s ../stubs/mysql run/mysql
[ -e run/fonts ] || ln -s ../fonts run/fonts
[ -f run/settings.cfg ] || bash scripts/setup-db.sh

cd run
exec java ${JAVA_OPTS:-} -cp "../target/classes:$(cat ../target/classpath.txt)" com.garvitor.start.Starter "$@"
