#!/bin/sh
# Stand-in for Tomcat's stop script, run by cn.com.sellato.tomcat.Cmd as <working dir>/tomcat/bin/stop.sh:
# stops the webserver.py started by start.sh, by its pid file ../logs/webserver.pid.
TOMCAT=$(cd "$(dirname "$0")/.." && pwd -P)
PIDFILE="$TOMCAT/logs/webserver.pid"
if [ -f "$PIDFILE" ]; then
  kill "$(cat "$PIDFILE")" 2>/dev/null && echo "webserver stopped, pid $(cat "$PIDFILE")"
  rm -f "$PIDFILE"
else
  echo "webserver not running"
fi
