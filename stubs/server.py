#!/usr/bin/env python3
"""Stand-in for the exam papers web server, which can't be had here.

Serves, on this machine, what the app asks for: GET /api/<list>?<field>=<value> answers the JSON
list of the items of data.json whose fields equal every given value (courses, streams,
semesters, subjects, papers), and GET /uploads/<path> answers a paper's file from the folder
uploads/ beside this file. Usage: python3 stubs/server.py [port] (8642 by default, the port of
R.string.server).
"""
import json
import os
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=HERE, **kwargs)

    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip('/').split('/')
        if parts[0] == 'uploads':
            # Paper.getFile keeps a leading "/" for a full address, so the path may hold "//".
            self.path = '/' + '/'.join(p for p in parts if p)
            return super().do_GET()
        if len(parts) != 2 or parts[0] != 'api' or parts[1] not in DATA:
            return self.send_error(404)
        query = parse_qsl(url.query)
        items = [i for i in DATA[parts[1]] if all(str(i.get(k)) == v for k, v in query)]
        body = json.dumps(items).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
