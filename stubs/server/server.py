#!/usr/bin/env python3
# Stand-in for the app's API, login and site servers (*.company.example in APIPreference): one HTTPS
# server for every host, serving the endpoints the app calls from the users, employees,
# organizations and news in data.json. State that changes (tokens, news read, new PIN, device
# registered, error reports) lives in memory only, so each start begins from data.json again.
#
#   python3 server.py --cert cert.pem --key key.pem [--port 443] [--data data.json]
#   (the port can also come from the PORT environment variable)
import argparse
import json
import os
import random
import re
import secrets
import ssl
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

EXPIRES_IN = 259200  # 72 hours: over the 48 hours below which the app treats a token as expiring

EMPLOYEE_COLUMNS = ["id", "firstName", "lastName", "title", "address", "city", "state", "zip",
                    "cellPhone", "pinNumber", "status", "userAdmin", "managerId", "homeLocationID",
                    "bookManagementTask", "myQuizPermission", "dashboardPermission", "quizAppAccess"]
ORGANIZATION_COLUMNS = ["id", "accessId", "orgName", "contactPerson", "email", "workPhone", "status",
                        "bookEditMissed"]
PERMISSION_KEYS = ["myQuizPermission", "dashboardPermission", "quizAppAccess"]

SITE_PAGES = {
    "/quiz/quiztaker": "Quiz Taker",
    "/quiz/publishings": "Publishings",
    "/content/html/apps/quiz/faq.html": "Help",
    "/content/html/apps/quiz/android/releases.html": "What's New",
}

data = None
tokens = {}            # access token -> user dict
support_reports = []   # error reports posted to api/support/email
lock = threading.Lock()


def sync_body(last_row_num, employees, organizations):
    """The /api/quiz/sync response: the shape util/Parser reads. Each row holds only its table's
    columns (Parser writes every key as a column)."""
    rows = employees + organizations
    return {
        "lastRowNum": max([last_row_num] + [r["rowNum"] for r in rows]),
        "employees": [dict((c, e.get(c, permissions(e["id"]).get(c))) for c in EMPLOYEE_COLUMNS)
                      for e in employees],
        "organizations": [dict((c, o.get(c)) for c in ORGANIZATION_COLUMNS) for o in organizations],
    }


def permissions(emp_id):
    return data["permissions"].get(str(emp_id), dict((k, False) for k in PERMISSION_KEYS))


def employee(emp_id):
    for e in data["employees"]:
        if e["id"] == str(emp_id):
            return e
    return None


def find_user(user_name, access_id):
    for u in data["users"]:
        if u["userName"].lower() == (user_name or "").lower() and u["accessId"] == access_id:
            return u
    return None


def png(width=8, height=8, rgb=(70, 130, 180)):
    """A small solid-colour PNG for the profile image."""
    def chunk(kind, body):
        return (struct.pack(">I", len(body)) + kind + body
                + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff))
    raw = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def html(title, body):
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
            "<body><h1>%s</h1><p>%s</p></body></html>" % (title, title, body))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    # ---- plumbing ----

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def do_DELETE(self):
        self.handle_request("DELETE")

    def handle_request(self, method):
        length = int(self.headers.get("Content-Length") or 0)
        self.body = self.rfile.read(length) if length else b""
        parts = urlsplit(self.path)
        self.query = dict((k, v[0]) for k, v in parse_qs(parts.query, keep_blank_values=True).items())
        path = re.sub("/+", "/", "/" + parts.path)  # the app builds some URLs with "//"
        if len(path) > 1:
            path = path.rstrip("/")
        host = (self.headers.get("Host") or "").split(":")[0].split(".")[0]
        kind = "login" if "login" in host else "site" if "site" in host else "api"
        with lock:
            try:
                self.route(kind, method, path)
            except (ValueError, KeyError, TypeError, AttributeError):
                self.send_json(400, {"message": "The request is invalid."})

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def json_body(self):
        return json.loads(self.body.decode("utf-8") or "{}")

    def auth_user(self):
        """The user whose Bearer token came in the Authorization header, or None."""
        parts = (self.headers.get("Authorization") or "").split()
        if len(parts) == 2 and parts[0].lower() == "bearer":
            return tokens.get(parts[1])
        return None

    # ---- routes ----

    def route(self, kind, method, path):
        if kind == "login":
            if method == "POST" and path == "/core/connect/token":
                return self.token()
        elif kind == "site":
            if method == "GET":
                return self.site_page(path)
        else:
            open_routes = {
                ("POST", "/api/account/forgotpassword"): self.forgot_password,
                ("POST", "/api/support/email"): self.support_email,
            }
            routes = {
                ("GET", "/api/employee/info"): self.employee_info,
                ("POST", "/api/device/register"): self.device_register,
                ("POST", "/api/quiz/sync"): self.sync,
                ("GET", "/api/quiz/appPermissions"): self.app_permissions,
                ("POST", "/api/account/forgotpin"): self.forgot_pin,
                ("GET", "/api/communication/notificationCounts"): self.notification_counts,
                ("DELETE", "/api/communication/readNotifications"): self.read_notification,
                ("POST", "/api/employee/images"): self.employee_images,
            }
            if (method, path) in open_routes:
                return open_routes[(method, path)]()
            m = re.match(r"^/api/employee/photo/(\w+)\.png$", path)
            if method == "GET" and m and m.group(1) in data["images"]:
                return self.send(200, png(), "image/png")
            if (method, path) in routes:
                user = self.auth_user()
                if user is None:
                    return self.send_json(401, {"error": "invalid_token"})
                return routes[(method, path)](user)
        self.send_json(404, {"message": "No such resource: %s %s" % (method, path)})

    def token(self):
        form = dict((k, v[0]) for k, v in parse_qs(self.body.decode("utf-8"), keep_blank_values=True).items())
        # acr_values may carry "key:value" pairs (e.g. "accessId:1111")
        for pair in form.get("acr_values", "").split():
            key, _, value = pair.partition(":")
            form.setdefault(key, value)

        def field(*names):
            for name in names:
                if form.get(name):
                    return form[name]
            return None

        if form.get("grant_type") != "password":
            return self.send_json(400, {"error": "unsupported_grant_type",
                                        "error_description": "Only the password grant is supported."})
        access_id = field("access_id", "accessId")
        target_id = field("user_id", "userId")
        if target_id is not None or field("adminId") is not None:
            # admin sign-in on behalf of a user
            admin = find_user(field("adminId", "username"), field("adminAccessId", "access_id"))
            if admin is None or admin["password"] != field("adminPassword", "password") \
                    or not admin["status"]:
                return self.bad_grant("The admin user name or password is incorrect.")
            if not admin["admin"]:
                return self.bad_grant("The user is not an administrator.")
            user = find_user(target_id, field("user_access_id", "accessId"))
            if user is None:
                return self.bad_grant("The user id or access id is incorrect.")
        else:
            user = find_user(field("username"), access_id)
            if user is None or user["password"] != form.get("password"):
                return self.bad_grant("The user name or password is incorrect.")
        if not user["status"]:
            return self.bad_grant("The user account is inactive.")
        token = secrets.token_urlsafe(24)
        tokens[token] = user
        self.send_json(200, {"access_token": token, "token_type": "Bearer", "expires_in": EXPIRES_IN})

    def bad_grant(self, description):
        self.send_json(400, {"error": "invalid_grant", "error_description": description})

    def employee_info(self, user):
        e = employee(user["empID"])
        device = user.get("device", {})
        self.send_json(200, {
            "empID": user["empID"], "accessID": user["accessId"], "userName": user["userName"],
            "firstName": e["firstName"], "lastName": e["lastName"],
            "deviceName": device.get("deviceName", ""), "deviceID": device.get("deviceID", ""),
            "deviceToken": device.get("token", ""),
        })

    def device_register(self, user):
        body = self.json_body()
        user["device"] = dict((k, str(body.get(k, ""))) for k in
                              ["deviceName", "deviceID", "token", "deviceOS", "appVersion"])
        self.send_json(200, {"message": "Device registered."})

    def sync(self, user):
        last = float(self.json_body().get("lastRowNum", 0))
        employees = sorted([e for e in data["employees"]
                            if e["accessId"] == user["accessId"] and e["rowNum"] > last],
                           key=lambda r: r["rowNum"])
        organizations = sorted([o for o in data["organizations"]
                                if o["accessId"] == user["accessId"] and o["rowNum"] > last],
                               key=lambda r: r["rowNum"])
        self.send_json(200, sync_body(int(last), employees, organizations))

    def app_permissions(self, user):
        emp_id = self.query.get("empId", "")
        if employee(emp_id) is None:
            return self.send_json(404, {"message": "Employee %s not found." % emp_id})
        p = permissions(emp_id)
        self.send_json(200, dict((k, bool(p.get(k))) for k in PERMISSION_KEYS))

    def forgot_password(self):
        email = str(self.json_body().get("email", "")).lower()
        if any(u["email"].lower() == email for u in data["users"]):
            return self.send_json(200, {"message": "A reset link has been mailed."})
        self.send_json(404, {"message": "No account is registered with the email '%s'." % email})

    def forgot_pin(self, user):
        body = self.json_body()
        owner = find_user(str(body.get("username", "")), user["accessId"])
        if owner is None or owner["password"] != body.get("password"):
            return self.send_json(400, {"message": "The user name or password is incorrect."})
        e = employee(owner["empID"])
        if body.get("createNew") in (True, "true") or not e.get("pinNumber"):
            used = set(x.get("pinNumber") for x in data["employees"])
            pin = random.choice([p for p in range(1000, 10000) if p not in used])
            e["pinNumber"] = pin
            # the changed row comes again in the next sync
            e["rowNum"] = max(r["rowNum"] for r in data["employees"] + data["organizations"]) + 1
        self.send_json(200, {"pin": str(e["pinNumber"]), "empId": e["id"]})

    def notification_counts(self, user):
        emp_id = self.query.get("empId", "")
        unread = [n for n in data["news"] if emp_id not in n["readBy"]]
        self.send_json(200, {"totalUnRead": len(unread),
                             "totalCritical": len([n for n in unread if n["critical"]])})

    def read_notification(self, user):
        emp_id = self.query.get("empId", "")
        news_id = self.query.get("communicationid", "")
        for n in data["news"]:
            if str(n["id"]) == news_id:
                if emp_id not in n["readBy"]:
                    n["readBy"].append(emp_id)
                return self.send_json(200, {"message": "Marked as read."})
        self.send_json(404, {"message": "The news item %s does not exist." % news_id})

    def employee_images(self, user):
        base = "https://%s/api/employee/photo/" % (self.headers.get("Host") or "api.company.example")
        ids = [str(i) for i in self.json_body().get("empIds", [])]
        self.send_json(200, [{"empId": i, "imageUrl": base + i + ".png"}
                             for i in ids if i in data["images"]])

    def support_email(self):
        report = self.json_body()
        support_reports.append(report)
        sys.stderr.write("support report: %s\n" % json.dumps(report.get("body")))
        self.send_json(200, {"message": "Report received."})

    def site_page(self, path):
        m = re.match(r"^/news/content/(\d+)$", path)
        if m:
            for n in data["news"]:
                if str(n["id"]) == m.group(1):
                    return self.send(200, html(n["title"], n["body"]).encode("utf-8"), "text/html; charset=utf-8")
        m = re.match(r"^/knowledge/helplink/(\d+)$", path)
        if m:
            return self.send(200, html("Help topic " + m.group(1), "Help for this section.").encode("utf-8"),
                             "text/html; charset=utf-8")
        if path in SITE_PAGES:
            return self.send(200, html(SITE_PAGES[path], "Stand-in page.").encode("utf-8"),
                             "text/html; charset=utf-8")
        self.send(404, html("Not found", path).encode("utf-8"), "text/html; charset=utf-8")


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's API, login and site servers")
    parser.add_argument("--cert", required=True)
    parser.add_argument("--key", required=True)
    parser.add_argument("--port", type=int, default=int(os.environ.get("PORT", "443")))
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()

    global data
    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)

    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    # the handshake runs in each request's thread, not in accept()
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    sys.stderr.write("serving https://%s:%d\n" % (args.host, args.port))
    sys.stderr.flush()
    server.serve_forever()


if __name__ == "__main__":
    main()
