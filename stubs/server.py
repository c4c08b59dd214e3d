#!/usr/bin/env python3
"""Stand-in for the Hanf.AI server.

The real backend of the Hanf AI Android app can't be had, so this small
server takes its place for running and testing the app.  It serves every
endpoint named in data/ApiService.kt from in-memory data loaded from a seed
file; changes live only as long as the process.

    python3 stubs/server.py [--port N] [--seed PATH]

Defaults: port 8765, seed stubs/seed.json next to this script.  Binds to
127.0.0.1; --port 0 picks a free port.  Prints one line "READY <port>" once
listening.  Python 3 standard library only.

Seed file (JSON object, every key optional):
  users         [{id, username, password, role, created_at}]
  strains       [Strain objects with id]
  compartments  [{id, name, greenhouse_id, pos_seite, pos_reihe, strain_ids: [..],
                  aktiv_seit, lifecycle (object or null), details (object or null)}]
  plants        [Plant objects without strain_name]
  notes         [{id, author, text, photo_filename, compartment_id, plant_id, created_at}]
  news          [{id, kind, title, body, created_at, open_route, read_by: [usernames]}]
  readings      [{ts, co2_ppm, temp_c, rh_pct, lux_lx, vpd_kpa, soil_temp_c}]
  photos        [{filename, compartment_id, ts}]  (no bytes: a solid-colour PNG is served)
  analyses      [{image_path, source_path, ts, created_at, compartment_id, health_score,
                  issues, recommendations}]
  app_version   {version_code, version_name, notes, mandatory, apk_url, update_url}
Instead of a timestamp (ts / created_at) an entry may give "minutes_ago"; it is
resolved at load time relative to server start as "YYYY-MM-DDTHH:MM:SS".
"""
import argparse
import email.parser
import email.policy
import hashlib
import json
import mimetypes
import os
import re
import secrets
import struct
import sys
import threading
import time
import zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

START = datetime.now().replace(microsecond=0)
TOKEN_TTL = 7 * 24 * 3600
STRAIN_KEYS = ("name", "beschreibung", "notizen", "genetik", "schwierigkeit", "hoehe",
               "geschmack", "bluetezeit_wochen", "ertrag_indoor_g_m2", "thc_pct", "cbd_pct")
PLANT_KEYS = ("compartment_id", "name", "strain_id", "aktiv_seit", "quelle", "notizen",
              "status", "geerntet_am")
DETAIL_KEYS = ("anbaunummer", "aussaat", "wachstumsphase", "umluft_aufzucht", "ernte", "qr_code")

def now_iso():
    return datetime.now().replace(microsecond=0).isoformat()

def today():
    return datetime.now().date().isoformat()


class ApiError(Exception):
    def __init__(self, status, detail):
        super().__init__(detail)
        self.status, self.detail = status, detail

def fail(status, detail):
    raise ApiError(status, detail)

def as_int(value, what):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        fail(400, f"{what} muss eine Zahl sein")

def solid_png(name, size=64):
    """A small PNG in one colour derived from the name's hash."""
    r, g, b = hashlib.sha1(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * size for _ in range(size))

    def chunk(tag, data):
        return (struct.pack(">I", len(data)) + tag + data
                + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF))
    ihdr = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class State:
    """All data of the running server; guarded by one lock."""

    def __init__(self, seed):
        def when(items, *keys):
            for item in items:
                if "minutes_ago" in item:
                    stamp = (START - timedelta(minutes=item.pop("minutes_ago"))).isoformat()
                    for key in keys:
                        item.setdefault(key, stamp)
            return items

        self.lock = threading.Lock()
        self.users = seed.get("users", [])
        self.strains = seed.get("strains", [])
        self.compartments = seed.get("compartments", [])
        self.plants = seed.get("plants", [])
        self.notes = when(seed.get("notes", []), "created_at")
        self.news = when(seed.get("news", []), "created_at")
        self.news_read = {n["id"]: set(n.pop("read_by", [])) for n in self.news}
        self.readings = sorted(when(seed.get("readings", []), "ts"), key=lambda r: r["ts"])
        self.photos = when(seed.get("photos", []), "ts")
        self.analyses = when(seed.get("analyses", []), "ts", "created_at")
        self.app_version = seed.get("app_version") or {
            "version_code": 1, "version_name": "1.0", "mandatory": False}
        self.files = {}        # filename -> (bytes, content type) of uploaded photos
        self.tokens = {}       # token -> (username, issued-at epoch seconds)
        self.last_ids = {}     # kind -> highest id handed out so far
        self.telemetry, self.chats, self.uploads = [], [], []

    def next_id(self, kind):
        """New id for users/strains/...; ids of deleted records are never reused."""
        items = getattr(self, kind)
        last = max(self.last_ids.get(kind, 0), max((i["id"] for i in items), default=0))
        self.last_ids[kind] = last + 1
        return last + 1

    @staticmethod
    def find(items, item_id, what):
        for item in items:
            if item["id"] == item_id:
                return item
        fail(404, f"{what} nicht gefunden")

    def user(self, username):
        for u in self.users:
            if u["username"].lower() == username.lower():
                return u
        return None

    def strain(self, strain_id):
        return next((s for s in self.strains if s["id"] == strain_id), None)

    def check_strain(self, strain_id):
        if strain_id is not None and self.strain(as_int(strain_id, "strain_id")) is None:
            fail(400, "Unbekannte Sorte")
        return None if strain_id is None else int(strain_id)

    def plant_out(self, p):
        strain = self.strain(p.get("strain_id"))
        return dict(p, strain_name=strain["name"] if strain else None)

    def compartment_out(self, c):
        strains = [s for s in map(self.strain, c.get("strain_ids", [])) if s]
        out = {k: c.get(k) for k in ("id", "name", "greenhouse_id", "pos_seite", "pos_reihe")}
        out.update(strain=strains[0] if strains else None, strains=strains,
                   aktiv_seit=c.get("aktiv_seit"), lifecycle=c.get("lifecycle"),
                   details=c.get("details"))
        return out

    def photo_out(self, p):
        return {"path": "uploads/" + p["filename"], "ts": p["ts"],
                "compartment_id": p.get("compartment_id"), "url": "/photos/file/" + p["filename"]}

    def public_users(self):
        return [{k: u.get(k) for k in ("id", "username", "role", "created_at")} for u in self.users]

# --- Handlers: each takes (state, req, *path args) and returns a JSON-able value,
# a (status, value) pair, or a (status, bytes, content type) triple. ---

def login(st, req):
    body = req.json()
    u = st.user(str(body.get("username") or ""))
    if not u or u["password"] != body.get("password"):
        fail(401, "Falscher Benutzername oder Passwort")
    token = secrets.token_hex(24)
    st.tokens[token] = (u["username"], int(time.time()))
    return {"access_token": token, "token_type": "bearer",
            "username": u["username"], "role": u["role"]}

def me(st, req):
    iat = st.tokens[req.token][1]
    return {"sub": req.user["username"], "role": req.user["role"], "iat": iat, "exp": iat + TOKEN_TTL}

def health(st, req):
    return {"ok": True, "ts": now_iso()}

def sensors_live(st, req):
    keys = ("co2_ppm", "temp_c", "rh_pct", "lux_lx", "soil_temp_c", "vpd_kpa", "ts")
    if not st.readings:
        return dict({k: None for k in keys}, fresh=False)
    r = st.readings[-1]
    age = datetime.now() - datetime.fromisoformat(r["ts"])
    return dict({k: r.get(k) for k in keys}, fresh=age < timedelta(minutes=15))

def sensors_timeseries(st, req):
    hours = as_int(req.q.get("hours", "24"), "hours")
    since = datetime.now() - timedelta(hours=hours)
    rows = [r for r in st.readings if datetime.fromisoformat(r["ts"]) >= since]

    def col(key):
        return [r.get(key) for r in rows]
    return {"raspi_sensors": {"ts": col("ts"), "co2_ppm": col("co2_ppm"), "temp_c": col("temp_c"),
                              "rh_pct": col("rh_pct"), "lux": col("lux_lx"),
                              "vpd_kpa": col("vpd_kpa"), "soil_temp_c": col("soil_temp_c")},
            "bodenfeuchte": {"ts": col("ts"), "temp_c": col("soil_temp_c")}}

def analyses_recent(st, req):
    limit = as_int(req.q.get("limit", "20"), "limit")
    return sorted(st.analyses, key=lambda a: a["ts"], reverse=True)[:limit]

def photos_recent(st, req):
    limit = as_int(req.q.get("limit", "20"), "limit")
    photos = sorted(st.photos, key=lambda p: p["ts"], reverse=True)  # stable: uploads sit first
    return [st.photo_out(p) for p in photos[:limit]]

def photo_file(st, req, name):
    if name in st.files:
        data, ctype = st.files[name]
        return 200, data, ctype
    if any(p["filename"] == name for p in st.photos):
        return 200, solid_png(name), "image/png"
    fail(404, "Foto nicht gefunden")

def photo_upload(st, req):
    fields, files = req.multipart()
    if "photo" not in files:
        fail(400, "Feld 'photo' fehlt")
    if not fields.get("compartment_id"):
        fail(400, "compartment_id fehlt")
    comp_id = as_int(fields["compartment_id"], "compartment_id")
    if not any(c["id"] == comp_id for c in st.compartments):
        fail(400, "Unbekanntes Abteil")
    orig, data, ctype = files["photo"]
    safe = re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(orig or "photo.jpg")).lstrip(".")
    base = f"{comp_id}_{datetime.now():%Y%m%d_%H%M%S}_{safe or 'photo.jpg'}"
    name, n = base, 1
    while name in st.files or any(p["filename"] == name for p in st.photos):
        n += 1
        name = f"{n}_{base}"
    guessed = mimetypes.guess_type(name)[0]
    st.files[name] = (data, guessed or ctype or "application/octet-stream")
    st.photos.insert(0, {"filename": name, "compartment_id": comp_id, "ts": now_iso()})
    st.uploads.append({"filename": name, "original_name": orig, "size": len(data),
                       "content_type": ctype, "fields": fields, "username": req.user["username"]})
    return {"ok": True, "filename": name, "url": "/photos/file/" + name, "label_id": None}

def strains_list(st, req):
    return sorted(st.strains, key=lambda s: s["id"])

def strain_values(body, partial):
    if not partial or "name" in body:
        if not str(body.get("name") or "").strip():
            fail(400, "Name darf nicht leer sein")
    return {k: body[k] for k in STRAIN_KEYS if k in body}

def strain_create(st, req):
    values = strain_values(req.json(), False)
    strain = {"id": st.next_id("strains"), **{k: None for k in STRAIN_KEYS}, **values}
    st.strains.append(strain)
    return {"ok": True, "strain": strain}

def strain_update(st, req, sid):
    strain = st.find(st.strains, int(sid), "Sorte")
    strain.update(strain_values(req.json(), True))
    return {"ok": True, "strain": strain}

def strain_delete(st, req, sid):
    st.strains.remove(st.find(st.strains, int(sid), "Sorte"))
    for c in st.compartments:
        c["strain_ids"] = [i for i in c.get("strain_ids", []) if i != int(sid)]
    return {"status": "deleted"}

def plants_list(st, req):
    return [st.plant_out(p) for p in st.plants]

def plant_create(st, req):
    body = req.json()
    if body.get("compartment_id") is None or not str(body.get("name") or "").strip():
        fail(400, "compartment_id und name sind Pflicht")
    plant = {"id": st.next_id("plants"),
             "compartment_id": as_int(body["compartment_id"], "compartment_id"),
             "name": body["name"].strip(), "strain_id": st.check_strain(body.get("strain_id")),
             "aktiv_seit": body.get("aktiv_seit") or today(), "quelle": body.get("quelle"),
             "notizen": body.get("notizen"), "status": "aktiv", "geerntet_am": None,
             "created_at": now_iso(), "updated_at": None}
    st.plants.append(plant)
    return st.plant_out(plant)

def plant_update(st, req, pid):
    plant = st.find(st.plants, int(pid), "Pflanze")
    body = req.json()
    if "name" in body and not str(body["name"] or "").strip():
        fail(400, "Name darf nicht leer sein")
    if "strain_id" in body:
        st.check_strain(body["strain_id"])
    plant.update({k: body[k] for k in PLANT_KEYS if k in body}, updated_at=now_iso())
    return {"ok": True, "plant": st.plant_out(plant)}

def plant_delete(st, req, pid):
    st.plants.remove(st.find(st.plants, int(pid), "Pflanze"))
    return {"status": "deleted"}

def plant_harvest(st, req, pid):
    plant = st.find(st.plants, int(pid), "Pflanze")
    plant.update(geerntet_am=req.json().get("geerntet_am") or today(), status="geerntet",
                 updated_at=now_iso())
    return {"ok": True}

def compartments_list(st, req):
    return [st.compartment_out(c) for c in st.compartments]

def compartment_create(st, req):
    body = req.json()
    if not str(body.get("name") or "").strip():
        fail(400, "Name darf nicht leer sein")
    strain_id = st.check_strain(body.get("strain_id"))
    comp = {"id": st.next_id("compartments"), "name": body["name"].strip(),
            "greenhouse_id": body.get("greenhouse_id", 1), "pos_seite": body.get("pos_seite", "links"),
            "pos_reihe": body.get("pos_reihe"), "breite_m": body.get("breite_m"),
            "tiefe_m": body.get("tiefe_m"), "notizen": body.get("notizen"),
            "strain_ids": [] if strain_id is None else [strain_id],
            "aktiv_seit": body.get("aktiv_seit"), "lifecycle": None, "details": None}
    st.compartments.append(comp)
    return {"ok": True, "id": comp["id"]}

def compartment_details(st, req, cid):
    comp = st.find(st.compartments, int(cid), "Abteil")
    body = req.json()
    strain_id = st.check_strain(body.get("strain_id"))
    details = comp.get("details") or {k: None for k in DETAIL_KEYS}
    details.update({k: body[k] for k in DETAIL_KEYS if k in body})  # given fields overwrite
    details.update(compartment_id=comp["id"], updated_at=now_iso())
    comp["details"] = details
    if strain_id is not None:
        comp["strain_ids"] = [strain_id]
    return details

def compartment_strains(st, req, cid):
    comp = st.find(st.compartments, int(cid), "Abteil")
    ids = req.json().get("strain_ids")
    if not isinstance(ids, list):
        fail(400, "strain_ids muss eine Liste sein")
    comp["strain_ids"] = [st.check_strain(i) for i in ids]
    return {"ok": True, "strains": st.compartment_out(comp)["strains"]}

def compartment_delete(st, req, cid):
    st.compartments.remove(st.find(st.compartments, int(cid), "Abteil"))
    return {"ok": True}

def notes_list(st, req):
    q, notes = req.q, st.notes
    if q.get("photo_filename"):
        notes = [n for n in notes if n.get("photo_filename") == q["photo_filename"]]
    for key in ("compartment_id", "plant_id"):
        if q.get(key):
            wanted = as_int(q[key], key)
            notes = [n for n in notes if n.get(key) == wanted]
    notes = sorted(notes, key=lambda n: (n["created_at"], n["id"]), reverse=True)
    return notes[:as_int(q.get("limit", "100"), "limit")]

def note_create(st, req):
    body = req.json()
    if not str(body.get("text") or "").strip():
        fail(400, "Text darf nicht leer sein")
    note = {"id": st.next_id("notes"), "author": req.user["username"], "text": body["text"],
            "photo_filename": body.get("photo_filename"),
            "compartment_id": body.get("compartment_id"), "plant_id": body.get("plant_id"),
            "created_at": now_iso()}
    st.notes.append(note)
    return note

def note_delete(st, req, nid):
    note = st.find(st.notes, int(nid), "Notiz")
    if note.get("author") != req.user["username"] and req.user["role"] != "admin":
        fail(403, "Nur der Autor oder ein Admin darf diese Notiz löschen")
    st.notes.remove(note)
    return {"status": "deleted"}

def chat(st, req):
    body = req.json()
    message = body.get("message")
    if not isinstance(message, str):
        fail(400, "message fehlt")
    history = body.get("history") or []
    st.chats.append({"username": req.user["username"], "received_at": now_iso(), "request": body})
    answer = f'Antwort auf "{message}" (bisher {len(history)} Nachrichten im Verlauf).'
    return {"response": answer, "history": history + [
        {"role": "user", "content": message}, {"role": "assistant", "content": answer}]}

def telemetry(st, req):
    st.telemetry.append({"username": req.user["username"], "received_at": now_iso(),
                         "event": req.json()})
    return {"ok": True}

def admin_only(req):
    if req.user["role"] != "admin":
        fail(403, "Nur für Administratoren")

def users_list(st, req):
    admin_only(req)
    return st.public_users()

def user_create(st, req):
    admin_only(req)
    body = req.json()
    username, password = str(body.get("username") or "").strip(), body.get("password") or ""
    if not username or not str(password).strip():
        fail(400, "Benutzername und Passwort sind Pflicht")
    if st.user(username):
        fail(409, "Benutzer existiert bereits")
    user = {"id": st.next_id("users"), "username": username, "password": str(password),
            "role": str(body.get("role") or "user"), "created_at": now_iso()}
    st.users.append(user)
    return {k: user[k] for k in ("id", "username", "role", "created_at")}

def user_delete(st, req, name):
    admin_only(req)
    user = st.user(name) or fail(404, "Benutzer nicht gefunden")
    st.users.remove(user)
    st.tokens = {t: v for t, v in st.tokens.items() if v[0] != user["username"]}
    return {"status": "deleted"}

def user_password(st, req, name):
    admin_only(req)
    user = st.user(name) or fail(404, "Benutzer nicht gefunden")
    password = req.json().get("password")
    if not str(password or "").strip():
        fail(400, "Passwort darf nicht leer sein")
    user["password"] = str(password)
    return {"status": "ok"}

def news_list(st, req):
    me_ = req.user["username"]
    items = sorted(st.news, key=lambda n: (n["created_at"], n["id"]), reverse=True)
    return [{"id": n["id"], "kind": n.get("kind"), "title": n.get("title"), "body": n.get("body"),
             "read": me_ in st.news_read[n["id"]], "created_at": n["created_at"],
             "open_route": n.get("open_route")} for n in items]

def news_unread(st, req):
    return {"count": sum(1 for n in st.news if req.user["username"] not in st.news_read[n["id"]])}

def news_read(st, req, nid):
    st.find(st.news, int(nid), "Nachricht")
    st.news_read[int(nid)].add(req.user["username"])
    return {"ok": True}

def news_read_all(st, req):
    for readers in st.news_read.values():
        readers.add(req.user["username"])
    return {"ok": True}

def app_version(st, req):
    return st.app_version

def stub_state(st, req):
    # Inspection endpoint for tests only; not part of the app's API.
    return {"telemetry": st.telemetry, "chats": st.chats, "uploads": st.uploads,
            "notes": st.notes, "plants": [st.plant_out(p) for p in st.plants],
            "compartments": st.compartments, "users": st.public_users(),
            "news_read": {str(k): sorted(v) for k, v in st.news_read.items()}}

N = r"(\d+)"
SEG = r"([^/]+)"
PUBLIC = {login, health, stub_state}
ROUTES = [(m, re.compile(p), h) for m, p, h in [
    ("POST", "/auth/login", login), ("GET", "/auth/me", me), ("GET", "/health", health),
    ("GET", "/sensors/live", sensors_live), ("GET", "/sensors/timeseries", sensors_timeseries),
    ("GET", "/analyses/recent", analyses_recent), ("GET", "/photos/recent", photos_recent),
    ("GET", "/photos/file/" + SEG, photo_file), ("POST", "/photos/upload", photo_upload),
    ("GET", "/strains", strains_list), ("POST", "/strains", strain_create),
    ("PATCH", "/strains/" + N, strain_update), ("DELETE", "/strains/" + N, strain_delete),
    ("GET", "/plants", plants_list), ("POST", "/plants", plant_create),
    ("PATCH", "/plants/" + N, plant_update), ("DELETE", "/plants/" + N, plant_delete),
    ("POST", f"/plants/{N}/harvest", plant_harvest),
    ("GET", "/compartments", compartments_list), ("POST", "/compartments", compartment_create),
    ("POST", f"/compartments/{N}/details", compartment_details),
    ("POST", f"/compartments/{N}/strains", compartment_strains),
    ("DELETE", "/compartments/" + N, compartment_delete),
    ("GET", "/notes", notes_list), ("POST", "/notes", note_create),
    ("DELETE", "/notes/" + N, note_delete),
    ("POST", "/chat", chat), ("POST", "/telemetry", telemetry),
    ("GET", "/users", users_list), ("POST", "/users", user_create),
    ("DELETE", "/users/" + SEG, user_delete), ("POST", f"/users/{SEG}/password", user_password),
    ("GET", "/news", news_list), ("GET", "/news/unread-count", news_unread),
    ("POST", f"/news/{N}/read", news_read), ("POST", "/news/read-all", news_read_all),
    ("GET", "/app/version", app_version), ("GET", "/_stub/state", stub_state),
]]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"   # keep-alive; every response carries Content-Length
    state = None                    # set in main()

    def log_message(self, fmt, *args):
        pass  # quiet

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass  # trailers
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def json(self):
        if not self.body.strip():
            return {}
        try:
            value = json.loads(self.body)
        except (ValueError, UnicodeDecodeError):
            fail(400, "Ungültiges JSON")
        if not isinstance(value, dict):
            fail(400, "JSON-Objekt erwartet")
        return value

    def multipart(self):
        """Returns ({field: text}, {field: (filename, bytes, content type)})."""
        ctype = self.headers.get("Content-Type", "")
        if not ctype.lower().startswith("multipart/form-data"):
            fail(400, "multipart/form-data erwartet")
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + self.body)
        fields, files = {}, {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), data, part.get_content_type())
            elif name:
                fields[name] = data.decode("utf-8", "replace")
        return fields, files

    def send(self, status, data, ctype="application/json; charset=utf-8"):
        if not isinstance(data, bytes):
            data = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def handle_any(self):
        url = urlsplit(self.path)
        self.q = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.body = self.read_body()
        path = url.path.rstrip("/") or "/"
        st = self.state
        try:
            with st.lock:
                for method, pattern, handler in ROUTES:
                    m = pattern.fullmatch(path)
                    if m and method == self.command:
                        break
                else:
                    fail(404, "Not found")
                if handler not in PUBLIC:
                    auth = self.headers.get("Authorization", "")
                    self.token = auth[7:].strip() if auth.lower().startswith("bearer ") else ""
                    username = st.tokens.get(self.token, (None,))[0]
                    self.user = st.user(username) if username else None
                    if not self.user:
                        fail(401, "Nicht angemeldet")
                result = handler(st, self, *map(unquote, m.groups()))
        except ApiError as e:
            return self.send(e.status, {"detail": e.detail})
        except Exception as e:  # a bug in the stub: report it instead of dropping the connection
            return self.send(500, {"detail": f"Stub-Fehler: {e!r}"})
        if isinstance(result, tuple) and len(result) == 3:
            return self.send(*result)
        status, value = result if isinstance(result, tuple) else (200, result)
        self.send(status, value)

    do_GET = do_POST = do_PATCH = do_DELETE = do_PUT = handle_any

def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Stand-in Hanf.AI server")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--seed", default=os.path.join(here, "seed.json"))
    args = ap.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print(f"READY {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
