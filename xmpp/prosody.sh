#!/usr/bin/env bash
# Starts Debian's prosody with xmpp/prosody.cfg.lua in the background and registers each given
# user with the user name as password (XMPPClient logs in as login(uid, uid)); or stops it.
#   xmpp/prosody.sh start [user ...]     xmpp/prosody.sh stop
set -eu
config="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
export PROSODY_DIR="${PROSODY_DIR:-/tmp/deluxe-prosody}"

case "${1:-}" in
start)
	shift
	mkdir -p "$PROSODY_DIR/data" "$PROSODY_DIR/certs"
	prosody -F --config "$config" >>"$PROSODY_DIR/stdout.log" 2>&1 &
	echo $! >"$PROSODY_DIR/run.pid"
	for _ in $(seq 100); do
		(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break
		sleep 0.1
	done
	for user in "$@"; do
		prosodyctl --config "$config" register "$user" localhost "$user"
	done
	;;
stop)
	if [ -f "$PROSODY_DIR/run.pid" ]; then
		kill "$(cat "$PROSODY_DIR/run.pid")" 2>/dev/null || true
		rm -f "$PROSODY_DIR/run.pid"
	fi
	;;
*)
	echo "usage: $0 start [user ...] | stop" >&2
	exit 2
	;;
esac
