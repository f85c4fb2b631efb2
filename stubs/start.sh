#!/usr/bin/env bash
# Starts the train-services stand-in (stubs/server.py) in the background unless it already runs,
# and waits until it is ready. Output goes to stubs/run/server.log.
set -u
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
LOG="$RUN/server.log"
mkdir -p "$RUN"

if [ -f "$RUN/truststore.p12" ] && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
    exit 0
fi

setsid nohup python3 "$DIR/server.py" >"$LOG" 2>&1 </dev/null &
pid=$!
for _ in $(seq 1 120); do
    if grep -q 'stand-in ready' "$LOG" 2>/dev/null; then
        exit 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
        echo "stand-in failed to start; log tail:" >&2
        tail -n 30 "$LOG" >&2
        exit 1
    fi
    sleep 0.5
done
echo "stand-in not ready after 60 s; log tail:" >&2
tail -n 30 "$LOG" >&2
exit 1
