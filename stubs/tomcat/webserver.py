#!/usr/bin/env python3
# Stand-in for the maker's bundled Tomcat web server, as cn.com.sellato.tomcat.Cmd checks it:
# answers "VP_LINK" with "tomcatOK" on UDP 127.0.0.1:51223 while it runs. Prints every datagram it receives.
import argparse
import socket

p = argparse.ArgumentParser()
p.add_argument("--host", default="127.0.0.1")
p.add_argument("--port", type=int, default=51223)
a = p.parse_args()

s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.bind((a.host, a.port))
print("tomcat stand-in on %s:%d" % (a.host, a.port), flush=True)
while True:
    data, peer = s.recvfrom(65535)
    msg = data.decode("utf-8", "replace").strip("\0 \r\n")
    print("webserver received: " + msg, flush=True)
    if msg == "VP_LINK":
        s.sendto(b"tomcatOK", peer)
