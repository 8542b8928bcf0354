# UPS stand-in's table for protocol PMV (stand-in for a UPS speaking Megatec "QS"): from PMVProcessor (QS status line, F rating; Q T C S..R.. unanswered, CT).
import re
import struct
import time

from . import ACK, NAK, lookup, b, vin, vout, load_pct, faulty, testing

ID = 'PMV'


def capacity_of(v, on_battery, load):
    """The capacity PMVProcessor/P98Processor.calculateBatteryCapacity computes from a 12 V battery at v volts."""
    v = struct.unpack('f', struct.pack('f', v))[0]  # the Java side holds it in a float
    if on_battery:
        full, span = (13.2, 3.0) if load < 20 else (12.7, 2.5)
        return 100 if v > full else int(100 * (v - 10.2) / span) if v > 10.2 else 0
    return 0 if v < 11.6 else 100 if v >= 13.5 else 90 if v >= 13.3 else int(90 * (v - 11.6) / 1.7)


def volts(s, step):
    """Battery voltage (10.1..13.6 V in steps of step) whose computed capacity is nearest state.capacity."""
    on_battery = vout(s) > 0 and (s.mode == 'battery' or testing(s))
    vs = [round(10.1 + i * step, 2) for i in range(int(round(3.5 / step)) + 1)]
    return min(vs, key=lambda v: abs(capacity_of(v, on_battery, load_pct(s)) - s.capacity))


def bits(s):
    # b7..b0: utility fail, battery low, bypass active, UPS failed, line-interactive, test, shutdown active, beeper on
    return (b(s.mode == 'battery') + b(s.battery_low) + b(s.mode == 'bypass') + b(faulty(s)) + '1'
            + b(testing(s)) + b(s.shutdown) + b(s.buzzer))


def qs(s, a):
    # (MMM.M NNN.N PPP.P QQQ RR.R SS.SS TT.T b7..b0 (battery volts of one 12 V block)
    return NAK if a else '(%05.1f %05.1f %05.1f %03d %04.1f %05.2f 30.0 %s' % (
        vin(s), vin(s), vout(s), load_pct(s), 50.0 if vin(s) or vout(s) else 0, volts(s, 0.01), bits(s))


def quiet(f):
    """Megatec controls the processor sends without waiting for an answer: change the state, answer nothing."""
    return lambda s, a: None if f(s, a) is not False else NAK


def test(s, a):
    if a not in ('', 'L') and not re.fullmatch(r'\.\d|\d\d', a):
        return False
    s.test, s.test_end = True, None if a == 'L' else time.time() + (float(a) * 60 if a else 10)


def shutdown(s, a):
    m = re.fullmatch(r'(\.\d|\d\d)(R\d{4})?', a)
    if not m:
        return False
    s.shutdown, s.restore = True, bool(m.group(2))


def plain(f):
    return lambda s, a: False if a else f(s)


toggle_buzzer = plain(lambda s: setattr(s, 'buzzer', not s.buzzer))
cancel_shutdown = plain(lambda s: setattr(s, 'shutdown', False) or setattr(s, 'restore', False))


def cancel_test(s, a):
    if a:
        return NAK
    s.test, s.test_end = False, None
    return ACK


TABLE = {'QPI': NAK, 'M': NAK, 'QS': qs, 'F': '#230.0 004 12.00 50.0', 'Q': quiet(toggle_buzzer),
         'T': quiet(lambda s, a: False if a else test(s, a)), 'C': quiet(cancel_shutdown), 'S': quiet(shutdown),
         'CT': cancel_test}


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
