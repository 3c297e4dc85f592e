#!/usr/bin/env bash
# Stand-in for the win-number server's TLS setup (no real server is contacted): self-signed
# key store, trust store and hosts file for server.example, api.example and winnumbers.example.
# Usage: tls.sh OUTDIR
set -euo pipefail
out="${1:?usage: tls.sh OUTDIR}"
mkdir -p "$out"
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/truststore.p12" ]; then
    rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
    keytool -genkeypair -alias winserver -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=server.example -ext SAN=dns:server.example,dns:api.example,dns:winnumbers.example \
        -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
    keytool -exportcert -alias winserver -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt"
    keytool -importcert -alias winserver -file "$out/server.crt" -storetype PKCS12 \
        -keystore "$out/truststore.p12" -storepass changeit -noprompt
fi
printf '127.0.0.1 server.example\n127.0.0.1 api.example\n127.0.0.1 winnumbers.example\n' > "$out/hosts"
