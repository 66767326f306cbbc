#!/bin/sh
# Stand-in for the app's API, login and site servers: starts server.py (HTTPS, every
# *.company.example host of APIPreference) in the background, or stops it.
#
#   stubs/server/start.sh [DIR]        make (once) DIR/cert.pem, key.pem, trust.p12 and hosts,
#                                      start the server on 127.0.0.1:${PORT:-443}, wait until it answers
#   stubs/server/start.sh stop [DIR]   end the server started there
#
# DIR defaults to target/server. The JVM reaches the server with
#   -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/trust.p12
#   -Djavax.net.ssl.trustStorePassword=changeit
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
if [ "$1" = stop ]; then
    DIR=${2:-$HERE/../../target/server}
    if [ -f "$DIR/server.pid" ]; then
        kill "$(cat "$DIR/server.pid")" 2>/dev/null || true
        rm -f "$DIR/server.pid"
        echo "server stopped"
    fi
    exit 0
fi
DIR=${1:-$HERE/../../target/server}
PORT=${PORT:-443}
mkdir -p "$DIR"
DIR=$(cd "$DIR" && pwd)

if [ ! -f "$DIR/trust.p12" ]; then
    rm -f "$DIR/cert.pem" "$DIR/key.pem"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=*.company.example" \
        -addext "subjectAltName=DNS:*.company.example,DNS:company.example" \
        -keyout "$DIR/key.pem" -out "$DIR/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias company-example -file "$DIR/cert.pem" \
        -keystore "$DIR/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
if [ ! -f "$DIR/hosts" ]; then
    cat > "$DIR/hosts" <<EOF
127.0.0.1 localhost
127.0.0.1 api.company.example devapi.company.example opsapi.company.example api-staging.company.example
127.0.0.1 login.company.example devlogin.company.example opslogin.company.example login-staging.company.example
127.0.0.1 site.company.example devsite.company.example opssite.company.example site-staging.company.example
EOF
fi

if [ -f "$DIR/server.pid" ] && kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then
    echo "server already running (pid $(cat "$DIR/server.pid"))"
    exit 0
fi
python3 "$HERE/server.py" --cert "$DIR/cert.pem" --key "$DIR/key.pem" --port "$PORT" \
    > "$DIR/server.log" 2>&1 &
echo $! > "$DIR/server.pid"

python3 - "$DIR/cert.pem" "$PORT" <<'EOF'
import http.client, ssl, sys, time
context = ssl.create_default_context(cafile=sys.argv[1])
context.check_hostname = False
for _ in range(50):
    try:
        conn = http.client.HTTPSConnection("127.0.0.1", int(sys.argv[2]), context=context, timeout=2)
        conn.request("GET", "/", headers={"Host": "site.company.example"})
        conn.getresponse().read()
        sys.exit(0)
    except OSError:
        time.sleep(0.2)
sys.exit("server did not answer; see the log")
EOF
if ! kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then
    echo "server exited; see $DIR/server.log" >&2
    exit 1
fi
echo "server running on https://127.0.0.1:$PORT (pid $(cat "$DIR/server.pid"), log $DIR/server.log)"
