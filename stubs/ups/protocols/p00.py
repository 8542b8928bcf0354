# Stand-in for a UPS speaking protocol P00: table from P00Processor (QGS status, QMOD, QWS, QBV, QFS, QSK1, QFLAG).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd

ID = 'P00'


def initial(s):
    seed(s, 'bpra', 'o')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI00', QGS=qgs, QMD=qmd('STANDIN-P00', '1000', '1/1'),
             QID='(SIP00000001', QRI='(230.0 004 24.00 50.0', QBV=qbv, QVFW='(VERFW:00100.01', QFS=qfs,
             QMOD=qmod, QWS=qws, QSK=qsk, QFLAG=qflag)


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
