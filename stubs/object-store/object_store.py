#!/usr/bin/env python3
"""Stand-in for the object storage services of the OSS templates (Aliyun OSS, Huawei OBS, MinIO, Tencent COS),
which are not served here: a small in-memory HTTP object store on 127.0.0.1 that answers the path-style requests
the four SDKs send for the templates' calls (make and check a bucket, put, get, head and delete an object), in the
S3 manner they share. Signatures are not checked. Run: python3 stubs/object-store/object_store.py [port, 9000]"""

import hashlib
import sys
import threading
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

BUCKETS = {}  # bucket -> object name -> content
LOCK = threading.Lock()


class ObjectStore(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_one(self):
        url = urlsplit(self.path)
        bucket, _, key = url.path[1:].partition("/")
        bucket, key = unquote(bucket), unquote(key)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        if not bucket:
            self.reply(200)
        elif not key:
            self.bucket_request(bucket, url.query)
        else:
            self.object_request(bucket, key, body)

    do_GET = do_HEAD = do_PUT = do_DELETE = do_POST = handle_one

    def bucket_request(self, bucket, query):
        with LOCK:
            exists = bucket in BUCKETS
            if self.command == "PUT" and not exists:
                BUCKETS[bucket] = {}
            elif self.command == "DELETE":
                BUCKETS.pop(bucket, None)
        if self.command == "PUT":
            self.reply(200) if not exists else self.error(409, "BucketAlreadyOwnedByYou", bucket)
        elif self.command == "DELETE":
            self.reply(204)
        elif not exists:
            self.error(404, "NoSuchBucket", bucket)
        elif query.startswith("location"):
            self.reply(200, b'<?xml version="1.0" encoding="UTF-8"?><LocationConstraint></LocationConstraint>', "application/xml")
        elif query.startswith("acl"):
            # the store has no access control: every bucket is private to its one user
            self.reply(200, b'<?xml version="1.0" encoding="UTF-8"?><AccessControlPolicy><Owner><ID>owner</ID>'
                            b'<DisplayName>owner</DisplayName></Owner><AccessControlList><Grant>private</Grant>'
                            b'</AccessControlList></AccessControlPolicy>', "application/xml")
        else:
            self.reply(200)

    def object_request(self, bucket, key, body):
        with LOCK:
            objects = BUCKETS.get(bucket)
            if objects is not None and self.command == "PUT":
                objects[key] = body
            elif objects is not None and self.command == "DELETE":
                objects.pop(key, None)
            content = objects.get(key) if objects is not None else None
        if objects is None:
            self.error(404, "NoSuchBucket", bucket)
        elif self.command == "PUT":
            self.reply(200, etag=body)
        elif self.command == "DELETE":
            self.reply(204)
        elif content is None:
            self.error(404, "NoSuchKey", bucket + "/" + key)
        else:
            self.reply(200, content, "application/octet-stream", etag=content)

    def error(self, status, code, resource):
        self.reply(status, ('<?xml version="1.0" encoding="UTF-8"?><Error><Code>%s</Code><Message>%s</Message>'
                            '<Resource>/%s</Resource><RequestId>stand-in</RequestId><HostId>127.0.0.1</HostId></Error>'
                            % (code, code, resource)).encode(), "application/xml")

    def reply(self, status, content=b"", content_type=None, etag=None):
        self.send_response(status)
        if content_type:
            self.send_header("Content-Type", content_type)
        if etag is not None:
            self.send_header("ETag", '"%s"' % hashlib.md5(etag).hexdigest())
            self.send_header("Last-Modified", formatdate(usegmt=True))
        self.send_header("Content-Length", str(len(content)))
        self.send_header("x-oss-request-id", "stand-in")
        self.end_headers()
        if self.command != "HEAD" and status != 204:
            self.wfile.write(content)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9000
    print("Object store stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), ObjectStore).serve_forever()
