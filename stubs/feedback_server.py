#!/usr/bin/env python3
"""Stand-in for the outside feedback service that FeedbackDialog's browser opens.

A plain local HTTP server: GET /system/feedback_form/<id> serves a small feedback form, and a
POST of that form is appended as one JSON line to feedback.jsonl (beside this file unless
--out says otherwise). It does nothing else. See the README for pointing the dialog at it.
"""
import argparse
import html
import json
import os
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

FORM_PREFIX = '/system/feedback_form/'
PAGE = '''<!DOCTYPE html><html><body style="font-family: sans-serif">
<h3>Feedback</h3>%s
<form method="post" action="%s">
<p>Rating: <select name="rating"><option>5</option><option>4</option><option>3</option>
<option>2</option><option>1</option></select></p>
<p><textarea name="comment" rows="8" cols="50"></textarea></p>
<p><input type="submit" value="Send"></p>
</form></body></html>'''


class FeedbackHandler(BaseHTTPRequestHandler):
    out = 'feedback.jsonl'

    def send_page(self, status, body):
        data = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'text/html; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if not self.path.startswith(FORM_PREFIX):
            self.send_page(404, 'Not found')
            return
        self.send_page(200, PAGE % ('', html.escape(self.path)))

    def do_POST(self):
        if not self.path.startswith(FORM_PREFIX):
            self.send_page(404, 'Not found')
            return
        length = int(self.headers.get('Content-Length', 0))
        fields = parse_qs(self.rfile.read(length).decode('utf-8'))
        record = {'time': time.strftime('%Y-%m-%dT%H:%M:%S'), 'form': self.path[len(FORM_PREFIX):],
                  'rating': fields.get('rating', [''])[0], 'comment': fields.get('comment', [''])[0]}
        with open(self.out, 'a', encoding='utf-8') as f:
            f.write(json.dumps(record) + '\n')
        self.send_page(200, PAGE % ('<p>Thank you, your feedback was recorded.</p>', html.escape(self.path)))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=80)
    parser.add_argument('--out', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'feedback.jsonl'))
    args = parser.parse_args()
    FeedbackHandler.out = args.out
    HTTPServer(('127.0.0.1', args.port), FeedbackHandler).serve_forever()


if __name__ == '__main__':
    main()
