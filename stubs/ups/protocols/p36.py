# UPS stand-in's table for protocol P36 (stand-in for a UPS speaking P36): P36Processor -> P35Processor -> P31Processor, so answered like P31 but QPI "(PI36".
from . import lookup, reset, qmd
from .p31 import TABLE as P31, initial

ID = 'P36'

TABLE = dict(P31, PF=reset(initial), QPI='(PI36', QMD=qmd('STANDIN-P36', '6000', '1/1'), QID='(SIP36000001',
             QVFW='(VERFW:00336.01')


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
