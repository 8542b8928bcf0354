# Stand-in for a UPS speaking protocol P01: table from P01Processor (QGS status, QMD cut at offsets 1..17,
# QBYV/QBYF/QHE read back from the PHV/PLV/PGF/PSF/HEH/HEL settings, QBRPD battery date).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qbv, qfs, qflag, qsk, qmd, pair, read

ID = 'P01'


def initial(s):
    seed(s, 'bpras', 'vo', BATN='3')


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI01', QGS=qgs, QMD=qmd('STANDIN-P01', '1500', '1/1'),
             QMF='(#######STANDIN', QMUD='(2024/01/15', QID='(SIP01000001', QRI='(230.0 006 36.00 50.0',
             QBV=qbv, QVFW='(VERFW:00101.01', QFS=qfs, QMOD=qmod, QWS=qws, QSK=qsk, QFLAG=qflag,
             QBYV=pair('PHV', 'PLV'), QBYF=pair('PGF', 'PSF'), QHE=pair('HEH', 'HEL'), QBRPD=read('PBRPD'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
