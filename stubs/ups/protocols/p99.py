# UPS stand-in's table for protocol P99 (stand-in for a UPS speaking P99): from P99Processor (QGS with battery volts in field 8, QMD QRI QMOD QWS QFS QSK1 QFLAG QBYV QBYF QHE + controls/settings; no QBV).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qfs, qflag, qsk, qmd, pair

ID = 'P99'


def initial(s):
    seed(s, 'bpra', 'vo', BATN='4')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI99', QGS=qgs, QMD=qmd('STANDIN-P99', '2000', '1/1'),
             QRI='(230.0 009 48.00 50.0', QMOD=qmod, QWS=qws, QFS=qfs, QSK=qsk, QFLAG=qflag,
             QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
