#!/usr/bin/env python3
"""Stand-in for a Nacos server, which is not served here: a small HTTP server on 127.0.0.1 that keeps configs in
memory and answers the config calls of nacos-client 1.4.2: get (GET /nacos/v1/cs/configs), publish (POST), remove
(DELETE), and the long-poll listener (POST /nacos/v1/cs/configs/listener), which answers at once with the changed
configs among those listened to, or holds the call until one changes or its time-out is near.
Run: python3 stubs/nacos/nacos_server.py [port, 8848]"""

import hashlib
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

CONFIGS = {}
CHANGED = threading.Condition()
WORD, LINE = "\x02", "\x01"


def md5(content):
    return "" if content is None else hashlib.md5(content.encode("utf-8")).hexdigest()


class NacosServer(BaseHTTPRequestHandler):

    protocol_version = "HTTP/1.1"

    def params(self):
        query = parse_qs(urlsplit(self.path).query, keep_blank_values=True)
        length = int(self.headers.get("Content-Length") or 0)
        query.update(parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True))
        return {key: values[0] for key, values in query.items()}

    @staticmethod
    def key(params):
        return params.get("dataId"), params.get("group") or "DEFAULT_GROUP", params.get("tenant", "")

    def answer(self, status, body="", content_type="text/plain;charset=UTF-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if urlsplit(self.path).path != "/nacos/v1/cs/configs":
            return self.answer(404, "no such path")
        content = CONFIGS.get(self.key(self.params()))
        if content is None:
            return self.answer(404, "config data not exist")
        self.answer(200, content)

    def do_POST(self):
        path, params = urlsplit(self.path).path, self.params()
        if path == "/nacos/v1/cs/configs":
            with CHANGED:
                CONFIGS[self.key(params)] = params.get("content", "")
                CHANGED.notify_all()
            return self.answer(200, "true")
        if path != "/nacos/v1/cs/configs/listener":
            return self.answer(404, "no such path")
        listened = [line.split(WORD) for line in params.get("Listening-Configs", "").split(LINE) if line]
        hold = not self.headers.get("Long-Pulling-Timeout-No-Hangup")
        timeout = max(int(self.headers.get("Long-Pulling-Timeout") or 30000) - 500, 0) / 1000
        with CHANGED:
            changed = self.changed(listened)
            if not changed and hold:
                CHANGED.wait_for(lambda: self.changed(listened), timeout)
                changed = self.changed(listened)
        self.answer(200, quote("".join(WORD.join(item) + LINE for item in changed)))

    def do_DELETE(self):
        if urlsplit(self.path).path != "/nacos/v1/cs/configs":
            return self.answer(404, "no such path")
        with CHANGED:
            CONFIGS.pop(self.key(self.params()), None)
            CHANGED.notify_all()
        self.answer(200, "true")

    @staticmethod
    def changed(listened):
        changed = []
        for item in listened:
            data_id, group, client_md5 = item[0], item[1], item[2]
            tenant = item[3] if len(item) > 3 else ""
            if md5(CONFIGS.get((data_id, group, tenant))) != client_md5:
                changed.append([data_id, group] + ([tenant] if tenant else []))
        return changed

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8848), NacosServer).serve_forever()
