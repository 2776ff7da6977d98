#!/usr/bin/env python3
"""Stand-in for the platform's routing server, which is not in the tree: a small HTTP server on 127.0.0.1 that
answers the one call of the internal routing client, GET /routing/{source}/{target}, with the rule of that call
(the metadata the called instances must carry, a JSON object; {} when there is none), read from a JSON file of
{source: {target: {key: value}}} at each call. Run: python3 stubs/routing-server/routing_server.py [port, 8070]
[rules file, rules.json beside this script]"""

import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

RULES = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "rules.json")


class RoutingServer(BaseHTTPRequestHandler):

    def do_GET(self):
        parts = [unquote(part) for part in urlsplit(self.path).path.split("/") if part]
        if len(parts) != 3 or parts[0] != "routing":
            self.send_error(404)
            return
        with open(RULES, encoding="utf-8") as rules:
            rule = json.load(rules).get(parts[1], {}).get(parts[2], {})
        body = json.dumps(rule).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8070), RoutingServer).serve_forever()
