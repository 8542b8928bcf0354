# UPS stand-in's table for protocol P13 (stand-in for a UPS speaking P13): from P13Processor (QGS QMD QRI QBV QVFW QMOD QWS QFS QSK1 QFLAG QBYV QBYF QHE + controls/settings).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd, pair

ID = 'P13'


def initial(s):
    seed(s, 'bpras', 'vo')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI13', QGS=qgs, QMD=qmd('STANDIN-P13', '1000', '1/1'),
             QRI='(230.0 004 24.00 50.0', QBV=qbv, QVFW='(VERFW:00313.01', QMOD=qmod, QWS=qws, QFS=qfs, QSK=qsk,
             QFLAG=qflag, QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
