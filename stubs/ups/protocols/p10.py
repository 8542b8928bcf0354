# Stand-in for a UPS speaking protocol P10 (three-phase): table from P10Processor (Q3PV Q3OV Q3OC Q3YV QYF Q3LD,
# outlet 1, bypass and high-efficiency settings read back).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd, pair, volts3, vin, vout, \
    q3oc, q3ld, qyf

ID = 'P10'


def initial(s):
    seed(s, 'bpr', 'vo', BATN='20')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI10', QGS=qgs, QMD=qmd('STANDIN-P10', '30000', '3/3'),
             QRI='(230.0 043 240.0 50.0', QBV=qbv, QVFW='(VERFW:00110.01', QFS=qfs, Q3PV=volts3(vin),
             Q3OV=volts3(vout), Q3OC=q3oc, Q3YV=volts3(vin), QYF=qyf, Q3LD=q3ld, QMOD=qmod, QWS=qws, QSK=qsk,
             QFLAG=qflag, QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
