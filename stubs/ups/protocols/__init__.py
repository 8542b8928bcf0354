# Stand-in for a UPS: protocol tables, one module per protocol id (P01 -> p01.py, PMV_SIMPLIFY -> pmv_simplify.py).
# Below: the loader, the table lookup, and pieces the Voltronic "QGS" tables (p00..p10) share: answers built
# from the State, and the control/setting commands of AbstractMonitorProcessor and the PxxProcessor classes.
import importlib
import re
import time

ACK, NAK = '(ACK', '(NAK'


def load(pid):
    return importlib.import_module(__name__ + '.' + pid.lower())


def lookup(table, s, cmd):
    """A str value answers its exact command; otherwise the function under the longest key cmd starts
    with gets (state, rest of cmd). Unknown commands: (NAK."""
    if isinstance(table.get(cmd), str):
        return table[cmd]
    k = max([k for k in table if cmd.startswith(k) and callable(table[k])], key=len, default=None)
    return table[k](s, cmd[len(k):]) if k else NAK


def seed(s, enabled, disabled, **settings):
    """Default settings and QFLAG capability letters (also what PF restores)."""
    s.settings.update(SETTINGS, **settings)
    s.capability.update({c: True for c in enabled}, **{c: False for c in disabled})


SETTINGS = dict(PHV='264', PLV='170', PGF='53.0', PSF='47.0', HEH='245', HEL='215', FREH='55.0', FREL='45.0',
                PPD='000', PSK1='000', PSK2='000', MD='0060', BATN='2', BATGN='01', W0E='22', PBRPD='01152024')

# --- values that follow the State ---
LETTER = dict(line='L', battery='B', bypass='Y', standby='S', fault='F', test='T', eco='E', converter='C',
              shutdown='D', poweron='P')


def vin(s):
    return 0.0 if s.mode == 'battery' else 230.0


def vout(s):
    return 0.0 if s.mode in ('standby', 'shutdown', 'fault', 'poweron') else 230.0


def load_pct(s):
    return 25 if vout(s) else 0


def faulty(s):
    return s.fault or s.mode == 'fault'


def testing(s):
    return s.test or s.mode == 'test'


def bat_volts(s):
    return int(s.settings['BATN']) * (11.5 + 2.0 * s.capacity / 100)


def b(flag):
    return '1' if flag else '0'


# --- query answers (functions of state and the rest of the command) ---
def qgs(s, a):
    # (MMM.M HH.H LLL.L NN.N QQQ.Q DDD KKK.K VVV.V SSS.S XXX.X TTT.T status; status chars as the processors
    # read them: 0-1 topology "10" on-line, 2 utility fail, 3 battery low, 4 bypass active, 5 fault,
    # 6 EPO, 7 test in progress, 8 shutdown active, 9 buzzer silenced
    vi, vo, bv = vin(s), vout(s), bat_volts(s) / 2
    st = '10' + b(s.mode == 'battery') + b(s.battery_low) + b(s.mode == 'bypass') + b(faulty(s)) + '0' \
         + b(testing(s)) + b(s.shutdown) + b(not s.buzzer)
    return '(%05.1f %04.1f %05.1f %04.1f %05.1f %03d 380.0 380.0 %05.1f %05.1f 030.0 %s' % (
        vi, 50.0 if vi else 0, vo, 50.0 if vo else 0, load_pct(s) * 0.1, load_pct(s), bv, bv, st)


def qmod(s, a):
    return '(' + ('T' if s.test else LETTER[s.mode])


def qws(s, a):
    return '(' + ''.join(b(i in s.warnings) for i in range(64))


def qbv(s, a):
    return '(%05.1f %02d %02d %03d %03d' % (bat_volts(s), int(s.settings['BATN']), int(s.settings['BATGN']),
                                           s.capacity, s.remain)


def qfs(s, a):
    if not faulty(s):
        return '(OK'
    return '(%s 230.0 50.0 230.0 50.0 025 380.0 380.0 027.0 027.0 030.0 00000000' % (s.fault_kind or '01')


def qflag(s, a):
    return '(E' + ''.join(c for c, on in s.capability.items() if on) + 'D' + ''.join(
        c for c, on in s.capability.items() if not on)


def qsk(s, a):
    return ('(1' if s.outlets[int(a)] else '(0') if a.isdigit() and int(a) in s.outlets else NAK


def qmd(model, va, phase):
    # (TTTTTTTTTTTTTTT WWWWWWW KK P/P MMM NNN RR BB.B : model in 15 chars, so the VA field starts at offset 17
    return '(%s %s 80 %s 230 230 02 12.0' % (model.rjust(15, '#'), va.rjust(7, '#'), phase)


def pair(k1, k2):
    return lambda s, a: '(%s %s' % (s.settings[k1], s.settings[k2])


def read(k):
    return lambda s, a: '(' + s.settings[k + a] if k + a in s.settings else NAK


def volts3(f):
    return lambda s, a: '(%05.1f %05.1f %05.1f %05.1f %05.1f %05.1f' % ((f(s),) * 3 + (f(s) * 1.732,) * 3)


def q3oc(s, a):
    return '(%05.1f %05.1f %05.1f' % ((load_pct(s) * 0.1,) * 3)


def q3ld(s, a):
    return '(%03d %03d %03d %03d' % ((load_pct(s),) * 4)


def qyf(s, a):
    return '(%04.1f' % (50.0 if vin(s) else 0)


# --- control and setting commands ---
def flag(**values):
    def f(s, a):
        if a:
            return NAK
        for k, v in values.items():
            setattr(s, k, v)
        return ACK
    return f


def test(s, a):
    if a and not re.fullmatch(r'\.\d|\d\d', a):
        return NAK
    s.test, s.test_end = True, time.time() + (float(a) * 60 if a else 10)
    return ACK


def shutdown(s, a):
    m = re.fullmatch(r'(\.\d|\d\d)(R\d{4})?', a)
    if m:
        s.shutdown, s.restore = True, bool(m.group(2))
    return ACK if m else NAK


def outlet(on):
    def f(s, a):
        if not (a.isdigit() and int(a) in s.outlets):
            return NAK
        s.outlets[int(a)] = on
        return ACK
    return f


def capability(on):
    def f(s, a):
        if len(a) != 1 or a.lower() not in s.capability:
            return NAK
        s.capability[a.lower()] = on
        return ACK
    return f


def setting(k, pattern=r'\d+(\.\d+)?'):
    def f(s, a):
        if not re.fullmatch(pattern, a):
            return NAK
        s.settings[k] = a
        return ACK
    return f


def psk(s, a):
    return setting('PSK' + a[:1], r'\d{3}')(s, a[1:]) if a[:1].isdigit() else NAK


def reset(initial):
    return lambda s, a: NAK if a else (initial(s), ACK)[1]


# What the processors' control calls and AbstractMonitorProcessor's setting calls send (all Voltronic tables).
CONTROLS = {
    'BZON': flag(buzzer=True), 'BZOFF': flag(buzzer=False),
    'T': test, 'TL': flag(test=True, test_end=None), 'CT': flag(test=False, test_end=None),
    'S': shutdown, 'CS': flag(shutdown=False, restore=False),
    'SOFF': flag(shutdown=True, restore=False), 'SON': flag(shutdown=False, restore=False),
    'SKOFF': outlet(False), 'SKON': outlet(True), 'PE': capability(True), 'PD': capability(False),
    'PHV': setting('PHV', r'\d{3}'), 'PLV': setting('PLV', r'\d{3}'), 'PGF': setting('PGF'), 'PSF': setting('PSF'),
    'FREH': setting('FREH'), 'FREL': setting('FREL'), 'HEH': setting('HEH'), 'HEL': setting('HEL'),
    'PPD': setting('PPD'), 'PSK': psk, 'MD': setting('MD', r'\d{4}'), 'BATN': setting('BATN'),
    'BATGN': setting('BATGN', r'\d\d'), 'W0E': setting('W0E'), 'PBRPD': setting('PBRPD', r'\d{8}'),
    'QSKT': read('PSK'), 'QBKTM': read('MD'), 'RE0': read('W0E'), 'QPD': lambda s, a: '(000 ' + s.settings['PPD'],
    'F': lambda s, a: '#230.0 004 %05.2f 50.0' % bat_volts(s),
}
