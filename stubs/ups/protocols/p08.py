# Stand-in for a UPS speaking protocol P08: table from P08Processor (no QID, no outlet query).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qmd

ID = 'P08'


def initial(s):
    seed(s, 'bpr', 'o')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI08', QGS=qgs, QMD=qmd('STANDIN-P08', '1000', '1/1'),
             QRI='(230.0 004 24.00 50.0', QBV=qbv, QVFW='(VERFW:00108.01', QFS=qfs, QMOD=qmod, QWS=qws,
             QFLAG=qflag)


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
