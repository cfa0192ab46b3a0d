#!/usr/bin/env python3
"""Stand-in for the CGM server's G2 HTTP API (an outside .NET server that can't be had here).

It listens on 127.0.0.1:12382 and serves only what the webapp calls:
  GET  /servercore/G2/GetAisList  -> {"aisinfos": [...]}, the AIS databases of cgmserver-data.json
  POST /servercore/G2/G2Invoke    with {dbid, func, input}:
       suntechpacsearch: the patient input.patientno of that database, or an answer with no body
       suntechstore:     keeps input.hl7 for input.patientno in that database and prints it
An unknown path, dbid, func or (for a store) patient is an HTTP error."""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "cgmserver-data.json")) as data:
    AISINFOS = json.load(data)["aisinfos"]
DATABASES = {ais["dbid"]: ais for ais in AISINFOS}
STORED = {}  # (dbid, patientno) -> the stored results, each a list of HL7 lines


def pacsearch(dbid, input):
    found = [p for p in DATABASES[dbid]["patients"] if p["pacientno"] == input["patientno"]]
    return found[0] if found else None


def store(dbid, input):
    results = STORED.setdefault((dbid, input["patientno"]), [])
    results.append(input["hl7"])
    print(f"suntechstore|{DATABASES[dbid]['dbname']}|{input['patientno']}", *input["hl7"], sep="\n", flush=True)
    return {"dbid": dbid, "dbname": DATABASES[dbid]["dbname"], "patientno": input["patientno"],
            "lines": len(input["hl7"]), "results": len(results)}


FUNCS = {"suntechpacsearch": pacsearch, "suntechstore": store}


class G2Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != "/servercore/G2/GetAisList":
            return self.send_error(404)
        self.answer({"aisinfos": [{k: v for k, v in ais.items() if k != "patients"} for ais in AISINFOS]})

    def do_POST(self):
        if self.path != "/servercore/G2/G2Invoke":
            return self.send_error(404)
        call = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        if call["dbid"] not in DATABASES or call["func"] not in FUNCS:
            return self.send_error(400, f"unknown dbid {call['dbid']} or func {call['func']}")
        if call["func"] == "suntechstore" and pacsearch(call["dbid"], call["input"]) is None:
            return self.send_error(404, f"no patient {call['input']['patientno']} in dbid {call['dbid']}")
        self.answer(FUNCS[call["func"]](call["dbid"], call["input"]))

    def answer(self, document):
        body = b"" if document is None else json.dumps(document).encode()
        self.send_response(200 if body else 204)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("CGM server stand-in on http://127.0.0.1:12382/servercore/G2/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", 12382), G2Handler).serve_forever()
