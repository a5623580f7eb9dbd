#!/usr/bin/env bash
# Sets up the program's database on the local MariaDB (run as root: Debian's root logs in through the socket).
# Usage: scripts/setup-db.sh [name] [--reset] [--no-settings]
#   name           database to create and load (default hasp)
#   --reset        drop the database first, so schema and first rows load afresh
#   --no-settings  leave run/settings.cfg alone (for tests' own databases)
# Creates the account hasp / hasp_pass (at 127.0.0.1 and localhost) with every privilege, since
# ReplicationManager sets GLOBAL read_only and runs STOP/RESET REPLICA; loads src/main/resources/db/
# schema.sql and data.sql (existing tables and rows are kept) and writes the database lines of run/settings.cfg.
set -euo pipefail
cd "$(dirname "$0")/.."
db=hasp reset= settings=1
for a in "$@"; do
    case $a in
        --reset) reset=1 ;;
        --no-settings) settings= ;;
        -*) echo "unknown option: $a" >&2; exit 2 ;;
        *) db=$a ;;
    esac
done
sql() { mariadb --default-character-set=utf8mb4 "$@"; }

sql <<EOF
${reset:+DROP DATABASE IF EXISTS \`$db\`;}
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'hasp'@'127.0.0.1', 'hasp'@'localhost';
ALTER USER 'hasp'@'127.0.0.1' IDENTIFIED BY 'hasp_pass';
ALTER USER 'hasp'@'localhost' IDENTIFIED BY 'hasp_pass';
GRANT ALL PRIVILEGES ON *.* TO 'hasp'@'127.0.0.1', 'hasp'@'localhost';
-- A lone node's server is writable; a start cut short may have left read_only ON.
SET GLOBAL read_only = OFF;
EOF
sql "$db" < src/main/resources/db/schema.sql
sql "$db" < src/main/resources/db/data.sql

if [ -n "$settings" ]; then
    mkdir -p run
    touch run/settings.cfg
    for kv in dbServerProcessName:mariadbd dbServerIP:127.0.0.1 dbName:$db dbUsername:hasp dbPassword:hasp_pass \
              serverIP2:255.255.255.255; do
        sed -i "/^${kv%%:*}:/d" run/settings.cfg
        echo "$kv" >> run/settings.cfg
    done
fi
echo "Database $db ready (account hasp)${settings:+, run/settings.cfg written}"
