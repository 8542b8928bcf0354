# UPS stand-in's table for protocol PMV_SIMPLIFY (stand-in for a UPS speaking simplified binary Megatec): from PMV_SimplifyProcessor (M type letter, binary QS; Q T C S..R.. unanswered, CT).
from functools import lru_cache

from . import NAK, lookup, vin, vout, load_pct
from .pmv import volts, bits, quiet, test, shutdown, toggle_buzzer, cancel_shutdown, cancel_test

ID = 'PMV_SIMPLIFY'
# bytes a token may hold as they are: not CR LF XON XOFF space, nor '(' which starts an escape
SAFE = [c for c in range(1, 128) if c not in (0x0A, 0x0D, 0x11, 0x13, 0x20, 0x28)]
ESC = {0x0D: 0, 0x11: 1, 0x13: 2, 0x0A: 3, 0x20: 4}  # sent as '(' + chr(n); handleQS turns "280n" back


def initial(s):
    s.settings['M'] = 'P'  # answer to M: 'P' or 'T' (T adds the rating-info byte to QS and allows the 10 s test)


def byte(v):
    return '(' + chr(ESC[v]) if v in ESC else chr(v)


@lru_cache
def volt_tokens(v):
    """Tokens (hi lo, raw) that calcVoltage turns into v: (hi*256+lo)*raw/51/256."""
    for raw in SAFE:
        hi = int(v * 256 * 51 / raw) // 256
        for h in (hi, hi + 1):
            for lo in SAFE:
                if h in SAFE and abs((h * 256 + lo) * raw // 51 / 256 - v) < 0.04:
                    return chr(h) + chr(lo), chr(raw)


@lru_cache
def freq_tokens(f):
    """Tokens (2-byte divisor, 3-byte count) that calcFrequency turns into f: count/divisor."""
    for hi in SAFE:
        for lo in SAFE:
            n = round(f * (hi * 256 + lo))
            bs = [n >> 16, n >> 8 & 255, n & 255]
            if all(x in SAFE for x in bs):
                return chr(hi) + chr(lo), ''.join(map(chr, bs))


@lru_cache
def batt_tokens(v):
    """Tokens (a, b) that calcBatVoltage turns into v: a*b/510."""
    for a in SAFE:
        c = round(v * 510 / a)
        if c in SAFE and abs(a * c / 510 - v) < 0.04:
            return chr(a), chr(c)


def qs(s, a):
    if a:
        return NAK
    toks = [*volt_tokens(vin(s)), *volt_tokens(vout(s)), byte(load_pct(s)), *freq_tokens(50.0),
            *batt_tokens(volts(s, 0.1)), byte(int(bits(s), 2))]
    if s.settings.get('M') == 'T':
        toks.append(byte(0x03))  # rating info: 50 Hz, 12 V battery, 230 V
    return '(' + ' '.join(toks)


TABLE = {'QPI': NAK, 'M': lambda s, a: NAK if a else s.settings.get('M', 'P'), 'QS': qs, 'Q': quiet(toggle_buzzer),
         'T': quiet(lambda s, a: False if a else test(s, a)), 'C': quiet(cancel_shutdown), 'S': quiet(shutdown),
         'CT': cancel_test}


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
