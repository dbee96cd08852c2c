#!/usr/bin/env bash
# For the stand-in servers (stubs/): writes target/standin/hosts, pointing every host of an
# https://host literal under src/main/java at 127.0.0.1, and makes a self-signed key pair whose
# subjectAltName lists those hosts (standin.p12) plus a trust store holding its certificate
# (trust.p12), password "standin". Run by exec-maven-plugin at generate-test-resources; does nothing
# when the host list is unchanged.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
d="$root/target/standin"
mkdir -p "$d"
hosts=$(grep -rhoE 'https://[A-Za-z0-9][A-Za-z0-9.-]*[A-Za-z0-9]' "$root/src/main/java" \
  | sed 's#^https://##' | tr 'A-Z' 'a-z' | grep -vE '^[0-9.]+$' | sort -u)
new=$(for h in $hosts; do echo "127.0.0.1 $h"; done)
if [ -f "$d/trust.p12" ] && [ -f "$d/hosts" ] && [ "$(cat "$d/hosts")" = "$new" ]; then
  exit 0
fi
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
rm -f "$d/standin.p12" "$d/trust.p12" "$d/standin.cer"
keytool -genkeypair -noprompt -keystore "$d/standin.p12" -storetype PKCS12 -storepass standin \
  -keypass standin -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=${san%,}"
keytool -exportcert -keystore "$d/standin.p12" -storetype PKCS12 -storepass standin -alias standin \
  -file "$d/standin.cer"
keytool -importcert -noprompt -keystore "$d/trust.p12" -storetype PKCS12 -storepass standin \
  -alias standin -file "$d/standin.cer"
echo "$new" > "$d/hosts"
