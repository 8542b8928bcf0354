#!/usr/bin/env python3
# Stand-in for the SearchServlet of the maker's web application on a remote computer, as requested by
# cn.com.sellato.rmiclass.SearchService.searchRemoteUps(ip): http://<ip>:<port>/<name>/SearchServlet.
# Prints each request and answers with one computer element holding one port node (UpsInfo attributes).
# It also answers another monitor's LAN search (cn.com.sellato.communicate.UDPController, "SEARCH_UPS" on UDP
# --search-port) with the same element, as another computer's monitor does.
import argparse
import socket
import threading
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEVICE = "ttyUSB0"  # the port label is DEVICE + "_" + protocolId
# The port node's attributes (UpsInfo values, as CommConnector.conventElement reads them).
PORT_ATTRS = {
    "protocolId": "P01",
    "identity.upsModelName": "1000VA",
    "identity.productSN": "SN0000000001",
    "identity.fwVersion": "00322.05",
    "identity.morphological": "on-line",
    "identity.ioPhase": "1/1",
    "identity.inputRatingVoltage": "220.0",
    "identity.outputRatingVoltage": "220.0",
    "ratingInfo.ratedCapacity": "1000",
    "ratingInfo.outputRatingVoltage": "220.0",
    "ratingInfo.outputRatingFrequency": "50.0",
    "ratingInfo.outputRatingCurrent": "4",
    "ratingInfo.batteryVoltage": "24.0",
    "batteryNumber.batn": "2",
    "batteryNumber.batgn": "1",
    "buyInfo.batteryLifetime": "3",
}


def computer():
    element = ET.Element("node", label=args.host, bool="computer")
    ET.SubElement(element, "node", dict(label=DEVICE + "_" + PORT_ATTRS["protocolId"], bool="port", **PORT_ATTRS))
    return ET.tostring(element, encoding="utf-8")


def search():
    udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    udp.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    udp.bind((args.host, args.search_port))
    while True:
        data, sender = udp.recvfrom(256)
        print("UDP %s from %s" % (data.decode("utf-8", "replace"), sender[0]), flush=True)
        if data.strip() == b"SEARCH_UPS":
            udp.sendto(computer(), sender)


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        print("%s %s %s" % (self.command, self.path, body.decode("utf-8", "replace")), flush=True)
        if self.path.split("?")[0] != "/%s/SearchServlet" % args.name:
            self.send_error(404)
            return
        out = computer()
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    # HttpURLConnection turns a GET with a body into a POST, so both are answered
    do_GET = do_POST = answer

    def log_message(self, fmt, *a):
        pass


p = argparse.ArgumentParser()
p.add_argument("--host", default="127.0.0.2")
p.add_argument("--port", type=int, default=15178)
p.add_argument("--name", default="ViewPower")
p.add_argument("--search-port", type=int, default=51220)
args = p.parse_args()
print("SearchServlet stand-in on http://%s:%d/%s/SearchServlet" % (args.host, args.port, args.name), flush=True)
threading.Thread(target=search, daemon=True).start()
ThreadingHTTPServer((args.host, args.port), Handler).serve_forever()
