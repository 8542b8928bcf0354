#!/bin/sh
# Stand-in for Tomcat's start script, run by cn.com.sellato.tomcat.Cmd as <working dir>/tomcat/bin/start.sh:
# starts ../webserver.py in the background; its pid goes to ../logs/webserver.pid, its output to ../logs/webserver.out.
TOMCAT=$(cd "$(dirname "$0")/.." && pwd -P)
mkdir -p "$TOMCAT/logs"
PIDFILE="$TOMCAT/logs/webserver.pid"
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
  echo "webserver already running, pid $(cat "$PIDFILE")"
  exit 0
fi
nohup python3 "$TOMCAT/webserver.py" "$@" >> "$TOMCAT/logs/webserver.out" 2>&1 &
echo $! > "$PIDFILE"
echo "webserver started, pid $!"
