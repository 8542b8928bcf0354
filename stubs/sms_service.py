#!/usr/bin/env python3
# Stand-in for the HTTP SMS web service called by cn.com.sellato.modem.SendSMSByHttp
# (POST of a SOAP SendMessage envelope). Prints phone and message of each request and answers
# with a SendMessageResponse holding <State>1</State> and <Id>N</Id>, N counting up.
import argparse
import itertools
import re
from html import unescape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

counter = itertools.count(1)


def field(body, name):
    m = re.search(r"<%s>(.*?)</%s>" % (name, name), body, re.S)
    return unescape(m.group(1)) if m else ""


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        m = re.search(r"charset=([\w-]+)", self.headers.get("Content-Type", ""))
        body = raw.decode(m.group(1) if m else "utf-8", "replace")
        n = next(counter)
        print("SMS %d to %s: %s" % (n, field(body, "Phone"), field(body, "Message")), flush=True)
        out = ('<?xml version="1.0" encoding="utf-8"?>\n'
               '<soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>'
               '<SendMessageResponse xmlns="http://tempuri.org/"><SendMessageResult>'
               '<State>1</State><Id>%d</Id></SendMessageResult></SendMessageResponse>'
               '</soap:Body></soap:Envelope>\n' % n).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, fmt, *args):
        pass


p = argparse.ArgumentParser()
p.add_argument("--host", default="127.0.0.1")
p.add_argument("--port", type=int, default=8180)
a = p.parse_args()
print("SMS service stand-in on http://%s:%d/" % (a.host, a.port), flush=True)
ThreadingHTTPServer((a.host, a.port), Handler).serve_forever()
