# Stand-in for a UPS: the device state its protocol tables answer from.

MODES = ('line', 'battery', 'bypass', 'standby', 'fault', 'test', 'eco', 'converter', 'shutdown', 'poweron')


class State:
    def __init__(self):
        self.mode = 'line'
        self.capacity = 100
        self.remain = 60
        self.battery_low = False
        self.warnings = set()
        self.fault = False
        self.fault_kind = ''
        self.buzzer = True
        self.test = False
        self.test_end = None  # time.time() at which a timed battery test ends (None: runs until cancelled)
        self.shutdown = False
        self.restore = False
        self.outlets = {1: True, 2: True}
        self.settings = {}
        self.capability = {}
        self.silent = False
        self.received = []
