/*
 * Drives a UPS through a text command protocol. Each method sends a short command through the
 * inherited excuteCommand, then either returns the reply or splits its space-separated fields into
 * the inherited identity, ratingInfo, batteryNumber and workInfo beans. queryWorkInfo is the
 * polling entry point. It reads the status bit string, the work mode, the warning bits and the
 * battery data in a fixed order, raising or clearing device events for each flag. It also starts
 * shutdown actions on state changes that it remembers between polls. Capability flags are
 * refreshed near the end of each poll that gets that far, so getCapability returns whatever the
 * latest QFLAG reply set.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Commands not supported by this protocol are kept as overrides that return NAK, null or false, so
 * callers get a fixed answer instead of a device round trip.
 */
public class P08Processor extends AbstractMonitorProcessor {

    public P08Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
        super(communicateHandler, protocol);
    }

    /**
     * A single instance mutated in place by queryCapability and handed out as-is by getCapability.
     * Flags are only ever set, never reset, so a letter that drops out of a later reply keeps its
     * earlier values.
     */
    private Capability capability = new Capability();

    /**
     * 取消定时不间断电源关断预约命令
     *
     * @return Cancel Shutdown Schedule
     * @throws IOException
     */
    public String cancelSwitchCtrl() throws IOException {
        return excuteCommand("CS", true);
    }

    /**
     * Not supported by this protocol
     *
     * @return always (NAK
     * @throws IOException
     */
    public String offSwitchCtrlOntime() throws IOException {
        // Returns the NAK constant without contacting the device; the overload that takes minutes
        // is the one that sends a command.
        return NAK;
    }

    /**
     * 定时关断不间断电源
     *
     * @param minutes delay before the UPS turns back on, unit : minute
     * @return the UPS's reply
     * @throws IOException
     */
    public String offSwitchCtrlOntime(int minutes) throws IOException {

        // Clamping keeps the delay within the four digits produced by the "0000" pattern below.
        if (minutes > 9999) {
            minutes = 9999;
        }
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = null;
        // The shutdown delay here is fixed at ".2" rather than read from configuration. For
        // minutes = 5 the command becomes "S.2R0005".
        command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
        return excuteCommand(command, true);
    }

    /**
     * Test deeply Battery
     */
    public String deepBatteryTestCtrl() throws IOException, UnsupportException {
        // Sends the same "TL" command as testOperation, but returns the reply instead of
        // discarding it.
        return excuteCommand("TL", true);
    }

    /**
     * 查询UPS设备命令极性能力描述信信息
     *
     * @return Query commands which UPS supported or not supported
     * @throws IOException
     */
    public Capability getCapability() throws IOException {
        // Holds nothing until queryWorkInfo has reached its queryCapability step at least once.
        return capability;
    }

    private void queryCapability() throws IOException {
        String returnData = excuteCommand("QFLAG", true);
        // The reply is split on an uppercase 'D', and the two characters before the enabled list
        // are dropped. For example, "(EabDc" gives enabled letters "ab" and disabled letters "c".
        // A reply without a 'D' leaves the disabled list empty.
        String[] datas = returnData.split("D");
        String enables = datas[0].substring(2);
        String disables = "";
        if (datas.length > 1) {
            disables = datas[1];
        }
        BeanWrapper configWrapper = new BeanWrapperImpl(capability);
        // Each letter is upper-cased into the bean property names capableX and enableX, which
        // BeanWrapper sets through the matching setters. So "a" sets capableA and enableA to true.
        // A letter with no matching property throws, and the empty catch skips it so the other
        // letters are still applied.
        for (int i = 0; i < enables.length(); i++) {
            String ctrlName = enables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;
            try {
                configWrapper.setPropertyValue(fieldName, true);
                configWrapper.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }

        // Letters after the 'D' are still marked capable, but their enable flag is set to false.
        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;
            try {
                configWrapper.setPropertyValue(fieldName, true);
                configWrapper.setPropertyValue(enableName, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 电池自测命令
     *
     * @param minute Battery test normal (unit minute)
     * @return String command return (ACK/NAK)
     * @throws IOException
     * @throws UnsupportException
     */
    public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
        String commandStr = "T";
        // Values below one keep their decimal part: 0.5 becomes "0.5", substring(1, 3) gives ".5",
        // and the command is "T.5". Values from 1 to 9 are padded to two digits, so 5 sends "T05".
        // Larger values are truncated by the int cast, so 12.7 sends "T12".
        if (minute < 1) {
            commandStr += String.valueOf(minute).substring(1, 3);
        } else if (minute < 10) {
            commandStr += "0" + (int) minute;
        } else {
            commandStr += String.valueOf((int) minute);
        }
        return excuteCommand(commandStr, true);
    }

    /**
     * 关闭蜂鸣器命令
     *
     * @return buzzer control (off)
     * @throws IOException
     */
    public String offBuzzerCtrl() throws IOException {
        return excuteCommand("BZOFF", true);
    }

    /**
     * 关闭不间断电源命令
     *
     * @return UPS power off
     * @throws IOException
     */
    @Override
    public String offSwitchCtrl() throws IOException {
        // The delay text comes from getDelayShutdownTime and is substituted for the 'n' in "Sn".
        // The reply is returned to the caller.
        String delayShutdownTime = getDelayShutdownTime();
        String command = "Sn".replace("n", delayShutdownTime);
        return excuteCommand(command, true);
    }

    /**
     * 定时关断不间断电源
     *
     * @param minutes delay before the UPS turns back on, unit : minute
     * @throws IOException
     */
    public void offSwitchCtrl(int minutes) throws IOException {
        // The reply is discarded here, unlike in offSwitchCtrlOntime(int), which uses a fixed ".2"
        // delay instead of the configured one.
        String delayShutdownTime = getDelayShutdownTime();

        if (minutes > 9999) {
            minutes = 9999;
        }
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = null;
        command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
        excuteCommand(command, true);
    }

    /**
     * 开启蜂鸣器命令
     *
     * @return buzzer control (On)
     * @throws IOException
     */
    public String onBuzzerCtrl() throws IOException {
        return excuteCommand("BZON", true);
    }

    /**
     * Query UPS information
     *
     * @throws IOException
     */
    public void queryUpsInfo() throws IOException {
        String[] datas = null;
        String status = null;
        String dataStr = excuteCommand("QGS", true);

        datas = dataStr.split(" ");
        // The last space-separated token of QGS is the status bit string, the same token that
        // queryWorkInfo reads flag by flag.
        status = datas[datas.length - 1];
        identity.setMorphological(queryMorphological(status));


        dataStr = excuteCommand("QMD", true);
        System.out.println(dataStr);
        datas = dataStr.split(" ");
        // Only the text after the last '#' of the second QMD token is kept, so "####3000" gives
        // "3000". If there is no '#', lastIndexOf returns -1 and the whole token is kept.
        ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
        identity.setIoPhase(datas[3]);
        workInfo.setIoPhase(datas[3]);
        identity.setInputRatingVoltage(datas[4]);
        identity.setOutputRatingVoltage(datas[5]);
        identity.setProductSN("----");

        datas = excuteCommand("QRI", true).split(" ");
        // Values are round-tripped through Float or Integer parsing, which normalises their text
        // (for example "230" becomes "230.0"). A non-numeric field throws NumberFormatException,
        // which propagates to the caller. The leading character of the first QRI token is dropped
        // before parsing.
        ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
        // The input rating voltage was stored as raw QMD text above and is re-parsed here so it
        // matches the format of the output voltages.
        identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(identity.getInputRatingVoltage())));
        identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
        ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
        ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
        ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));


        datas = excuteCommand("QBV", true).split(" ");
        // The battery counts come from the second and third QBV tokens. queryWorkInfo reads other
        // positions of the same reply.
        batteryNumber.setBatn(Integer.parseInt(datas[1]));
        batteryNumber.setBatgn(Integer.parseInt(datas[2]));

        String value = "";
        try {
            String qvfw = excuteCommand("QVFW", true);
            // Keeps the text after the first ':'. If there is none, indexOf returns -1 and the
            // whole reply is kept.
            value = qvfw.substring(qvfw.indexOf(":") + 1);
        } catch (Exception e) {
            // When QVFW fails, the finally block still runs after this return, so the firmware
            // version is set to the empty string rather than left at its old value.
            return;
        } finally {
            identity.setFwVersion(value);
        }
    }


    /**
     * Any exception aborts the remaining steps and is only logged. The caller then gets workInfo
     * with whatever fields were updated before the failure. Because setFirst(false) is near the
     * end, the first-poll branches keep running until one poll completes.
     */
    public WorkInfo queryWorkInfo() {
        try {
            workInfo.setPtid("P08");
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());
            String returnData = excuteCommand("QGS", true);
            String[] datas = returnData.split(" ");
            String status = datas[datas.length - 1];
            // Positions in the status string are single flags: 2 drives events 1001/1002, 3 and 2
            // feed the low-battery shutdown check, 4 drives events 1006/1007, 5 triggers the fault
            // query, 7 tracks self-test progress and 9 sets the buzzer flag. A status shorter than
            // ten characters throws here.
            shutdownOnlowBattery(status.charAt(2) != '1', (status.charAt(3) == '1'));
            if (status.charAt(9) == '1') {
                workInfo.setBuzzerCtrl(false);
            } else {
                workInfo.setBuzzerCtrl(true);
            }
            // On the first poll the current event is only recorded with putEvent. On later polls
            // the opposite event is removed and the current one is handled through handleEvent.
            if (workInfo.isFirst()) {
                if (status.charAt(2) == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            } else {
                if (status.charAt(2) == '1') {
                    // true-表示开始中断；flase-表示结束中断
                    EventsHandler.removeEvent(getDeviceName(), "1002");
                    EventsHandler.handleEvent(getDeviceName(), "1001", "P08", getDeviceId(), true);
                } else {
                    // true-表示开始中断；flase-表示结束中断
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                    EventsHandler.handleEvent(getDeviceName(), "1002", "P08", getDeviceId(), true);
                }
            }
            if (status.charAt(5) == '1') {
                returnData = excuteCommand("QFS", true);
                // Any reply other than "(OK" is treated as a fault report. Its first token,
                // without the leading '(', becomes the fault kind.
                if (!returnData.equals("(OK")) {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1);
                    FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P08", getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
            } else {
                FaultHandler.removeFaultEvent(getDeviceName());
                workInfo.setFaultKind(null);
            }

            // A change of position 7 from '1' on the previous poll to '0' now marks the end of a
            // battery test. Storing the character afterwards lets the next poll see this poll's
            // value.
            if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
                BatteryTestEndHandler.endEvent(getDeviceName(), "P08", status);
            }
            lastSelfTestProgress = status.charAt(7);
            workInfo.setMorphological(queryMorphological(status));
            if (workInfo.isFirst()) {
                if (status.charAt(4) == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1006");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "1007");
                }
            } else {
                if (status.charAt(4) == '1') {
                    EventsHandler.removeEvent(getDeviceName(), "1007");
                    EventsHandler.handleEvent(getDeviceName(), "1006", "P08", getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(getDeviceName(), "1006");
                    EventsHandler.handleEvent(getDeviceName(), "1007", "P08", getDeviceId(), true);
                }
            }

            // The first field loses its leading character. Index 10 must exist, so a QGS reply
            // with fewer than eleven tokens throws here.
            workInfo.setInputVoltage(datas[0].substring(1));
            workInfo.setInputFrequency(datas[1]);
            workInfo.setOutputVoltage(datas[2]);
            workInfo.setOutputFrequency(datas[3]);
            workInfo.setOutputCurrent(datas[4]);
            workInfo.setOutputLoadPercent(datas[5]);
            workInfo.setTemperature(datas[10]);

            // A reply not listed below leaves both workMode and isBatMod as they were on the
            // previous poll.
            returnData = excuteCommand("QMOD", true);
            if (returnData.equals("(P")) {
                workInfo.setWorkMode("Power on mode");
                isBatMod = false;
            } else if (returnData.equals("(S")) {
                workInfo.setWorkMode("Standby mode");
                isBatMod = false;
            } else if (returnData.equals("(Y")) {
                workInfo.setWorkMode("Bypass mode");
                isBatMod = false;
            } else if (returnData.equals("(L")) {
                workInfo.setWorkMode("Line mode");
                isBatMod = false;
            } else if (returnData.equals("(B")) {
                workInfo.setWorkMode("Battery mode");
                // isBatMod latches, so shutdownOnBatteryMode runs once on entering battery mode,
                // not on every poll while it lasts.
                if (!isBatMod) {
                    shutdownOnBatteryMode();
                }
                isBatMod = true;
            } else if (returnData.equals("(T")) {
                workInfo.setWorkMode("Battery test mode");
                isBatMod = false;
            } else if (returnData.equals("(F")) {
                workInfo.setWorkMode("Fault mode");
                isBatMod = false;
            } else if (returnData.equals("(E")) {
                workInfo.setWorkMode("ECO mode");
                isBatMod = false;
            } else if (returnData.equals("(C")) {
                workInfo.setWorkMode("Converter mode");
                isBatMod = false;
            } else if (returnData.equals("(D")) {
                workInfo.setWorkMode("Shutdown mode");
                isBatMod = false;
            }
            // The leading character of the QWS reply is dropped. setWarningStatus then needs at
            // least 56 flag characters, or it throws.
            String warnStatus = excuteCommand("QWS", true);
            String warnStr = warnStatus.substring(1);

            this.setWarningStatus(warnStr);
            // When the first warning flag is set, all battery fields are zeroed and QBV is not
            // sent.
            if (warnStr.charAt(0) == '1') {
                workInfo.setBatteryCapacity(0);
                workInfo.setBatteryVoltage("0");
                workInfo.setBatteryRemainTime(0);
                workInfo.setGroupNum("0");
            } else {
                returnData = excuteCommand("QBV", true);
                datas = returnData.split(" ");
                int batteryCapacity = Integer.parseInt(datas[3]);
                Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
                int batCapacity = shutdown.getBatCapacity();
                // This relies on workMode having been set from QMOD earlier in the same poll. For
                // example, with a configured threshold of 20 and a reported capacity of 15 in
                // battery mode, the shutdown fires once. isBatCap then stays true until the mode
                // changes or the capacity rises above 20.
                if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
                    if (!isBatCap) {
                        if ("InfoPower".equals(MyConstants.Customized) || "NetGuard".equals(MyConstants.Customized)) {
                            shutdownOnBatteryCapacity();
                        }
                        isBatCap = true;
                    }
                } else {
                    isBatCap = false;
                }
                workInfo.setBatteryCapacity(batteryCapacity);
                workInfo.setBatteryVoltage(datas[0].substring(1));
                workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
                workInfo.setGroupNum(datas[2]);
            }
            workInfo.setEnableOutlet1(false);
            // Runs only when every earlier step of this poll succeeded.
            queryCapability();
            workInfo.setFirst(false);
            workInfo.setClear(false);
        } catch (Exception e) {
            logger.error(getDeviceName() + " 查询工作状态失败", e);
        }
        return workInfo;
    }

    /**
     * Clears the warning list, then maps each of positions 0 to 55 to a fixed event code. A
     * shorter string throws partway through, after the earlier positions have already been
     * applied.
     */
    private void setWarningStatus(String warnStatus) {
        workInfo.clearWarning();
        refreshWarningStatus(warnStatus, 0, "4004");
        refreshWarningStatus(warnStatus, 1, "1003");
        refreshWarningStatus(warnStatus, 2, "1004");
        refreshWarningStatus(warnStatus, 3, "1005");
        refreshWarningStatus(warnStatus, 4, "2003");
        refreshWarningStatus(warnStatus, 5, "2004");
        refreshWarningStatus(warnStatus, 6, "4006");
        refreshWarningStatus(warnStatus, 7, "4001");
        refreshWarningStatus(warnStatus, 8, "5002");
        refreshWarningStatus(warnStatus, 9, "3005");
        refreshWarningStatus(warnStatus, 10, "3006");
        refreshWarningStatus(warnStatus, 11, "3007");
        refreshWarningStatus(warnStatus, 12, "3008");
        refreshWarningStatus(warnStatus, 13, "3010");
        refreshWarningStatus(warnStatus, 14, "3011");
        refreshWarningStatus(warnStatus, 15, "3012");
        refreshWarningStatus(warnStatus, 16, "3013");
        refreshWarningStatus(warnStatus, 17, "3014");
        refreshWarningStatus(warnStatus, 18, "3015");
        refreshWarningStatus(warnStatus, 19, "3016");
        refreshWarningStatus(warnStatus, 20, "3017");
        refreshWarningStatus(warnStatus, 21, "3018");
        refreshWarningStatus(warnStatus, 22, "3019");
        refreshWarningStatus(warnStatus, 23, "3020");
        refreshWarningStatus(warnStatus, 24, "8001");
        refreshWarningStatus(warnStatus, 25, "8002");
        refreshWarningStatus(warnStatus, 26, "8003");
        refreshWarningStatus(warnStatus, 27, "8004");
        refreshWarningStatus(warnStatus, 28, "8005");
        refreshWarningStatus(warnStatus, 29, "8006");
        refreshWarningStatus(warnStatus, 30, "8007");
        refreshWarningStatus(warnStatus, 31, "8008");
        refreshWarningStatus(warnStatus, 32, "8009");
        refreshWarningStatus(warnStatus, 33, "8010");
        refreshWarningStatus(warnStatus, 34, "8011");
        refreshWarningStatus(warnStatus, 35, "8012");
        refreshWarningStatus(warnStatus, 36, "8013");
        refreshWarningStatus(warnStatus, 37, "8014");
        refreshWarningStatus(warnStatus, 38, "8015");
        refreshWarningStatus(warnStatus, 39, "8016");
        refreshWarningStatus(warnStatus, 40, "8017");
        refreshWarningStatus(warnStatus, 41, "8018");
        refreshWarningStatus(warnStatus, 42, "8019");
        refreshWarningStatus(warnStatus, 43, "8020");
        refreshWarningStatus(warnStatus, 44, "8021");
        refreshWarningStatus(warnStatus, 45, "8022");
        refreshWarningStatus(warnStatus, 46, "8023");
        refreshWarningStatus(warnStatus, 47, "8024");
        refreshWarningStatus(warnStatus, 48, "8025");
        refreshWarningStatus(warnStatus, 49, "8026");
        refreshWarningStatus(warnStatus, 50, "8032");
        refreshWarningStatus(warnStatus, 51, "8033");
        refreshWarningStatus(warnStatus, 52, "8034");
        refreshWarningStatus(warnStatus, 53, "8035");
        refreshWarningStatus(warnStatus, 54, "3048");
        refreshWarningStatus(warnStatus, 55, "3049");
    }

    /**
     * A '1' raises the event and records the warning under the tag "a" plus the index, so index 7
     * gives "a7". Any other character removes the event.
     */
    private final void refreshWarningStatus(String warnStatus, int index, String eventCode) {
        if (warnStatus.charAt(index) == '1') {
            EventsHandler.handleEvent(getDeviceName(), eventCode, "P08", getDeviceId(), true);
            workInfo.addWarning("a" + index);
        } else {
            EventsHandler.removeEvent(getDeviceName(), eventCode);
        }
    }

    /**
     * Test 10 sec Battery
     *
     * @return 10 sec Battery Test(Y/N)
     * @throws IOException
     */
    public String tenSencondsBatteryTestCtrl() throws IOException {
        // Sends a bare "T", unlike munitesBatteryTestCtrl, which appends a duration.
        return excuteCommand("T", true);
    }

    /**
     * 电池中断测能
     *
     * @throws IOException
     */
    public void testOperation() throws IOException {

        // The reply is discarded, so callers cannot tell ACK from NAK.
        excuteCommand("TL", true);
    }


    // *******************子类不支持，未实现。
    @Override
    public String queryQBT() throws IOException {
        return null;
    }

    // *******************子类不支持，未实现。
    @Override
    public String queryQGR() throws IOException {
        return null;
    }

    // *******************子类不支持，未实现。
    @Override
    public boolean setPBT(String value) throws IOException {
        return false;
    }

    // *******************子类不支持，未实现。
    @Override
    public boolean setPGR(String value) throws IOException {
        return false;
    }

    /**
     * Returns the inherited supportBatNum flag as set through setSupportBatNum.
     */
    public boolean isSupportBatNum() {
        return supportBatNum;
    }

    @Override
    public void setSupportBatNum(boolean supportBatNum) {
        this.supportBatNum = supportBatNum;
    }

}
