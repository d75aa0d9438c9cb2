"""Stand-in for the app's server: the JSON API (banners, recommends, room,
follow, user), room_page (HTML) and pic/* (stubs/pic.png), from data.json kept
in memory. Run: python3 stubs/server.py [port]  (default 8686, 127.0.0.1)
"""
import json, os, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
D = json.load(open(os.path.join(HERE, 'data.json'), 'rb'))
ROOMS = {r['id']: r for r in D['rooms']}
USERS = {u['id']: u for u in D['users']}
FOLLOWS = set()
NF, NR = {'msg': 'not found'}, {'msg': '房间不存在'}


def pick(d, keys):
    return {k: d[k] for k in keys}


def form(s):
    return {k: v[0] for k, v in parse_qs(s).items()}


class H(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def send(self, code, body, ctype='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', len(body))
        if 'PHPSESSID=' not in self.headers.get('Cookie', ''):
            self.send_header('Set-Cookie', 'PHPSESSID=%s; Path=/' % secrets.token_hex(16))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        u = urlparse(self.path)
        q = form(u.query)
        p = u.path
        r = ROOMS.get(q.get('rid'))
        if p == '/banners':
            return self.send(200, D['banners'])
        if p == '/recommends':
            n = int(q.get('size', 99))
            return self.send(200, [dict(pick(x, ('id', 'logo', 'love', 'moderator_desc', 'isPlaying')),
                moderator=pick(x['moderator'], ('true_name', 'age', 'height', 'weight')))
                for x in D['rooms'][:n]])
        if p in ('/room', '/room_page') and not r:
            return self.send(404, NR)
        if p == '/room':
            return self.send(200, dict(pick(r, ('id', 'moderator', 'fans', 'viewers', 'server', 'followed')),
                gifts=D['gifts']))
        if p == '/user':
            x = USERS.get(q.get('id'))
            return self.send(200, x) if x else self.send(404, {'msg': '用户不存在'})
        if p == '/room_page':
            h = '<html><meta charset="utf-8"><h1>%s</h1><p>%s</p></html>'
            h %= (r['moderator']['true_name'], r['moderator_desc'])
            return self.send(200, h.encode(), 'text/html; charset=utf-8')
        if p.startswith('/pic/'):
            f = os.path.join(HERE, 'pic.png')
            if os.path.isfile(f):
                return self.send(200, open(f, 'rb').read(), 'image/png')
        self.send(404, NF)

    def do_POST(self):
        n = int(self.headers.get('Content-Length', 0))
        q = form(self.rfile.read(n).decode())
        if urlparse(self.path).path != '/follow':
            return self.send(404, NF)
        r = ROOMS.get(q.get('rid'))
        if not r:
            return self.send(404, NR)
        k = (q.get('uid', ''), r['id'])
        on = k not in FOLLOWS
        (FOLLOWS.add if on else FOLLOWS.discard)(k)
        r['fans'] = str(int(r['fans']) + (1 if on else -1))
        r['followed'] = str(int(on))
        self.send(200, pick(r, ('followed', 'fans')))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8686
    ThreadingHTTPServer(('127.0.0.1', port), H).serve_forever()
