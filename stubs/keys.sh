#!/bin/bash
# Stand-in for the app's web API server (stubs/server/standin), used by the runner and the tests:
# makes, if absent, the stand-in's TLS key target/standin/server.p12 (RSA 2048, valid 3650 days,
# SAN = every host of stubs/hosts) and target/standin/trust.p12, a trust store holding its
# certificate, both PKCS12 with password "changeit". The app's JVM gets
#   -Djavax.net.ssl.trustStore=target/standin/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
#   -Djdk.net.hosts.file=stubs/hosts
set -e
cd "$(dirname "$0")/.."
dir=target/standin
pw=changeit
mkdir -p "$dir"
if [ ! -f "$dir/server.p12" ]; then
  rm -f "$dir/trust.p12" "$dir/server.crt"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.carsite.example, O=Stand-in server" \
    -ext "SAN=dns:www.carsite.example,dns:id.carsite.example,dns:img.carsite.example,dns:www.carsite-dev.example,dns:3rd.carsite-dev.example,dns:mid.carsite-dev.example,dns:img.carsite-dev.example,dns:localhost" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pw" -keypass "$pw"
fi
if [ ! -f "$dir/trust.p12" ]; then
  keytool -exportcert -rfc -alias standin -keystore "$dir/server.p12" -storetype PKCS12 \
    -storepass "$pw" -file "$dir/server.crt"
  keytool -importcert -noprompt -alias standin -file "$dir/server.crt" \
    -storetype PKCS12 -keystore "$dir/trust.p12" -storepass "$pw"
fi
