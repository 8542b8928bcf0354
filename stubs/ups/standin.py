#!/usr/bin/env python3
# Stand-in for a UPS on a serial line: answers the monitor's CR-ended commands on a pseudo-terminal
# (symlinked at --link) from the table of one protocol (protocols/<id>.py) and a State that a
# control channel (TCP on 127.0.0.1) can change. Its use: README.md.
import argparse
import json
import os
import signal
import socket
import sys
import threading
import time
import termios
import tty

import protocols
from state import State, MODES


def crc(text):
    """CRC-16/XMODEM of the bytes, each CRC byte equal to '(' CR LF raised by one; high byte first."""
    c = 0
    for byte in text.encode('latin-1'):
        c ^= byte << 8
        for _ in range(8):
            c = ((c << 1) ^ 0x1021 if c & 0x8000 else c << 1) & 0xFFFF
    return ''.join(chr(x + 1 if x in (0x28, 0x0d, 0x0a) else x) for x in (c >> 8, c & 0xFF))


class Ups:
    def __init__(self, pid):
        self.table = protocols.load(pid)
        self.state = State()
        if hasattr(self.table, 'initial'):
            self.table.initial(self.state)
        self.lock = threading.Lock()

    def reply(self, raw):
        """Answer one command (without CR), SEC framing handled; None when the device does not answer."""
        with self.lock:
            s = self.state
            s.received.append(raw)
            if s.test and s.test_end and time.time() >= s.test_end:
                s.test, s.test_end = False, None
            if s.silent:
                return None
            if raw[:2] not in ('^P', '^S'):
                return self.table.answer(s, raw)
            n = int(raw[2:5]) if raw[2:5].isdigit() else 0
            ans = self.table.answer(s, raw[5:4 + n]) if n > 1 else '(NAK'
            if ans is None:
                return None
            out = '^1' if ans == '(ACK' else '^0' if ans == '(NAK' else '^D%03d%s' % (len(ans) + 3, ans)
            return out + crc(out)

    def control(self, line):
        w, s = line.split(), self.state
        onoff = len(w) == 2 and w[1] in ('on', 'off')
        try:
            with self.lock:
                if w == ['get']:
                    return json.dumps(vars(s), default=sorted)
                if w == ['clear']:
                    s.received.clear()
                elif w[0] == 'mode' and len(w) == 2 and w[1] in MODES:
                    s.mode = w[1]
                elif w[0] in ('capacity', 'remain') and len(w) == 2:
                    setattr(s, w[0], int(w[1]))
                elif w[0] in ('low', 'buzzer', 'silent') and onoff:
                    setattr(s, 'battery_low' if w[0] == 'low' else w[0], w[1] == 'on')
                elif w[0] == 'warn' and len(w) == 3 and w[2] in ('on', 'off'):
                    (s.warnings.add if w[2] == 'on' else s.warnings.discard)(int(w[1]))
                elif w[:2] == ['fault', 'on'] and len(w) <= 3:
                    s.fault, s.fault_kind = True, w[2] if len(w) == 3 else s.fault_kind
                elif w == ['fault', 'off']:
                    s.fault = False
                elif w[0] == 'set' and len(w) == 3:
                    s.settings[w[1]] = w[2]
                else:
                    return 'ERR bad request: ' + line
            return 'OK'
        except (IndexError, ValueError):
            return 'ERR bad request: ' + line

    def serve_control(self, port):
        srv = socket.create_server(('127.0.0.1', port))

        def talk(conn):
            with conn, conn.makefile('rwb') as f:
                for line in f:
                    f.write((self.control(line.decode().strip()) + '\n').encode())
                    f.flush()

        def accept():
            while True:
                threading.Thread(target=talk, args=(srv.accept()[0],), daemon=True).start()

        threading.Thread(target=accept, daemon=True).start()


def main():
    ap = argparse.ArgumentParser(description='UPS stand-in on a pseudo-terminal')
    ap.add_argument('--protocol', required=True)
    ap.add_argument('--link', required=True)
    ap.add_argument('--control', type=int)
    ap.add_argument('--mode', choices=MODES)
    ap.add_argument('--capacity', type=int)
    ap.add_argument('--low', action='store_true')
    ap.add_argument('--warn', default='')
    ap.add_argument('--fault')
    a = ap.parse_args()
    ups = Ups(a.protocol)
    s = ups.state
    s.mode = a.mode or s.mode
    s.capacity = s.capacity if a.capacity is None else a.capacity
    s.battery_low = a.low
    s.warnings = {int(x) for x in a.warn.split(',') if x}
    s.fault, s.fault_kind = a.fault is not None, a.fault or ''

    if a.control:
        ups.serve_control(a.control)
    master, slave = os.openpty()
    tty.setraw(slave, termios.TCSANOW)  # no echo, no CR/LF translation
    name = os.ttyname(slave)
    if os.path.islink(a.link):
        os.unlink(a.link)
    os.symlink(name, a.link)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print('UPS stand-in %s on %s, linked at %s' % (a.protocol, name, a.link), flush=True)
    buf = b''
    try:
        while True:
            # slave stays open here, so the other side may close and reopen the port; read() never sees EOF
            buf += os.read(master, 1024)
            *lines, buf = buf.split(b'\r')
            for line in lines:
                cmd = line.decode('latin-1').strip('\n')
                if not cmd:
                    continue
                ans = ups.reply(cmd)
                print('%r -> %r' % (cmd, ans), flush=True)
                if ans is not None:
                    tty.setraw(slave, termios.TCSANOW)  # whatever termios the other side set, answers pass unchanged
                    os.write(master, (ans + '\r').encode('latin-1'))
    except KeyboardInterrupt:
        pass
    finally:
        if os.path.islink(a.link) and os.readlink(a.link) == name:
            os.unlink(a.link)


if __name__ == '__main__':
    main()
