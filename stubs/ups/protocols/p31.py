# UPS stand-in's table for protocol P31 (stand-in for a UPS speaking P31): from P31Processor (QGS QMD QID QRI QVFW QMOD QBV QWS QFS QFLAG QGR QBT + controls/settings).
from . import CONTROLS, lookup, seed, reset, qgs, qmod, qws, qfs, qflag, qsk, qmd, read, setting, bat_volts

ID = 'P31'


def initial(s):
    seed(s, 'bpras', 'vo', BATN='16', PGR='00', PBT='2.25')


def qbv(s, a):
    # P31Processor reads QBV as [0] battery voltage, [1] capacity
    return '(%05.1f %03d %03d' % (bat_volts(s), s.capacity, s.remain)


TABLE = dict(CONTROLS, PF=reset(initial), QPI='(PI31', QGS=qgs, QMD=qmd('STANDIN-P31', '6000', '1/1'),
             QID='(SIP31000001', QRI='(230.0 026 192.0 50.0', QVFW='(VERFW:00331.01', QMOD=qmod, QBV=qbv, QWS=qws,
             QFS=qfs, QSK=qsk, QFLAG=qflag, QGR=read('PGR'), QBT=read('PBT'), PGR=setting('PGR', r'\d\d'),
             PBT=setting('PBT'))


def answer(s, cmd):
    return lookup(TABLE, s, cmd)
