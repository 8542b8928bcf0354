# UPS stand-in's table for protocol P98 (stand-in for a UPS speaking Megatec "Q1"): from P98Processor (Q1 status line, I, F; Q T C S.. unanswered; TL Tnn S..R.. CT answered).
from . import ACK, NAK, lookup
from .pmv import qs, quiet, test, shutdown, toggle_buzzer, cancel_shutdown, cancel_test


def answered(f):
    """Controls P98Processor sends waiting for an answer."""
    return lambda s, a: NAK if f(s, a) is False else ACK


def s_cmd(s, a):
    # S<n> is sent without waiting for an answer; S<n>R<m> (offSwitchCtrl(int)) waits for one
    return (answered if 'R' in a else quiet)(shutdown)(s, a)


def t_cmd(s, a):
    # T (10 s) is sent without waiting for an answer; TL and T<n> wait for one
    return (answered if a else quiet)(test)(s, a)


ID = 'P98'
TABLE = {'QPI': NAK, 'M': NAK, 'QS': NAK, 'Q1': qs, 'I': '#STANDIN P98-1K V2.10', 'F': '#230.0 004 12.00 50.0',
         'Q': quiet(toggle_buzzer), 'T': t_cmd, 'C': quiet(cancel_shutdown), 'S': s_cmd, 'CT': cancel_test}


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
