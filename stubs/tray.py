#!/usr/bin/env python3
# Stand-in for the maker's system-tray program, reached over UDP (localhost:33654) through
# cn.com.voltronic.socket.SystemTrayUDPClient. Prints every datagram it receives.
# "exec###<file>" -> "(NAK" (the service then runs the file itself); "shutdown" -> "(ACK"
# (only printed: this machine is never powered off); other messages (event notifications) get no answer.
import argparse
import socket

p = argparse.ArgumentParser()
p.add_argument("--host", default="127.0.0.1")
p.add_argument("--port", type=int, default=33654)
a = p.parse_args()

s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.bind((a.host, a.port))
print("tray stand-in on %s:%d" % (a.host, a.port), flush=True)
while True:
    data, peer = s.recvfrom(65535)
    msg = data.decode("utf-8", "replace").strip("\0 \r\n")
    print("tray received: " + msg, flush=True)
    if msg.startswith("exec###"):
        s.sendto(b"(NAK", peer)
    elif msg == "shutdown":
        s.sendto(b"(ACK", peer)
