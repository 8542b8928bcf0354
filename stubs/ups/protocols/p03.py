# Stand-in for a UPS speaking protocol P03 (three-phase input): table from P03Processor (as P02 plus Q3PV).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd, pair, volts3, vin

ID = 'P03'


def initial(s):
    seed(s, 'bpr', 'vo', BATN='16')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI03', QGS=qgs, QMD=qmd('STANDIN-P03', '10000', '3/1'),
             QRI='(230.0 043 192.0 50.0', QBV=qbv, QVFW='(VERFW:00103.01', QFS=qfs, Q3PV=volts3(vin),
             QMOD=qmod, QWS=qws, QSK=qsk, QFLAG=qflag, QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'),
             QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
