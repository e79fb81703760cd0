#!/usr/bin/env python3
"""Stub backend for the app: the parsergate, POI and user services on one local HTTP server.

Python 3 standard library only. Data lives in memory, seeded from seed.json beside this file at
start-up; changes are not written back. Every service answer is HTTP 200 with a JSON body holding
"code" and "message" ("200" ok, "7733" token missing or unknown, "7734" token expired, other codes
carry a message). Images are small solid-colour PNGs made here: GET /img/<name>.png; uploaded
files come back under /uploads/. A POST under /slow/ answers as without it, a second later.

    python3 stubs/server/server.py [--port 9801] [--key YOUR_API_KEY] [--token-ttl 3600] [--seed FILE]
"""
import argparse
import hashlib
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
LEVELS = {1: "prov.", 2: "kab/kota", 3: "pulau", 4: "Cagar Alam"}
LOCK = threading.Lock()
CFG = {}
DB = {}
TOKENS = {}   # token -> expiry time
UPLOADS = {}  # file name -> (bytes, content type)
PNGS = {}


class Err(Exception):
    def __init__(self, code, message):
        Exception.__init__(self, message)
        self.code, self.message = code, message


# ---- helpers -------------------------------------------------------------------------------

def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def strs(o):
    """Answers carry every value as text, as the app's callers read them (null is "null")."""
    if isinstance(o, dict):
        return dict((k, strs(v)) for k, v in o.items())
    if isinstance(o, list):
        return [strs(v) for v in o]
    return o if isinstance(o, str) else "null" if o is None else str(o)


def ok(data=None, message="OK", **extra):
    out = {"code": "200", "message": message}
    if data is not None:
        out["data"] = data
    out.update(extra)
    return out


def need(q, key):
    v = q.get(key)
    if v is None or str(v).strip() == "":
        raise Err("400", "%s is required" % key)
    return str(v).strip()


def as_int(v, default=None):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


def need_int(q, key):
    v = as_int(need(q, key))
    if v is None:
        raise Err("400", "%s must be a number" % key)
    return v


def paged(items, q):
    """is_paging "true": page page_index (from 0) of page_size items; total_row counts them all."""
    total = len(items)
    if str(q.get("is_paging", "")).lower() == "true":
        size, index = as_int(q.get("page_size"), 0), max(as_int(q.get("page_index"), 0), 0)
        if size > 0:
            items = items[index * size:(index + 1) * size]
    return ok(items, total_row=total)


def url(base, v):
    """Stored images are names of served PNGs (or full URLs, kept as they are)."""
    if not v:
        return ""
    if v.startswith("http://") or v.startswith("https://"):
        return v
    return "%s/img/%s.png" % (base, v)


def next_id(table):
    return max([r["id"] for r in DB[table]] or [0]) + 1


def find(table, id_):
    for r in DB[table]:
        if r["id"] == id_:
            return r
    return None


def region(id_):
    return find("regions", id_)


def children(id_, level=None):
    return [r for r in DB["regions"] if r["parent_id"] == id_ and (level is None or r["tingkatan"] == level)]


def subtree(id_):
    ids, todo = set(), [id_]
    while todo:
        i = todo.pop()
        ids.add(i)
        todo.extend(r["id"] for r in children(i))
    return ids


def province_of(r):
    while r and r["tingkatan"] > 1:
        r = region(r["parent_id"])
    return r


def user(id_):
    u = find("users", as_int(id_))
    if not u:
        raise Err("404", "User not found")
    return u


def place(id_):
    """A POI, or an island or park (levels 3, 4), which the app opens like a POI."""
    i = as_int(id_)
    p = find("pois", i)
    if p:
        city = region(p["id_kota"])
        return dict(p, kota_name=city["nama"] if city else "", provinsi_name=(province_of(city) or {}).get("nama", ""))
    r = region(i)
    if r and r["tingkatan"] in (3, 4):
        return {"id": r["id"], "judul": r["nama"], "keterangan": r.get("keterangan", ""), "id_kota": r["id"],
            "kota_name": r["nama"], "provinsi_name": (province_of(r) or {}).get("nama", ""),
            "latitude": r["lat"], "longitude": r["long"], "img_1": r["img"], "img_2": r.get("img2", "")}
    raise Err("404", "POI not found")


def rating(id_poi):
    rates = [r["rate"] for r in DB["ratings"] if r["id_poi"] == id_poi]
    return (sum(rates) / float(len(rates)) if rates else 0), len(rates)


def region_out(base, r):
    sub = subtree(r["id"])
    return {"id": r["id"], "nama": r["nama"], "image": url(base, r["img"]), "imagethumb": url(base, r["img"] + "_thumb"),
        "image_icon": url(base, r["img"] + "_icon"), "CountKabKota": len(children(r["id"], 2)),
        "CountPulau": len(children(r["id"], 3)), "CountCagarAlam": len(children(r["id"], 4)),
        "POICount": len([p for p in DB["pois"] if p["id_kota"] in sub]), "is_visible": "true",
        "lat": r["lat"], "long": r["long"], "parent_id": r["parent_id"], "tingkatan": r["tingkatan"],
        "url_booking": r.get("url_booking", ""), "url_info": r.get("url_info", "")}


def poi_out(base, p):
    return {"id": p["id"], "judul": p["judul"], "keterangan": p["keterangan"], "id_kota": p["id_kota"],
        "kota_name": p["kota_name"], "provinsi_name": p["provinsi_name"], "latitude": p["latitude"],
        "longitude": p["longitude"], "img_1": url(base, p["img_1"]), "img_2": url(base, p["img_2"])}


def user_out(base, u):
    out = dict((k, v) for k, v in u.items() if k != "image_profile_source")
    out["image_profile"] = url(base, u["image_profile"])
    out["background_image_profile"] = url(base, u.get("background_image_profile")) or None
    return out


def comment_out(base, c, by_user=False):
    u = find("users", c["user_id"]) or {}
    out = {"id": c["id"], "id_poi": c["id_poi"], "user_id": c["user_id"], "comments": c["comments"],
        "created_date": c["created_date"], "updated_date": c.get("updated_date", c["created_date"]),
        "name": u.get("name", ""), "image_profile": url(base, u.get("image_profile")),
        "CountCommentLike": len([l for l in DB["likes"] if l[0] == c["id"]])}
    if by_user:
        p = place(c["id_poi"])
        rate = [r["rate"] for r in DB["ratings"] if r["id_poi"] == c["id_poi"] and r["user_id"] == c["user_id"]]
        out.update(judul=p["judul"], img_1=url(base, p["img_1"]), id_kota=p["id_kota"], kota_name=p["kota_name"],
            rate=rate[0] if rate else 0)
    return out


def image_out(base, i):
    u = find("users", i["user_id"]) or {}
    thumb = i.get("thumb") or (i["image"] if i["image"].startswith("http") else i["image"] + "_thumb")
    return {"id": i["id"], "id_poi": i["id_poi"], "user_id": i["user_id"], "image_url": url(base, i["image"]),
        "image_thumb_url": url(base, thumb), "file_name": i["file_name"],
        "caption": i.get("caption", ""), "description": i.get("description", ""), "date": i.get("date", ""),
        "publishername": u.get("name", ""), "user_image_profile": url(base, u.get("image_profile"))}


# ---- endpoints: each takes (request dict, base URL) and returns the answer dict -------------

def get_token(q, base):
    if q.get("key") != CFG["key"]:
        raise Err("401", "Invalid API key")
    token = secrets.token_hex(16)
    TOKENS[token] = time.time() + CFG["ttl"]
    return ok(None, token=token)


def wilayah_all(q, base):
    r = region(as_int(q.get("key_int")))
    if r is None or r["parent_id"] == 0:
        items = children(DB["root"], 1)
    else:
        items = children(r["id"], 2)
    return paged([region_out(base, x) for x in items], q)


def wilayah_tingkatan(q, base):
    level, parent = as_int(q.get("id_tingkatan")), as_int(q.get("id_parent"))
    items = [r for r in DB["regions"] if (level is None or r["tingkatan"] == level)
        and (q.get("id_parent") in (None, "") or r["parent_id"] == parent)]
    return paged([region_out(base, r) for r in items], q)


def province_tingkatan(q, base):
    level, prov = need_int(q, "id_tingkatan"), need_int(q, "id_provinsi")
    inside = subtree(prov) if region(prov) else set()
    items = [r for r in DB["regions"] if r["tingkatan"] == level and r["id"] in inside and r["id"] != prov]
    return paged([{"id": r["id"], "kota_name": r["nama"], "img_1": url(base, r["img"]),
        "img_2": url(base, r.get("img2", "")), "latitude": r["lat"], "longitude": r["long"],
        "POICommentCount": len([c for c in DB["comments"] if c["id_poi"] == r["id"]])} for r in items], q)


def gallery(q, base):
    return paged([dict(((k, v) for k, v in g.items() if k != "img"), MediumUrl=url(base, g["img"]),
        SmallUrl=url(base, g["img"] + "_thumb"), ThumbnailUrl=url(base, g["img"] + "_icon"),
        WebUrl=url(base, g["img"])) for g in DB["gallery"]], q)


def rss(q, base):
    return paged(sorted(DB["rss"], key=lambda r: r["published"], reverse=True), q)


def poi_list(q, base):
    items = [place(p["id"]) for p in DB["pois"]]
    if str(q.get("id_kota") or "").strip():
        inside = subtree(as_int(q["id_kota"]))
        items = [p for p in items if p["id_kota"] in inside]
    for key in ("search_key", "keystring"):
        s = str(q.get(key) or "").strip().lower()
        if s:
            items = [p for p in items if s in p["judul"].lower() or s in p["kota_name"].lower()]
    return paged([poi_out(base, p) for p in items], q)


def poi_rating(q, base):
    p = place(need(q, "key_int"))
    avg, count = rating(p["id"])
    return ok(dict(poi_out(base, p), POIRateAverage=avg, POIRateCount=count))


def poi_rate_add(q, base):
    p, u = place(need(q, "id_poi")), user(need(q, "user_id"))
    rate = need_int(q, "poi_rate")
    if not 0 <= rate <= 5:
        raise Err("400", "poi_rate must be 0 to 5")
    old = [r for r in DB["ratings"] if r["id_poi"] == p["id"] and r["user_id"] == u["id"]]
    if old:
        old[0]["rate"] = rate
    else:
        DB["ratings"].append({"id_poi": p["id"], "user_id": u["id"], "rate": rate})
    avg, count = rating(p["id"])
    return ok({"id_poi": p["id"], "user_id": u["id"], "poi_rate": rate, "POIRateAverage": avg, "POIRateCount": count},
        "Rating saved")


def articles(q, base):
    id_poi = as_int(q.get("key_int"))
    return paged([{"id": a["id"], "id_poi": a["id_poi"], "title": a["title"], "excerpt": a["excerpt"],
        "lead_image_url": url(base, a["lead_image"]), "contents": a["contents"], "domain": a["domain"]}
        for a in DB["articles"] if a["id_poi"] == id_poi], q)


def images_by_poi(q, base):
    id_poi = as_int(need(q, "id_poi"))
    return paged([image_out(base, i) for i in reversed(DB["images"]) if i["id_poi"] == id_poi], q)


def images_by_user(q, base):
    u = user(need(q, "user_id"))
    return paged([image_out(base, i) for i in reversed(DB["images"]) if i["user_id"] == u["id"]], q)


def image_add(q, base):
    p, u = place(need(q, "id_poi")), user(need(q, "user_id"))
    rec = {"id": next_id("images"), "id_poi": p["id"], "user_id": u["id"], "image": need(q, "image_url"),
        "thumb": q.get("image_thumb_url") or "", "file_name": q.get("filename") or "", "caption": q.get("caption") or "",
        "description": q.get("description") or "", "date": now()}
    DB["images"].append(rec)
    return ok(image_out(base, rec), "Image added")


def image_delete(q, base):
    rec = find("images", need_int(q, "id"))
    if not rec:
        raise Err("404", "Image not found")
    DB["images"].remove(rec)
    return ok(None, "Image deleted")


def comments_by_poi(q, base):
    id_poi = as_int(need(q, "id_poi"))
    items = sorted([c for c in DB["comments"] if c["id_poi"] == id_poi], key=lambda c: c["created_date"], reverse=True)
    return paged([comment_out(base, c) for c in items], q)


def comments_by_user(q, base):
    u = user(need(q, "user_id"))
    items = sorted([c for c in DB["comments"] if c["user_id"] == u["id"]], key=lambda c: c["created_date"], reverse=True)
    return paged([comment_out(base, c, True) for c in items], q)


def comment_add(q, base):
    p, u = place(need(q, "id_poi")), user(need(q, "user_id"))
    rec = {"id": next_id("comments"), "id_poi": p["id"], "user_id": u["id"], "comments": need(q, "comments"),
        "created_date": now()}
    DB["comments"].append(rec)
    return ok(comment_out(base, rec), "Review posted")


def comment_edit(q, base):
    rec, u = find("comments", need_int(q, "id_comment")), user(need(q, "user_id"))
    if not rec:
        raise Err("404", "Review not found")
    if rec["user_id"] != u["id"]:
        raise Err("403", "Only the writer can edit this review")
    rec["comments"], rec["updated_date"] = need(q, "comments"), now()
    return ok(comment_out(base, rec), "Review updated")


def comment_like(q, base):
    rec, u = find("comments", need_int(q, "id_comment")), user(need(q, "user_id"))
    if not rec:
        raise Err("404", "Review not found")
    message = "You already like this review"
    if [rec["id"], u["id"]] not in DB["likes"]:
        DB["likes"].append([rec["id"], u["id"]])
        message = "Liked"
    return ok(comment_out(base, rec), message)


def wish_add(q, base):
    p, u = place(need(q, "id_poi")), user(need(q, "user_id"))
    if [w for w in DB["wishlist"] if w["user_id"] == u["id"] and w["id_poi"] == p["id"]]:
        raise Err("409", "%s is already in your wish list" % p["judul"])
    rec = {"id": next_id("wishlist"), "user_id": u["id"], "id_poi": p["id"]}
    DB["wishlist"].append(rec)
    return ok(wish_out(base, rec), "Added to your wish list")


def wish_out(base, w):
    p = place(w["id_poi"])
    imgs = [x for x in (p["img_1"], p["img_2"]) if x] + [i["image"] for i in DB["images"] if i["id_poi"] == p["id"]]
    return {"id": w["id"], "id_poi": p["id"], "user_id": w["user_id"], "judul_poi": p["judul"],
        "Top2Image": ";".join(url(base, x) for x in imgs[:2])}


def wish_by_user(q, base):
    u = user(need(q, "user_id"))
    return paged([wish_out(base, w) for w in DB["wishlist"] if w["user_id"] == u["id"]], q)


def wish_delete(q, base):
    rec = find("wishlist", need_int(q, "id"))
    if not rec or (q.get("user_id") not in (None, "") and rec["user_id"] != as_int(q["user_id"])):
        raise Err("404", "Wish list item not found")
    DB["wishlist"].remove(rec)
    return ok(None, "Removed from your wish list")


def badges(q, base):
    return paged(DB["badges"], q)


def register_fb(q, base):
    d = q.get("data")
    if not isinstance(d, dict):
        raise Err("400", "data is required")
    fb = need(d, "facebook_id")
    if [u for u in DB["users"] if u["facebook_id"] == fb]:
        raise Err("409", "User already exists")
    pic = str(d.get("image_profile") or "")
    u = {"id": next_id("users"), "facebook_id": fb, "name": d.get("name") or "", "first_name": d.get("first_name") or "",
        "last_name": d.get("last_name") or "", "email": d.get("email") or "",
        # avatars are kept on this server; the picture address sent is recorded beside it
        "image_profile": pic if pic.startswith(base) else "avatar_" + re.sub(r"\W", "", fb),
        "image_profile_source": pic, "background_image_profile": None, "about_me": None,
        "external_profile_url": None, "phone_number": None, "address1": None, "address2": None, "city": None,
        "state": None, "StateName": None, "country": None, "CountryName": None, "zip_code": None,
        "user_type": DB["badges"][0]["nama"] if DB["badges"] else None}
    DB["users"].append(u)
    return ok(user_out(base, u), "User registered")


def login_fb(q, base):
    fb = need(q, "facebook_id")
    for u in DB["users"]:
        if u["facebook_id"] == fb:
            return ok(user_out(base, u), "Login success")
    raise Err("404", "User not found")


def get_profile(q, base):
    return ok(user_out(base, user(need(q, "user_id"))))


def update_profile(q, base):
    u = user(need(q, "user_id"))
    if "about_me" in q:
        u["about_me"] = str(q["about_me"]) or None
    return ok(user_out(base, u), "Profile updated")


def global_search(q, base):
    s = str(q.get("search_key") or "").strip().lower()
    items = []
    for level in (1, 2, 3, 4):
        items += [{"id": r["id"], "nama": r["nama"], "image_url": url(base, r["img"]), "jenis_tingkatan": LEVELS[level]}
            for r in DB["regions"] if r["tingkatan"] == level and s in r["nama"].lower()]
    items += [{"id": p["id"], "nama": p["judul"], "image_url": url(base, p["img_1"]), "jenis_tingkatan": "poi"}
        for p in DB["pois"] if s in p["judul"].lower()]
    return paged(items, q)


ROUTES = {
    "/parsergateservices.svc/getToken": get_token,
    "/parsergateservices.svc/wilayah/getall": wilayah_all,
    "/parsergateservices.svc/wilayah/gettingkatan": wilayah_tingkatan,
    "/parsergateservices.svc/wilayah/getbyprovinsi": province_tingkatan,
    "/parsergateservices.svc/gallery/getall": gallery,
    "/parsergateservices.svc/rss/getall": rss,
    "/poiservices.svc/poi/getall": poi_list,
    "/poiservices.svc/poi/rating": poi_rating,
    "/poiservices.svc/poi/rating/add": poi_rate_add,
    "/poiservices.svc/article/getbypoi": articles,
    "/poiservices.svc/imagelist/getbypoi": images_by_poi,
    "/poiservices.svc/imagelist/getbyuser": images_by_user,
    "/poiservices.svc/image/add": image_add,
    "/poiservices.svc/image/deletebyid": image_delete,
    "/poiservices.svc/comment/getbypoi": comments_by_poi,
    "/poiservices.svc/comment/add": comment_add,
    "/poiservices.svc/comment/edit": comment_edit,
    "/poiservices.svc/comment/like": comment_like,
    "/poiservices.svc/comment/getbyuser": comments_by_user,
    "/poiservices.svc/wishlist/add": wish_add,
    "/poiservices.svc/wishlist/getbyuser": wish_by_user,
    "/poiservices.svc/wishlist/deletebyid": wish_delete,
    "/poiservices.svc/globalsearch": global_search,
    "/userservices.svc/usertype/getall": badges,
    "/userservices.svc/register/facebook": register_fb,
    "/userservices.svc/login/facebook": login_fb,
    "/userservices.svc/getprofile": get_profile,
    "/userservices.svc/updateprofile": update_profile,
}
NO_TOKEN = {"/parsergateservices.svc/getToken"}


def check_token(q):
    token = str(q.get("token") or "")
    if token not in TOKENS:
        raise Err("7733", "Token is missing or unknown")
    if TOKENS[token] < time.time():
        raise Err("7734", "Token has expired")


# ---- files ----------------------------------------------------------------------------------

def png(name):
    """A solid PNG whose colour comes from the name (without _thumb/_icon), size from the suffix."""
    if name not in PNGS:
        stem = re.sub(r"_(thumb|icon)$", "", name)
        w, h = (32, 32) if name.endswith("_thumb") else (16, 16) if name.endswith("_icon") else (96, 64)
        rgb = bytes(60 + b % 170 for b in hashlib.md5(stem.encode()).digest()[:3])
        raw = (b"\x00" + rgb * w) * h

        def chunk(kind, data):
            return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
        PNGS[name] = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return PNGS[name]


def upload(body, ctype, base):
    """multipart/form-data with a part "file-data": keep the bytes, answer where they are served."""
    m = re.search(r'boundary="?([^";]+)"?', ctype or "")
    if not m:
        raise Err("400", "multipart/form-data expected")
    for part in body.split(b"--" + m.group(1).encode()):
        head, _, data = part.partition(b"\r\n\r\n")
        if re.search(rb'name="file-data"', head):
            if data.endswith(b"\r\n"):
                data = data[:-2]
            pt = re.search(rb"Content-Type:\s*([^\r\n;]+)", head, re.I)
            kind = pt.group(1).decode() if pt else "application/octet-stream"
            if not kind.startswith("image/"):
                kind = "image/jpeg"
            name = "%d_%s" % (len(UPLOADS) // 2 + 1, secrets.token_hex(3))
            UPLOADS[name + ".jpg"] = UPLOADS[name + "_thumb.jpg"] = (data, kind)
            return ok(None, "File uploaded", url="%s/uploads/%s.jpg" % (base, name),
                thumb_url="%s/uploads/%s_thumb.jpg" % (base, name))
    raise Err("400", "file-data part is missing")


# ---- HTTP -----------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1.0"

    def log_message(self, fmt, *args):
        pass

    def send(self, status, body, ctype, note):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        sys.stderr.write("%s %s %s -> %s\n" % (time.strftime("%H:%M:%S"), self.command, self.path, note))

    def send_json(self, status, obj):
        self.send(status, json.dumps(strs(obj)).encode(), "application/json; charset=utf-8", obj.get("code"))

    def base(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % CFG["port"])

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        path = self.path.split("?")[0]
        m = re.match(r"^/img/([\w-]+)\.png$", path)
        if m:
            return self.send(200, png(m.group(1)), "image/png", "png")
        m = re.match(r"^/uploads/([\w.-]+)$", path)
        if m and m.group(1) in UPLOADS:
            data, kind = UPLOADS[m.group(1)]
            return self.send(200, data, kind, "file")
        self.send_json(404, {"code": "404", "message": "Not found"})

    def do_POST(self):
        path, body = self.path.split("?")[0].rstrip("/"), self.read_body()
        if path.startswith("/slow/"):
            time.sleep(1)
            path = path[len("/slow"):]
        try:
            with LOCK:
                if path == "/poiservices.svc/image/upload":
                    return self.send_json(200, upload(body, self.headers.get("Content-Type"), self.base()))
                if path not in ROUTES:
                    return self.send_json(404, {"code": "404", "message": "Unknown service " + path})
                try:
                    text = body.decode("utf-8")
                except UnicodeDecodeError:
                    text = body.decode("latin-1")
                try:
                    q = json.loads(text) if text.strip() else {}
                except ValueError:
                    raise Err("400", "Body is not JSON")
                if not isinstance(q, dict):
                    raise Err("400", "Body is not a JSON object")
                if path not in NO_TOKEN:
                    check_token(q)
                self.send_json(200, ROUTES[path](q, self.base()))
        except Err as e:
            self.send_json(200, {"code": e.code, "message": e.message})
        except Exception as e:
            self.send_json(200, {"code": "500", "message": "Server error: %r" % e})


def main():
    ap = argparse.ArgumentParser(description="Stub backend server for the app")
    ap.add_argument("--port", type=int, default=9801)
    ap.add_argument("--key", default="YOUR_API_KEY", help="API key that getToken accepts")
    ap.add_argument("--token-ttl", type=int, default=3600, help="token lifetime in seconds")
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    a = ap.parse_args()
    CFG.update(port=a.port, key=a.key, ttl=a.token_ttl)
    with open(a.seed, encoding="utf-8") as f:
        DB.update(json.load(f))
    DB["root"] = [r["id"] for r in DB["regions"] if r["parent_id"] == 0][0]
    httpd = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("stub server listening on http://127.0.0.1:%d" % a.port, flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
