# Stand-in for a UPS speaking protocol P02: table from P02Processor (no QID; QBYV/QBYF/QHE read back from settings).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd, pair

ID = 'P02'


def initial(s):
    seed(s, 'bpr', 'vo', BATN='4')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI02', QGS=qgs, QMD=qmd('STANDIN-P02', '2000', '1/1'),
             QRI='(230.0 008 48.00 50.0', QBV=qbv, QVFW='(VERFW:00102.01', QFS=qfs, QMOD=qmod, QWS=qws,
             QSK=qsk, QFLAG=qflag, QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
