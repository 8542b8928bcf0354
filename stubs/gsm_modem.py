#!/usr/bin/env python3
# Stand-in for a GSM modem on a serial port: opens a pseudo-terminal, symlinks it at --link and answers
# the AT commands a text-mode SMS sender uses (AT, ATE0, AT+CMGF=1, AT+CSCS=..., AT+CMGS="<number>"
# then the text up to Ctrl-Z). Prints every command and "SMS to <number>: <text>" for each message.
# No command echo (as after ATE0); other commands answer ERROR.
import argparse
import os
import re
import signal
import sys
import tty

p = argparse.ArgumentParser()
p.add_argument("--link", default="/tmp/ttyGSM0")
a = p.parse_args()

master, slave = os.openpty()
tty.setraw(slave)  # kept open so the line stays up between openings by the Java side
if os.path.lexists(a.link):
    os.remove(a.link)
os.symlink(os.ttyname(slave), a.link)
signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
print("GSM modem stand-in on %s -> %s" % (a.link, os.ttyname(slave)), flush=True)


def reply(text):
    os.write(master, text.encode())


line, number, count = b"", None, 0
try:
    while True:
        for b in os.read(master, 1024):
            c = bytes([b])
            if number is not None:  # SMS text after the "> " prompt
                if c == b"\x1a":
                    count += 1
                    print("SMS to %s: %s" % (number, line.decode("utf-8", "replace")), flush=True)
                    reply("\r\n+CMGS: %d\r\n\r\nOK\r\n" % count)
                    line, number = b"", None
                elif c == b"\x1b":  # ESC cancels the message
                    print("SMS to %s cancelled" % number, flush=True)
                    reply("\r\nOK\r\n")
                    line, number = b"", None
                else:
                    line += c
            elif c == b"\r":
                cmd = line.decode("ascii", "replace").strip()
                line = b""
                if not cmd:
                    continue
                print("received: " + cmd, flush=True)
                u = cmd.upper()
                m = re.fullmatch(r'AT\+CMGS="?([^"]*)"?', cmd, re.I)
                if m:
                    number = m.group(1)
                    reply("\r\n> ")
                elif u in ("AT", "ATE0", "AT+CMGF=1") or u.startswith("AT+CSCS="):
                    reply("\r\nOK\r\n")
                else:
                    reply("\r\nERROR\r\n")
            elif c != b"\n":
                line += c
finally:
    if os.path.islink(a.link):
        os.remove(a.link)
