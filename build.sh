#!/bin/bash
# Clean build + unit tests from a fresh checkout: Debian's aapt, then Maven.
# Extra arguments go to Maven (e.g. -Dmaven.repo.local=/some/empty/repo).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null ||
   [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
mvn -B -ntp clean verify "$@"
