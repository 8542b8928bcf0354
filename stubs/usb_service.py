#!/usr/bin/env python3
# Stand-in for the UPS maker's USB service: UDP on 127.0.0.1:33656, the messages cn.com.voltronic.util.UPSCmdutils
# and the stand-in libUSBDevice send; each USB device is an in-process UPS stand-in (stubs/ups/standin.py).
# shutdownOS / suspendOS are only recorded (printed), never carried out.
import argparse
import os
import socket
import sys

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'ups'))
from standin import Ups  # noqa: E402


def main():
    ap = argparse.ArgumentParser(description='USB service stand-in')
    ap.add_argument('--device', action='append', required=True, help='USBID:PROTOCOL, e.g. 0001:PMV')
    ap.add_argument('--port', type=int, default=33656)
    ap.add_argument('--control', type=int, help='control channel port of the first device')
    a = ap.parse_args()
    devices = {}
    for d in a.device:
        uid, pid = d.split(':')
        devices[uid] = Ups(pid)
    if a.control:
        devices[a.device[0].split(':')[0]].serve_control(a.control)
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(('127.0.0.1', a.port))
    print('USB service stand-in on 127.0.0.1:%d, devices %s' % (a.port, ' '.join(a.device)), flush=True)
    while True:
        data, peer = sock.recvfrom(65535)
        msg = data.decode('latin-1')
        print('RECV %r' % msg, flush=True)
        out = None
        if msg == 'TEST':
            out = '(ACK'
        elif msg == 'findUSBDevices':
            out = '#'.join(devices)
        elif msg.startswith('cmd###'):
            _, uid, cmd = msg.split('###', 2)
            ans = devices[uid].reply(cmd.rstrip('\r\n')) if uid in devices else None
            out = None if ans is None else ans + '\r'
        elif msg in ('shutdownOS', 'suspendOS'):
            print('RECORDED ' + msg, flush=True)
        if out is not None:
            sock.sendto(out.encode('latin-1'), peer)
            print('SEND %r' % out, flush=True)


if __name__ == '__main__':
    main()
