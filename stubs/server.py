#!/usr/bin/env python3
"""Stand-in for the train services, for tests and local runs.

One small server that answers every online call of the app from the timetable in data.json and
the clock (local time): the remote settings and the train database, the train API (search, live
station, cancelled, rescheduled and special trains, trains between, running status, schedule),
the update feed, the PNR pages, the fare page, and small pages for what is only shown in a
WebView. A hosts file (stubs/hosts, given to the JVM with -Djdk.net.hosts.file) points the app's
host names here; nothing in the app's URLs changes.

At start it writes into stubs/run/: the SQLite database, a self-signed certificate and key for
the https hosts, and truststore.p12 (PKCS12, password changeit) holding that certificate. Then it
serves http on 127.0.0.1:80 and https on 127.0.0.1:443 and prints "stand-in ready".
"""
import html
import json
import os
import secrets
import sqlite3
import ssl
import subprocess
import sys
import threading
from datetime import date, datetime, time, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, 'run')
DB_FILE = os.path.join(RUN, 'trainsDB.db')
CERT, KEY = os.path.join(RUN, 'cert.pem'), os.path.join(RUN, 'key.pem')
TRUSTSTORE = os.path.join(RUN, 'truststore.p12')

with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
STATIONS = {s['code']: s['name'] for s in DATA['stations']}
TRAINS = {t['number']: t for t in DATA['trains']}
PNRS = {p['pnr']: p for p in DATA['pnrs']}

DB_URL = 'http://www.trainsdata.example/trainV2/trainsDB.db'
DB_MIN_BYTES = 6 * 1024 * 1024 + 512 * 1024  # the app treats a file under 6 MB as incomplete
TLS_NAMES = ['pnrstatuslive.com', 'www.pnrstatuslive.com', 'erail.in', 'www.erail.in',
             'enquiry.indianrail.gov.in', 'www.indianrail.gov.in', 'www.irctc.co.in', 'localhost',
             'trainsdata.example', 'www.trainsdata.example']
API_HOSTS = {'trainservice.example', 'api.example'}
PAGE_HOSTS = {'www.indianrail.gov.in', 'enquiry.indianrail.gov.in', 'privacy.example',
              'www.irctc.co.in', 'gcm-store.example'}
MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec']
DAY_NAMES = ['Sun', 'Mon', 'Tue', 'Wed', 'Thu', 'Fri', 'Sat']
WEBIDS = set()
WEBIDS_LOCK = threading.Lock()


# ---------------------------------------------------------------- formats

def fmt_date(d):
    """dd MMM yyyy, English month names whatever the locale."""
    return '%02d %s %04d' % (d.day, MONTHS[d.month - 1], d.year)


def fmt_datetime(dt):
    return '%s %02d:%02d' % (fmt_date(dt), dt.hour, dt.minute)


def hhmm(dt):
    return '%02d:%02d' % (dt.hour, dt.minute)


def mins_hhmm(mins):
    return '%02d:%02d' % (mins // 60, mins % 60)


def delay_text(mins):
    return 'RIGHT TIME' if mins <= 0 else mins_hhmm(mins)


def station_label(code):
    return '%s (%s)' % (STATIONS.get(code, code), code)


def weekday_index(d):
    """0 for Sunday .. 6 for Saturday, the order of the running-day strings."""
    return (d.weekday() + 1) % 7


# ---------------------------------------------------------------- timetable

def stops(train):
    """The train's stops with arrival and departure as minutes from midnight of its start day."""
    route = train['route']
    out = []
    for i, (code, at, day, halt, km, pf) in enumerate(route):
        m = day * 1440 + int(at[:2]) * 60 + int(at[3:5])
        out.append({'code': code, 'arr': None if i == 0 else m,
                    'dep': None if i == len(route) - 1 else m + halt,
                    'km': km, 'pf': pf, 'day': day})
    return out


def scheduled_on(train, d, today):
    """Whether the train is timetabled to start on day d (running days and special validity)."""
    if train['days'][weekday_index(d)] != '1':
        return False
    special = train.get('special')
    if special:
        return (today + timedelta(days=special['valid_from_days']) <= d
                <= today + timedelta(days=special['valid_to_days']))
    return True


def next_run(train, d, today):
    for k in range(15):
        if scheduled_on(train, d + timedelta(days=k), today):
            return d + timedelta(days=k)
    return None


def cancelled_runs(today):
    """{(train number, start date)} of the cancelled runs, placed relative to today."""
    out = set()
    for c in DATA['cancelled']:
        d = next_run(TRAINS[c['train']], today + timedelta(days=c['in_days']), today)
        if d:
            out.add((c['train'], d))
    return out


def rescheduled_runs(today):
    """{(train number, start date): minutes late at the start} of the rescheduled runs."""
    out = {}
    for r in DATA['rescheduled']:
        d = next_run(TRAINS[r['train']], today + timedelta(days=r['in_days']), today)
        if d:
            out[(r['train'], d)] = r['late_mins']
    return out


def runs_on(train, d, today):
    return scheduled_on(train, d, today) and (train['number'], d) not in cancelled_runs(today)


def late_mins(train, d, today):
    return train['delay'] + rescheduled_runs(today).get((train['number'], d), 0)


def run_times(train, d, today):
    """The stops of the run starting on d, each with scheduled and expected datetimes."""
    base = datetime.combine(d, time())
    late = timedelta(minutes=late_mins(train, d, today))
    out = []
    for s in stops(train):
        s = dict(s)
        s['sch_arr'] = base + timedelta(minutes=s['arr']) if s['arr'] is not None else None
        s['sch_dep'] = base + timedelta(minutes=s['dep']) if s['dep'] is not None else None
        s['exp_arr'] = s['sch_arr'] + late if s['sch_arr'] else None
        s['exp_dep'] = s['sch_dep'] + late if s['sch_dep'] else None
        out.append(s)
    return out


def running_status(train, d, now):
    """(state, status object) for the run starting on d: state is 'future', 'running' or 'done'."""
    today = now.date()
    rows = run_times(train, d, today)
    late = late_mins(train, d, today)
    if rows[0]['exp_dep'] > now:
        return 'future', None
    stations, cur, departed, last_event = [], rows[0], False, rows[0]['exp_dep']
    for s in rows:
        arrived = s['exp_arr'] is None or s['exp_arr'] <= now
        gone = s['exp_dep'] is not None and s['exp_dep'] <= now
        if arrived:
            cur, departed = s, gone
            for t in (s['exp_arr'], s['exp_dep']):
                if t and t <= now:
                    last_event = max(last_event, t)
        first = s['exp_arr'] or s['exp_dep']
        stations.append({
            'stnCode': s['code'],
            'schArrTime': hhmm(s['sch_arr']) if s['sch_arr'] else '00:00',
            'schDepTime': hhmm(s['sch_dep']) if s['sch_dep'] else '00:00',
            'actArr': hhmm(s['exp_arr']) if s['exp_arr'] else '00:00',
            'actDep': hhmm(s['exp_dep']) if s['exp_dep'] else '00:00',
            'delayArr': late if s['exp_arr'] else 0,
            'delayDep': late if s['exp_dep'] else 0,
            'arr': arrived, 'dep': gone,
            'distance': s['km'], 'stoppingStn': True, 'pfNo': str(s['pf']),
            'dayCnt': (first.date() - d).days,
            'schDayCnt': ((s['sch_arr'] or s['sch_dep']).date() - d).days,
            'actArrDate': fmt_date(s['exp_arr']) if s['exp_arr'] else '',
            'actDepDate': fmt_date(s['exp_dep']) if s['exp_dep'] else '',
        })
    done = rows[-1]['exp_arr'] <= now
    return ('done' if done else 'running'), {
        'trainNo': train['number'], 'trainName': train['name'],
        'startDate': fmt_date(d), 'curStn': cur['code'], 'departed': departed,
        'totalLateMins': late, 'lastUpdated': fmt_datetime(last_event),
        'terminated': 'true' if done else 'false', 'isRunningDataAvailable': 'true',
        'trainDataFound': 'trainRunningDataFound', 'stations': stations,
    }


def schedule(train):
    rows = []
    for s in stops(train):
        rows.append({
            'stnCode': s['code'], 'stnName': STATIONS[s['code']],
            'arrTime': mins_hhmm(s['arr'] % 1440) if s['arr'] is not None else '00:00',
            'depTime': mins_hhmm(s['dep'] % 1440) if s['dep'] is not None else '00:00',
            'distance': s['km'], 'dayCnt': (s['arr'] if s['arr'] is not None else s['dep']) // 1440,
            'haltMins': (s['dep'] - s['arr']) if s['arr'] is not None and s['dep'] is not None else 0,
            'pfNo': str(s['pf']),
        })
    return {'trainNumber': train['number'], 'trainName': train['name'], 'stations': rows}


def parse_day(text):
    try:
        return datetime.strptime(text.strip(), '%d/%m/%Y').date()
    except (ValueError, AttributeError):
        return None


# ---------------------------------------------------------------- train API

def api_searchrail(form, now):
    key = form.get('trainNum', '').strip().lower()
    found = [t for t in DATA['trains'] if key in t['number'].lower() or key in t['name'].lower()]
    return {'list': [{'trainNumber': t['number'], 'trainName': t['name']} for t in found]}


def api_livestations(form, now):
    code = form.get('viaStn', '').strip().upper()
    today, until = now.date(), now + timedelta(hours=4)
    due = []
    for train in DATA['trains']:
        for back in range(3, -1, -1):
            d = today - timedelta(days=back)
            if not runs_on(train, d, today):
                continue
            for s in run_times(train, d, today):
                if s['code'] != code:
                    continue
                come = s['exp_arr'] or s['exp_dep']
                leave = s['exp_dep'] or s['exp_arr']
                if leave < now or come > until:
                    continue
                late = late_mins(train, d, today)
                due.append((come, {
                    'trainNo': train['number'], 'trainName': train['name'], 'trainType': train['type'],
                    'trainSrc': train['route'][0][0], 'trainDstn': train['route'][-1][0],
                    'actArr': hhmm(s['sch_arr']) if s['sch_arr'] else 'Source',
                    'actDep': hhmm(s['sch_dep']) if s['sch_dep'] else 'Destination',
                    'delayArr': delay_text(late) if s['sch_arr'] else 'RIGHT TIME',
                    'delayDep': delay_text(late) if s['sch_dep'] else 'RIGHT TIME',
                    'expArr': hhmm(s['exp_arr']) if s['exp_arr'] else '',
                    'expDep': hhmm(s['exp_dep']) if s['exp_dep'] else '',
                    'pfNo': str(s['pf']), 'startDate': fmt_date(d),
                }))
    due.sort(key=lambda x: x[0])
    return {'allTrains': [row for _, row in due]}


def api_cancelled(form, now):
    rows = []
    for number, d in sorted(cancelled_runs(now.date()), key=lambda x: x[1]):
        t = TRAINS[number]
        rows.append({'trainNo': number, 'trainName': t['name'], 'trainType': t['type'],
                     'startDate': fmt_date(d), 'trainSrc': t['route'][0][0],
                     'trainDstn': t['route'][-1][0]})
    return {'allCancelledTrains': rows}


def api_rescheduled(form, now):
    rows = []
    for (number, d), late in sorted(rescheduled_runs(now.date()).items(), key=lambda x: x[0][1]):
        t = TRAINS[number]
        sch = datetime.combine(d, time()) + timedelta(minutes=stops(t)[0]['dep'])
        new = sch + timedelta(minutes=late)
        rows.append({'trainNo': number, 'trainName': t['name'], 'trainType': t['type'],
                     'startDate': fmt_date(sch), 'schDep': hhmm(sch),
                     'newStartDate': fmt_date(new), 'actDep': hhmm(new),
                     'trainSrc': t['route'][0][0], 'trainDstn': t['route'][-1][0]})
    return {'allTrains': rows}


def api_special(form, now):
    today, rows = now.date(), []
    for t in DATA['trains']:
        sp = t.get('special')
        if not sp:
            continue
        st = stops(t)
        rows.append({'trainNo': t['number'], 'trnName': t['name'], 'trainType': t['type'],
                     'src': st[0]['code'], 'dstn': st[-1]['code'],
                     'depTime': mins_hhmm(st[0]['dep'] % 1440), 'arrTime': mins_hhmm(st[-1]['arr'] % 1440),
                     'validFrom': fmt_date(today + timedelta(days=sp['valid_from_days'])),
                     'validTo': fmt_date(today + timedelta(days=sp['valid_to_days'])),
                     'runsFromStn': t['days']})
    return {'trains': rows}


def api_between(form, now):
    src, dst = form.get('src', '').strip().upper(), form.get('dst', '').strip().upper()
    found = []
    for t in DATA['trains']:
        st = stops(t)
        codes = [s['code'] for s in st]
        if src not in codes or dst not in codes or codes.index(src) >= codes.index(dst):
            continue
        a, b = st[codes.index(src)], st[codes.index(dst)]
        shift = a['dep'] // 1440
        days = [DAY_NAMES[i] for i in range(7) if t['days'][(i - shift) % 7] == '1']
        found.append((a['dep'] % 1440, {
            'trainNo': t['number'], 'trainName': t['name'], 'trnName': t['name'], 'trainType': t['type'],
            'trainSrc': codes[0], 'trainDstn': codes[-1], 'fromStnCode': src, 'toStnCode': dst,
            'depAtFromStn': mins_hhmm(a['dep'] % 1440), 'arrAtToStn': mins_hhmm(b['arr'] % 1440),
            'travelTime': mins_hhmm(b['arr'] - a['dep']),
            'runsFromStn': 'Daily' if len(days) == 7 else ','.join(days),
        }))
    found.sort(key=lambda x: x[0])
    return {'trains': {'direct': [row for _, row in found]}}


def api_spot(form, now):
    train, d = TRAINS.get(form.get('trainNum', '').strip()), parse_day(form.get('date', ''))
    if not train or not d or not runs_on(train, d, now.date()):
        return []
    state, status = running_status(train, d, now)
    return [status] if state == 'running' else []


def api_traininfo(form, now):
    train = TRAINS.get(form.get('trainNum', '').strip())
    if not train:
        return {'error': 'Train not found'}
    d = parse_day(form.get('date', ''))
    if d is None:  # no date: the timetable alone
        return [{'rakes': [], 'trainSchedule': schedule(train)}]
    if not runs_on(train, d, now.date()):
        return []
    state, status = running_status(train, d, now)
    return [{'rakes': [status] if status else [], 'trainSchedule': schedule(train)}]


API = {'searchrail.php': api_searchrail, 'livestations.php': api_livestations,
       'cancelledtrains.php': api_cancelled, 'rescheduletrains.php': api_rescheduled,
       'specialtrains.php': api_special, 'trainsbetween.php': api_between,
       'spotyourtrain.php': api_spot, 'traininfo.php': api_traininfo}


def remote_settings():
    out = {'dbversion': DATA['dbversion'], 'length': os.path.getsize(DB_FILE), 'url': DB_URL}
    out.update(DATA['pages'])
    out.update(DATA['flags'])
    return out


# ---------------------------------------------------------------- PNR and fares

def pnr_trip(p, today):
    """(train, journey date, boarding stop, alighting stop) of a booking."""
    t = TRAINS[p['train']]
    st = {s['code']: s for s in stops(t)}
    return t, today + timedelta(days=p['in_days']), st[p['from']], st[p['to']]


def pnr_json(pnr, now):
    p = PNRS.get(pnr)
    if not p:
        return {'errorMessage': 'FLUSHED PNR / PNR NOT YET GENERATED', 'pnrNumber': pnr}
    t, d, a, b = pnr_trip(p, now.date())
    dep = a['dep'] % 1440
    h = dep // 60
    return {
        'pnrNumber': pnr, 'trainNumber': t['number'], 'trainName': t['name'],
        'boardingPoint': p['from'], 'reservationUpto': p['to'],
        'sourceStation': p['from'], 'destinationStation': p['to'],
        'journeyClass': p['class'], 'chartStatus': p['chart'],
        'dateOfJourney': '%s %02d, %04d %02d:%02d:00 %s' % (MONTHS[d.month - 1], d.day, d.year, h, dep % 60,
                                                          'AM' if h < 12 else 'PM'),
        'numberOfpassenger': len(p['passengers']),
        'passengerList': [{'passengerSerialNumber': i + 1, 'bookingStatusDetails': x['booking'],
                           'currentStatusDetails': x['current']} for i, x in enumerate(p['passengers'])],
    }


def new_webid():
    webid = secrets.token_hex(8)
    with WEBIDS_LOCK:
        WEBIDS.add(webid)
    return webid


def pnr_search_page():
    webid = new_webid()
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="webid" content="%s">'
            '<title>PNR status</title></head><body><h1>PNR status</h1>'
            '<form method="post" action="/wp-content/themes/default/get_results.php?w=%s">'
            '<input name="pnr_num" maxlength="10"><input type="hidden" name="result_type" value="pnr_status">'
            '<button>Get status</button></form></body></html>' % (webid, webid))


def pnr_result_page(webid, pnr, now):
    def error(text):
        return '<div class="result"><h3 class="result-error">%s</h3></div>' % html.escape(text)
    with WEBIDS_LOCK:
        known = webid in WEBIDS
    if not known:
        return error('Session expired. Please try again')
    if len(pnr) != 10 or not pnr.isdigit():
        return error('Please enter a valid 10 digit PNR number')
    p = PNRS.get(pnr)
    if not p:
        return error('PNR No. is not valid or flushed')
    t, d, a, b = pnr_trip(p, now.date())
    e = html.escape
    rows = ''.join('<tr><td>Passenger %d</td><td>%s</td><td>%s</td></tr>'
                   % (i + 1, e(x['booking']), 'CONFIRMED' if x['current'].startswith('CNF') else e(x['current']))
                   for i, x in enumerate(p['passengers']))
    return ('<div class="result"><table class="results">'
            '<tr><td>Train Name</td><td>%s</td><td>Train Number</td><td>%s</td></tr>'
            '<tr><td>Class</td><td>%s</td><td>Date of Journey</td><td>%s</td></tr>'
            '<tr><td>From</td><td>%s</td><td>To</td><td>%s</td></tr></table>'
            '<table class="results bordered_results pnr_details"><thead><tr><th>S.No</th>'
            '<th>Booking Status</th><th>Current Status</th></tr></thead><tbody>%s</tbody></table>'
            '<table class="results pnr_details"><tbody><tr><td>%s</td></tr></tbody>'
            '<tbody><tr><td>Platform</td><td>%s</td></tr></tbody></table></div>'
            % (e(t['name']), t['number'], e(p['class']), fmt_date(d), e(station_label(p['from'])),
               e(station_label(p['to'])), rows, e(p['chart']), a['pf']))


def fare_page(number, src, dst):
    t = TRAINS.get(number)
    st = {s['code']: s for s in stops(t)} if t else {}
    codes = [r[0] for r in t['route']] if t else []
    if not t or src not in st or dst not in st or codes.index(src) >= codes.index(dst):
        body = '<p class="alert">No fare found for train %s from %s to %s</p>' % tuple(
            html.escape(x) for x in (number, src, dst))
    else:
        km = st[dst]['km'] - st[src]['km']
        cls = 'tableSingleFare table table-bordered table-condensed'
        info = ''.join('<tr><td>%s</td><td>%s</td></tr>' % (k, html.escape(v)) for k, v in (
            ('Train', '%s %s' % (t['number'], t['name'])), ('From', station_label(src)),
            ('To', station_label(dst)), ('Distance', '%d km' % km)))
        fares = ''
        for c in t['classes'].split():
            rate, reservation = DATA['fares'][c]
            fares += '<tr><td>%s</td><td>%d</td><td>%d</td><td>%d</td></tr>' % (
                c, round(rate * km + reservation), round(rate * km / 2 + reservation),
                round(rate * km * 0.6 + reservation))
        body = ('<table class="%s">%s</table><table class="%s"><tr><th>Class</th><th>Adult</th>'
                '<th>Child</th><th>Senior Citizen</th></tr>%s</table>' % (cls, info, cls, fares))
    return '<!DOCTYPE html><html><head><title>Train fare</title></head><body>%s</body></html>' % body


def small_page(host, path):
    form = ''
    if 'PnrEnquiry' in path:
        form = ('<form id="modal1" method="get" action="/enquiry/CommonCaptcha">'
                '<input id="inputPnrNo" name="inputPnrNo" maxlength="10">'
                '<input type="hidden" name="inputPage" value="PNR"><button>Get status</button></form>')
    return ('<!DOCTYPE html><html><head><title>%s</title></head><body><h1>%s</h1>'
            '<p>Page %s served by the train services stand-in.</p>%s</body></html>'
            % (html.escape(host), html.escape(host), html.escape(path), form))


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = 'stand-in'

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def send(self, code, body, ctype):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj), 'application/json; charset=utf-8')

    def send_html(self, text):
        self.send(200, text, 'text/html; charset=utf-8')

    def send_db(self):
        size = os.path.getsize(DB_FILE)
        self.send_response(200)
        self.send_header('Content-Type', 'application/octet-stream')
        self.send_header('Content-Length', str(size))
        self.end_headers()
        with open(DB_FILE, 'rb') as f:
            while True:
                chunk = f.read(65536)
                if not chunk:
                    break
                self.wfile.write(chunk)

    def handle_any(self, method):
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length).decode('utf-8', 'replace') if length else ''
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        form = dict(query)
        form.update({k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()})
        host = (self.headers.get('Host') or '').split(':')[0].lower()
        path, now = url.path, datetime.now()
        try:
            self.dispatch(method, host, path, query, form, now)
        except Exception as e:  # report instead of dropping the connection
            self.log_error('failed: %r', e)
            self.send(500, 'stand-in error: %s' % e, 'text/plain; charset=utf-8')

    def dispatch(self, method, host, path, query, form, now):
        if host in ('trainsdata.example', 'www.trainsdata.example'):
            if path == '/trainsinfo/V1/dbversionupdate.json':
                return self.send_json(remote_settings())
            if path == '/trainV2/trainsDB.db':
                return self.send_db()
        elif host in API_HOSTS and path.startswith('/trainsinfo/V1/'):
            api = API.get(path.rsplit('/', 1)[1])
            if api:
                return self.send_json(api(form, now))
        elif host == 'updates.example' and path == '/trainsinfo/V1/update_oirtt.json':
            return self.send_json(DATA['latest'])
        elif host in ('pnrstatuslive.com', 'www.pnrstatuslive.com'):
            if path in ('', '/'):
                return self.send_html(pnr_search_page())
            if path == '/wp-content/themes/default/get_results.php' and method == 'POST':
                return self.send_html(pnr_result_page(query.get('w', ''), form.get('pnr_num', '').strip(), now))
        elif host in ('erail.in', 'www.erail.in') and path.startswith('/train-fare/'):
            return self.send_html(fare_page(path[len('/train-fare/'):].strip('/'),
                                            query.get('from', '').upper(), query.get('to', '').upper()))
        elif host == 'www.indianrail.gov.in' and path.endswith('/CommonCaptcha') and 'inputPnrNo' in query:
            return self.send_json(pnr_json(query['inputPnrNo'].strip(), now))
        if host in PAGE_HOSTS and method == 'GET':
            return self.send_html(small_page(host, path))
        self.send(404, 'not served by the stand-in: %s %s%s' % (method, host, path), 'text/plain; charset=utf-8')


# ---------------------------------------------------------------- start

def build_database():
    """The train database the app downloads, in the tables and columns DataBaseHelper reads."""
    os.makedirs(RUN, exist_ok=True)
    tmp = DB_FILE + '.tmp'
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)
    db.executescript('''
        CREATE TABLE android_metadata (locale TEXT);
        CREATE TABLE station_table (_id INTEGER PRIMARY KEY, stationName TEXT, stationCode TEXT);
        CREATE TABLE train_table (_id INTEGER PRIMARY KEY, trainName TEXT, trainNO TEXT,
            sun TEXT, mon TEXT, tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT, classes TEXT);
        CREATE TABLE route_table (_id INTEGER PRIMARY KEY, trainId INTEGER, stationId INTEGER,
            arrival TEXT, datePlus INTEGER, halt INTEGER, dist INTEGER);
        CREATE TABLE filler (_id INTEGER PRIMARY KEY, bytes BLOB);
    ''')
    db.execute('INSERT INTO android_metadata VALUES (?)', ('en_US',))
    station_id = {}
    for s in DATA['stations']:
        cur = db.execute('INSERT INTO station_table (stationName, stationCode) VALUES (?, ?)',
                         (s['name'], s['code']))
        station_id[s['code']] = cur.lastrowid
    for t in DATA['trains']:
        cur = db.execute('INSERT INTO train_table (trainName, trainNO, sun, mon, tue, wed, thu, fri, sat, classes)'
                         ' VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
                         [t['name'], t['number']] + list(t['days']) + [t['classes']])
        for code, at, day, halt, km, pf in t['route']:
            db.execute('INSERT INTO route_table (trainId, stationId, arrival, datePlus, halt, dist)'
                       ' VALUES (?, ?, ?, ?, ?, ?)', (cur.lastrowid, station_id[code], at, day, halt, km))
    db.commit()
    # pad past the size under which the app takes the file for an incomplete download
    size, n = os.path.getsize(tmp), 0
    while size < DB_MIN_BYTES:
        db.executemany('INSERT INTO filler (bytes) VALUES (zeroblob(?))', [(60000,)] * 10)
        db.commit()
        size = os.path.getsize(tmp)
    db.close()
    os.replace(tmp, DB_FILE)


def make_certificate():
    for p in (CERT, KEY, TRUSTSTORE):
        if os.path.exists(p):
            os.remove(p)
    san = ','.join('DNS:' + n for n in TLS_NAMES) + ',IP:127.0.0.1'
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-sha256', '-days', '825',
                    '-keyout', KEY, '-out', CERT, '-subj', '/CN=train services stand-in',
                    '-addext', 'subjectAltName=' + san], check=True, capture_output=True)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-storetype', 'PKCS12', '-alias', 'stand-in',
                    '-file', CERT, '-keystore', TRUSTSTORE, '-storepass', 'changeit'],
                   check=True, capture_output=True)


def main():
    # bind first, so a second copy fails before it touches the files of a running one
    http_server = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    https_server = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    build_database()
    make_certificate()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(CERT, KEY)
    # the handshake runs on the first read, in the request's own thread
    https_server.socket = ctx.wrap_socket(https_server.socket, server_side=True,
                                          do_handshake_on_connect=False)
    for server in (http_server, https_server):
        server.daemon_threads = True
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print('stand-in ready (database %d bytes, http 127.0.0.1:80, https 127.0.0.1:443)'
          % os.path.getsize(DB_FILE), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
