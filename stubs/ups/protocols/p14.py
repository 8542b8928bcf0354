# UPS stand-in's table for protocol P14 (stand-in for a UPS speaking P14): P14Processor sends and parses what P13Processor does (QWS read up to bit 63).
from . import lookup, seed, reset, qmd
from .p13 import TABLE as P13

ID = 'P14'


def initial(s):
    seed(s, 'bpras', 'vo')


TABLE = dict(P13, PF=reset(initial), QPI='(PI14', QMD=qmd('STANDIN-P14', '1000', '1/1'), QVFW='(VERFW:00314.01')


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
