/*
 * Drives a UPS that speaks the P09 text protocol: each method sends a command through the
 * inherited excuteCommand and parses the space-separated reply, whose first token carries a
 * leading "(" that is stripped before parsing. queryWorkInfo is the polling path. It decodes the
 * QGS status bits into events, faults and battery-test end, then reads three-phase values, mode,
 * warnings, battery, capability flags and the bypass and high-efficiency ranges into the shared
 * inherited beans. Edge-triggered actions depend on state kept between polls:
 * lastSelfTestProgress, isBatMod, isBatCap and workInfo.isFirst.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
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
 * P09协议
 */
public class P09Processor extends AbstractMonitorProcessor {

    /**
     * Filled in place by queryCapability on every successful poll and never reset, so a flag
     * missing from a later QFLAG reply keeps its old value; getCapability hands out this same
     * object.
     */
    private Capability capability = new Capability();

    public P09Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * 按配置的延时时间关闭输出
     */
    @Override
    public String offSwitchCtrl() throws IOException {

        // The configured delay replaces the single "n" of the template, so a delay of "02" gives
        // the command "S02".
        String delayShutdownTime = getDelayShutdownTime();
        String command = "Sn".replace("n", delayShutdownTime);
        return excuteCommand(command, true);
    }

    /**
     * 取消关闭在复电时间或关闭输出
     *
     * @throws IOException
     */
    public String cancelSwitchCtrl() throws IOException {
        // Sends "CS" to cancel a pending shutdown or restore.
        return excuteCommand("CS", true);
    }

    /**
     * 电池自检开始
     */
    public String deepBatteryTestCtrl() throws IOException, UnsupportException {

        // Sends "TL" and returns the raw reply; testOperation sends the same command but discards
        // the reply.
        return excuteCommand("TL", true);
    }

    public void queryBypass() throws IOException {

        // Created lazily on first use and then updated in place on later calls.
        if (bypass == null) {
            bypass = new Bypass();
        }

        String[] values = excuteCommand("QBYV", true).split(" ");
        // The reply is split on spaces, and token 0 loses its leading "(" before parsing. A
        // missing token or a non-numeric value throws, which queryWorkInfo catches and logs.
        bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
        bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

        values = excuteCommand("QBYF", true).split(" ");
        bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
        bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

        // 旁路电压的上下限
        bypass.setMinBypassLowVoltage(60);
        // Both bypass voltage limits share the fixed 60..140 range whatever the rated voltage.
        bypass.setMaxBypassLowVoltage(140);
        bypass.setMinBypassHighVoltage(60);
        bypass.setMaxBypassHighVoltage(140);

        // 旁路频率的上下限
        values = excuteCommand("QRI", true).split(" ");
        // Token 3 of QRI is the rated frequency, matched as an exact string, so a reply of "60"
        // without ".0" matches neither branch and leaves the earlier frequency limits unchanged.
        if (values[3].equals("60.0")) {
            bypass.setMinBypassLowFrequency(50);
            bypass.setMaxBypassLowFrequency(59);
            bypass.setMinBypassHighFrequency(61);
            bypass.setMaxBypassHighFrequency(70);
        } else if (values[3].equals("50.0")) {
            bypass.setMinBypassLowFrequency(40);
            bypass.setMaxBypassLowFrequency(49);
            bypass.setMinBypassHighFrequency(51);
            bypass.setMaxBypassHighFrequency(60);
        }
    }

    public Capability getCapability() throws IOException, UnsupportException {
        return capability;
    }

    public void queryHighEfficiencyVoltage() throws IOException {
        if (voltage == null) {
            voltage = new HighEfficiencyVoltage();
        }

        String[] values = excuteCommand("QHE", true).split(" ");
        // QHE replies with the high threshold first and the low threshold second.
        voltage.setHeh(Integer.parseInt(values[0].substring(1)));
        voltage.setHel(Integer.parseInt(values[1]));

        values = excuteCommand("QRI", true).split(" ");
        // The rated output voltage is truncated to an int, so "(230.0" gives 230.
        int nVol = (int) Float.parseFloat(values[0].substring(1));
        // Rated voltages of 200 and above get a wider band. For 230 this gives hel 206..223 and
        // heh 237..254; for 120 it gives hel 108..117 and heh 123..132.
        if (nVol >= 200) {
            voltage.setMinHel(nVol - 24);
            voltage.setMaxHel(nVol - 7);
            voltage.setMinHeh(nVol + 7);
            voltage.setMaxHeh(nVol + 24);
        } else {
            voltage.setMinHel(nVol - 12);
            voltage.setMaxHel(nVol - 3);
            voltage.setMinHeh(nVol + 3);
            voltage.setMaxHeh(nVol + 12);
        }
    }

    /**
     * 电池自检开始
     */
    public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {

        // The duration is appended to "T": 5 gives "T05" and 12.7 gives "T12". Values of 100 or
        // more append three or more digits.
        String commandStr = "T";
        if (minute < 1) {
            commandStr += (String.valueOf(minute).substring(1, 3)); // 不足1分钟时取小数点及其后一位，如 ".5"
        } else if (minute < 10) {
            commandStr += "0" + (int) minute;
        } else {
            commandStr += String.valueOf((int) minute);
        }
        return excuteCommand(commandStr, true);
    }

    public String offBuzzerCtrl() throws IOException {

        // Sends "BZOFF" to silence the buzzer.
        return excuteCommand("BZOFF", true);
    }

    /**
     * 按配置的延时时间关闭输出，并在指定分钟后重新开启
     */
    public void offSwitchCtrl(int minutes) throws IOException {

        // Builds "S<delay>R<restore>", with the restore time clamped to 9999 and zero-padded to
        // four digits. With a delay of "02" and 30 minutes this sends "S02R0030".
        String delayShutdownTime = getDelayShutdownTime();

        // 输出延时时间
        minutes = minutes > 9999 ? 9999 : minutes;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);

        String command = null;

        command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);

        excuteCommand(command, true);
    }

    /**
     * Sends "SOFF" and returns the reply.
     */
    public String offSwitchCtrlOntime() throws IOException {
        return excuteCommand("SOFF", true);
    }

    public String offSwitchCtrlOntime(int minutes) throws IOException {
        // 输出延时时间
        minutes = minutes > 9999 ? 9999 : minutes;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);

        String command = null;

        // Uses the fixed ".2" shutdown delay instead of the configured one, so 15 minutes gives
        // "S.2R0015". The command and reply are also printed to standard output.
        command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);

        String returnData = excuteCommand(command, true);

        System.out.println(command + "-----------offSwitchCtrlOntime: " + returnData);
        return returnData;
    }

    public String onBuzzerCtrl() throws IOException {

        // Sends "BZON" to enable the buzzer.
        return excuteCommand("BZON", true);
    }

    /**
     * Fills identity, rating and battery-count data in a fixed order. The input rating voltage
     * stored from QMD is re-parsed as a float further down, so "220" is stored as "220.0"; that
     * step must stay after the QMD step.
     */
    public void queryUpsInfo() throws IOException {

        String[] datas = null;
        String status = null;

        String dataStr = excuteCommand("QGS", true);
        datas = dataStr.split(" ");
        // The status bit string is the last space-separated token of the QGS reply.
        status = datas[datas.length - 1];
        identity.setMorphological(queryMorphological(status));

        dataStr = excuteCommand("QMD", true);
        datas = dataStr.split(" ");

        // The rated capacity is the part of token 1 after the last "#"; without a "#" lastIndexOf
        // returns -1, so the whole token is kept.
        ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
        identity.setIoPhase(datas[3]);
        workInfo.setIoPhase(datas[3]);
        identity.setInputRatingVoltage(datas[4]);
        identity.setOutputRatingVoltage(datas[5]);

        String sn = "";
        // A NAK or blank QID reply stores "----". If the command throws, the exception is
        // swallowed and the finally block stores an empty string.
        try {
            sn = excuteCommand("QID", true);
            if (NAK.equals(sn)) {
                sn = "----";
            } else {
                if (!"".equals(sn.trim())) {
                    sn = sn.substring(1);
                } else {
                    sn = "----";
                }
            }
        } catch (Exception ee) {
        } finally {
            identity.setProductSN(sn);
        }

        // QRI tokens are read as rated output voltage, rated current, battery voltage and rated
        // frequency.
        datas = excuteCommand("QRI", true).split(" ");
        ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));

        identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(identity.getInputRatingVoltage())));
        identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
        ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
        ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
        ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));

        // QBV token 1 is the battery count and token 2 the group count; queryWorkInfo reads other
        // tokens of the same reply.
        datas = excuteCommand("QBV", true).split(" ");
        batteryNumber.setBatn(Integer.parseInt(datas[1]));
        batteryNumber.setBatgn(Integer.parseInt(datas[2]));

        String value = "";
        try {
            // The firmware version is the text after the first ":"; without a colon the whole
            // reply is kept. Any failure leaves an empty string.
            String qvfw = excuteCommand("QVFW", true);
            value = qvfw.substring(qvfw.indexOf(":") + 1);
        } catch (Exception ee) {
            // 忽略此处异常
        } finally {
            identity.setFwVersion(value);
        }
    }

    /**
     * Any exception during the sequence is logged and the partly updated workInfo is returned. In
     * that case the setFirst(false) at the end is skipped, so the next poll takes the first-poll
     * event path again.
     */
    public WorkInfo queryWorkInfo() {

        try {
            workInfo.setPtid("P09");
            workInfo.setCurrentTime(new java.util.Date());

            workInfo.setDeviceId(getDeviceId());

            String returnData = excuteCommand("QGS", true);

            String[] datas = returnData.split(" ");
            // Status positions used below: 2 mains normal, 3 passed as the low-battery flag, 4
            // bypass active, 5 fault, 7 self-test in progress, 9 sound alarm. The reply must also
            // have at least 11 tokens for datas[10].
            String status = datas[datas.length - 1];

            // 是否关机等待市电恢复，以及低电量关机
            shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');

            if (status.charAt(9) == '1') { // 声音告警
                // Bit 9 is inverted here: '1' sets buzzerCtrl to false.
                workInfo.setBuzzerCtrl(false);
            } else {
                workInfo.setBuzzerCtrl(true);
            }

            /**
             * 市电正常 1001 市电异常1002
             */
            if (workInfo.isFirst()) {// 第一次
                // On the first poll the current state is only registered with putEvent. Later
                // polls remove the opposite event and handle the current one.
                if (status.charAt(2) == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }
            } else {
                if (status.charAt(2) == '1') { // 1市电正常
                    EventsHandler.removeEvent(getDeviceName(), "1002");// 市电异常1002
                    EventsHandler.handleEvent(getDeviceName(), "1001", "P09", getDeviceId(), true);
                } else {
                    // 0市电异常
                    EventsHandler.removeEvent(getDeviceName(), "1001");// 市电正常1001
                    EventsHandler.handleEvent(getDeviceName(), "1002", "P09", getDeviceId(), true);
                }
            }

            //故障
            if (status.charAt(5) == '1') {//故障
                returnData = excuteCommand("QFS", true);

                // A QFS reply of "(OK" carries no fault record, so faultKind keeps whatever the
                // previous poll stored.
                if (!returnData.equals("(OK")) {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1); // 取第一个故障编号

                    FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P09", getDeviceId());
                    workInfo.setFaultKind(faultKind);
                }
            } else {
                FaultHandler.removeFaultEvent(getDeviceName());
                workInfo.setFaultKind(null);
            }

            // 前次电池测试中的事件处理
            if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
                // Fires only on the transition of bit 7 from '1' to '0' between two polls. This
                // relies on lastSelfTestProgress being updated afterwards, so the end event is
                // sent once per test.
                BatteryTestEndHandler.endEvent(getDeviceName(), "P09", status);
            }
            lastSelfTestProgress = status.charAt(7);

            workInfo.setMorphological(queryMorphological(status));

            //旁路
            workInfo.setBypassActive(status.charAt(4) == '1'); // 旁路状态

            if (workInfo.isFirst()) {// 第一次
                if (workInfo.isBypassActive()) {// 旁路有效
                    EventsHandler.putEvent(getDeviceName(), "2001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "2002");
                }
            } else {
                if (workInfo.isBypassActive()) {
                    EventsHandler.removeEvent(getDeviceName(), "2002");// 旁路2002
                    EventsHandler.handleEvent(getDeviceName(), "2001", "P09", getDeviceId(), true);
                } else {
                    EventsHandler.removeEvent(getDeviceName(), "2001");// 2001
                    EventsHandler.handleEvent(getDeviceName(), "2002", "P09", getDeviceId(), true);
                }
            }

            // QGS tokens 1 and 3 are the input and output frequency, and token 10 is the internal
            // temperature.
            workInfo.setInputFrequency(datas[1]);
            workInfo.setOutputFrequency(datas[3]);
            workInfo.setTemperature(datas[10]); // 机内温度

            // 第二条命令
            returnData = excuteCommand("Q3PV", true);
            String[] inputDatas = returnData.split(" ");

            // Each three-phase reply lists the R, S and T values and then the L1-L2, L1-L3 and
            // L2-L3 line values.
            workInfo.setInputVoltage(inputDatas[0].substring(1));
            workInfo.setInputVoltageS(inputDatas[1]);
            workInfo.setInputVoltageT(inputDatas[2]);
            workInfo.setInputVoltageL1L2(inputDatas[3]);
            workInfo.setInputVoltageL1L3(inputDatas[4]);
            workInfo.setInputVoltageL2L3(inputDatas[5]);

            // 第三条命令
            returnData = excuteCommand("Q3OV", true);
            String[] outputDatas = returnData.split(" ");

            workInfo.setOutputVoltage(outputDatas[0].substring(1));
            workInfo.setOutputVoltageS(outputDatas[1]);
            workInfo.setOutputVoltageT(outputDatas[2]);
            workInfo.setOutputVoltageL1L2(outputDatas[3]);
            workInfo.setOutputVoltageL1L3(outputDatas[4]);
            workInfo.setOutputVoltageL2L3(outputDatas[5]);

            // 第四条命令
            returnData = excuteCommand("Q3OC", true);
            String[] currents = returnData.split(" ");
            workInfo.setOutputCurrent(currents[0].substring(1));
            workInfo.setOutputCurrentS(currents[1]);
            workInfo.setOutputCurrentT(currents[2]);

            // 第五条命令
            returnData = excuteCommand("QPD", true);
            String[] angles = returnData.split(" ");
            workInfo.setIntputAngle(angles[0].substring(1));
            workInfo.setOutputAngle(angles[1]);

            // 第六条命令
            returnData = excuteCommand("Q3LD", true);
            String[] loads = returnData.split(" ");
            workInfo.setLoadLevel(loads[0].substring(1));
            workInfo.setLoadLevelS(loads[1]);
            workInfo.setLoadLevelT(loads[2]);
            workInfo.setOutputLoadPercent(loads[3]);

            // 第七条命令
            returnData = excuteCommand("Q3YV", true);
            String[] bypassVoltages = returnData.split(" ");
            workInfo.setBypassVoltage(bypassVoltages[0].substring(1));
            workInfo.setBypassVoltageS(bypassVoltages[1]);
            workInfo.setBypassVoltageT(bypassVoltages[2]);

            //bypassFrequency
            workInfo.setBypassFrequency(workInfo.getInputFrequency());

            // 第八条命令
            returnData = excuteCommand("QMOD", true);

            // Matched as exact strings; an unrecognised reply leaves both the previous work mode
            // and isBatMod unchanged.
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

                // shutdownOnBatteryMode runs only on entry into battery mode; repeated
                // battery-mode polls find isBatMod already true.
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

            // 第九条命令
            String warnStatus = excuteCommand("QWS", true);
            // Drops the leading "(" so that warnStr position i is warning bit ai.
            String warnStr = warnStatus.substring(1);
            setWarningStatus(warnStr);

            // 第一位告警置位时，不读取电池相关信息，电池数据置零
            if (warnStr.charAt(0) == '1') {
                workInfo.setBatteryCapacity(0);
                workInfo.setBatteryVoltage("0");
                workInfo.setBatteryRemainTime(0);
                workInfo.setGroupNum("0");
            } else {
                // 第10条命令
                returnData = excuteCommand("QBV", true);

                datas = returnData.split(" ");

                // QBV token 0 is the battery voltage, token 2 the group number, token 3 the
                // capacity and token 4 the remaining time.
                int batteryCapacity = Integer.parseInt(datas[3]);

                Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
                int batCapacity = shutdown.getBatCapacity();

                // The low-capacity action is latched per episode. With a threshold of 20 in
                // battery mode, capacity 18 acts once and 17 does not act again. Capacity 25 or
                // leaving battery mode clears the latch, and the action itself runs only for the
                // two listed customizations.
                if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {

                    if (!isBatCap) {
                        // 电池容量低，是否关机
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

            // These three queries run on every poll and send QFLAG, QBYV, QBYF, QRI, QHE and QRI
            // again.
            queryCapability();// 能力队列

            // 获取旁路、高效电压的范围
            queryBypass();
            queryHighEfficiencyVoltage();

            workInfo.setInsertBypass(true);
            workInfo.setInsertInput(true);
            workInfo.setInsertOutput(true);

            // Reached only when every step above succeeded.
            workInfo.setFirst(false);
            workInfo.setClear(false);
        } catch (Exception e) {
            // 读取数据失败时不抛给外层
            logger.error(getDeviceName() + " 查询工作状态失败", e);
        }

        return workInfo;
    }

    private void queryCapability() throws IOException {

        // 第一条命令
        String returnData = excuteCommand("QFLAG", true);

        // The reply is split on "D": the part before it holds enabled letters after two leading
        // characters, and the part after holds disabled letters. "(EabDcd" gives enables "ab" and
        // disables "cd".
        String[] datas = returnData.split("D");

        String enables = datas[0].substring(2);
        String disables = "";
        if (datas.length > 1) {
            disables = datas[1];
        }

        BeanWrapper configWrapper = new BeanWrapperImpl(capability);

        for (int i = 0; i < enables.length(); i++) {
            // Each letter, uppercased, names the bean properties capable<X> and enable<X>. Letters
            // with no matching property throw inside the try and are ignored.
            String ctrlName = enables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;

            try {
                configWrapper.setPropertyValue(fieldName, true);
                configWrapper.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;

            try {
                // A disabled letter is still marked capable, but with enable<X> false.
                configWrapper.setPropertyValue(fieldName, true);
                configWrapper.setPropertyValue(enableName, false);
            } catch (Exception e) {
            }

        }
    }

    /**
     * 设置设备告警信息
     *
     * @param warnStatus
     */
    private void setWarningStatus(String warnStatus) {
        // Clears the warning list and then checks positions 0..57, each mapped to its own event
        // code. A status string shorter than 58 characters throws partway through, leaving only
        // the earlier positions applied; the exception reaches the catch in queryWorkInfo.
        workInfo.clearWarning();
        //a0
        refreshWarningStatus(warnStatus, 0, "4004");
        //a1
        refreshWarningStatus(warnStatus, 1, "1003");
        //a2
        refreshWarningStatus(warnStatus, 2, "1004");
        //a3
        refreshWarningStatus(warnStatus, 3, "1005");
        //a4
        refreshWarningStatus(warnStatus, 4, "2003");
        //a5
        refreshWarningStatus(warnStatus, 5, "2004");
        //a6
        refreshWarningStatus(warnStatus, 6, "4006");
        //a7
        refreshWarningStatus(warnStatus, 7, "4001");
        //a8
        refreshWarningStatus(warnStatus, 8, "5002");
        //a9
        refreshWarningStatus(warnStatus, 9, "3005");
        //a10
        refreshWarningStatus(warnStatus, 10, "3006");
        //a11
        refreshWarningStatus(warnStatus, 11, "3007");
        //a12
        refreshWarningStatus(warnStatus, 12, "3008");
        //a13
        refreshWarningStatus(warnStatus, 13, "3010");
        //a14
        refreshWarningStatus(warnStatus, 14, "3011");
        //a15
        refreshWarningStatus(warnStatus, 15, "3012");
        //a16
        refreshWarningStatus(warnStatus, 16, "3013");
        //a17
        refreshWarningStatus(warnStatus, 17, "3014");
        //a18
        refreshWarningStatus(warnStatus, 18, "3015");
        //a19
        refreshWarningStatus(warnStatus, 19, "3016");
        //a20
        refreshWarningStatus(warnStatus, 20, "3017");
        //a21
        refreshWarningStatus(warnStatus, 21, "3018");
        //a22
        refreshWarningStatus(warnStatus, 22, "3019");
        //a23
        refreshWarningStatus(warnStatus, 23, "3020");
        //a24
        refreshWarningStatus(warnStatus, 24, "8001");
        //a25
        refreshWarningStatus(warnStatus, 25, "8002");
        //a26
        refreshWarningStatus(warnStatus, 26, "8003");
        //a27
        refreshWarningStatus(warnStatus, 27, "8004");
        //a28
        refreshWarningStatus(warnStatus, 28, "8005");
        //a29
        refreshWarningStatus(warnStatus, 29, "8006");
        //a30
        refreshWarningStatus(warnStatus, 30, "8007");
        //a31
        refreshWarningStatus(warnStatus, 31, "8008");
        //a32
        refreshWarningStatus(warnStatus, 32, "8009");
        //a33
        refreshWarningStatus(warnStatus, 33, "8010");
        //a34
        refreshWarningStatus(warnStatus, 34, "8011");
        //a35
        refreshWarningStatus(warnStatus, 35, "8012");
        //a36
        refreshWarningStatus(warnStatus, 36, "8013");
        //a37
        refreshWarningStatus(warnStatus, 37, "8014");
        //a38
        refreshWarningStatus(warnStatus, 38, "8015");
        //a39
        refreshWarningStatus(warnStatus, 39, "8016");
        //a40
        refreshWarningStatus(warnStatus, 40, "8017");
        //a41
        refreshWarningStatus(warnStatus, 41, "8018");
        //a42
        refreshWarningStatus(warnStatus, 42, "8019");
        //a43
        refreshWarningStatus(warnStatus, 43, "8020");
        //a44
        refreshWarningStatus(warnStatus, 44, "8021");
        //a45
        refreshWarningStatus(warnStatus, 45, "8022");
        //a46
        refreshWarningStatus(warnStatus, 46, "8023");
        //a47
        refreshWarningStatus(warnStatus, 47, "8024");
        //a48
        refreshWarningStatus(warnStatus, 48, "8025");
        //a49
        refreshWarningStatus(warnStatus, 49, "8026");
        //a50
        refreshWarningStatus(warnStatus, 50, "8032");
        //a51
        refreshWarningStatus(warnStatus, 51, "8033");
        //a52
        refreshWarningStatus(warnStatus, 52, "8034");
        //a53
        refreshWarningStatus(warnStatus, 53, "8035");
        //a54
        refreshWarningStatus(warnStatus, 54, "3048");
        //a55
        refreshWarningStatus(warnStatus, 55, "3049");
        //a56
        refreshWarningStatus(warnStatus, 56, "3101");
        //a57
        refreshWarningStatus(warnStatus, 57, "3102");
    }

    /**
     * @param warnStatus - 设备告警状态
     * @param index      - 告警信息下标
     * @param eventCode  - 告警事件码
     */
    private final void refreshWarningStatus(String warnStatus, int index, String eventCode) {
        // A set position handles its event and records the warning as "a"+index, so position 12
        // adds "a12". A clear position removes the event.
        if (warnStatus.charAt(index) == '1') {
            EventsHandler.handleEvent(getDeviceName(), eventCode, "P09", getDeviceId(), true);
            workInfo.addWarning("a" + index);
        } else {
            EventsHandler.removeEvent(getDeviceName(), eventCode);
        }
    }

    /**
     * 电池自检开始
     */
    public String tenSencondsBatteryTestCtrl() throws IOException {

        // Sends a bare "T" with no duration, unlike munitesBatteryTestCtrl, which appends one.
        return excuteCommand("T", true);
    }

    /**
     * 发送电池测试命令 TL
     */
    public void testOperation() throws IOException {
        excuteCommand("TL", true);
    }

    /**
     * None of these four overrides sends a command: the queries return null and the setters return
     * false.
     */
    @Override
    public String queryQBT() throws IOException {
        return null;
    }

    @Override
    public String queryQGR() throws IOException {
        return null;
    }

    @Override
    public boolean setPBT(String value) throws IOException {
        return false;
    }

    @Override
    public boolean setPGR(String value) throws IOException {
        return false;
    }

    public boolean isSupportBatNum() {
        // Reads the inherited supportBatNum flag, which only setSupportBatNum writes here.
        return supportBatNum;
    }

    @Override
    public void setSupportBatNum(boolean bSupport) {
        supportBatNum = bSupport;
    }

}
