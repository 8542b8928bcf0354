# Stand-in for a UPS speaking protocol P09 (three-phase): table from P09Processor (Q3PV Q3OV Q3OC QPD Q3LD Q3YV,
# QWS read up to index 57, bypass and high-efficiency settings read back).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qmd, pair, volts3, vin, vout, q3oc, q3ld

ID = 'P09'


def initial(s):
    seed(s, 'bpr', 'vo', BATN='20')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI09', QGS=qgs, QMD=qmd('STANDIN-P09', '20000', '3/3'),
             QID='(SIP09000001', QRI='(230.0 029 240.0 50.0', QBV=qbv, QVFW='(VERFW:00109.01', QFS=qfs,
             Q3PV=volts3(vin), Q3OV=volts3(vout), Q3OC=q3oc, Q3LD=q3ld, Q3YV=volts3(vin), QMOD=qmod, QWS=qws,
             QFLAG=qflag, QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
