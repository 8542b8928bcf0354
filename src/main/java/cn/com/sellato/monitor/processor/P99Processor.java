/*
 * Drives a power device over a text command protocol: each control method builds a command string,
 * sends it through the inherited excuteCommand and returns or drops the reply, while the query
 * methods split the space-separated replies and copy fields into inherited beans. queryWorkInfo is
 * the polling path: it reads status bits from QGS, the mode from QMOD, warning bits from QWS and
 * the outlet state from QSK1, then refreshes capability, bypass and high-efficiency voltage. Every
 * two-state condition is reported as a pair of event codes: on the first poll the current code is
 * only put, and on later polls the opposite code is removed and the current one handled. State
 * carried between polls lives in inherited fields such as workInfo, isBatMod and
 * lastSelfTestProgress.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P99Processor extends AbstractMonitorProcessor {
	
	public P99Processor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		super(handler, protocol);
	}
	
	/**
	 * Filled only by queryCapability, which runs inside queryWorkInfo; getCapability returns this
	 * same object, so before the first good poll it holds a fresh Capability's defaults.
	 */
	private Capability capability=new Capability();
	
	public String cancelSwitchCtrl() throws IOException{//取消倒计时关机
		return excuteCommand("CS", true);
	}
	
	public String offSwitchCtrlOntime() throws IOException{//立即关机
		return excuteCommand("SOFF", true);
	}
	
	public String offSwitchCtrlOntime(int minutes) throws IOException{//重启
		
		// Capped because the "0000" pattern pads but does not cut, so 12345 would give a
		// five-digit field.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command =null;	
		// The shutdown delay is fixed at ".2" here; for minutes = 5 the command becomes
		// "S.2R0005".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		
		return excuteCommand(command, true);
		
	}
	
	// 深度电池测试控制(没有倒计时的深度电池测试)
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
			return excuteCommand("TL", true);
	}

	
	public Capability getCapability() throws IOException{
		
		return capability;
	}
	
	private void queryCapability()throws IOException{
		
		// For a reply such as "(EabcDxy" the part before "D" loses its first two characters,
		// giving enables "abc" and disables "xy"; with no "D" the disabled list stays empty.
		String returnData = excuteCommand("QFLAG", true);
		
		String[] datas = returnData.split("D");
		String enables=datas[0].substring(2);
		String disables="";
		if(datas.length>1){
			disables=datas[1];
		}
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);
		
		for(int i=0;i<enables.length();i++){
			// Each letter maps to a property pair, so 'a' sets capableA and enableA on the
			// capability bean.
			String ctrlName=enables.substring(i,i+1).toUpperCase();
			String fieldName="capable"+ctrlName;
			String enableName="enable"+ctrlName;
	        // BeanWrapper throws for a property the bean lacks, so an unknown letter is skipped;
	        // if only the enable property is missing, the capable flag stays true.
	        try {
	        	configWrapper.setPropertyValue(fieldName, true);
	        	configWrapper.setPropertyValue(enableName, true);
			}catch (Exception e) {
			}
		}
		for(int i=0;i<disables.length();i++){
			String ctrlName=disables.substring(i,i+1).toUpperCase();
			String fieldName="capable"+ctrlName;
			String enableName="enable"+ctrlName;
	        try {
	        	// A disabled letter still marks the feature as capable; only its enable flag is
	        	// false.
	        	configWrapper.setPropertyValue(fieldName, true);
	        	configWrapper.setPropertyValue(enableName, false);
			}catch (Exception e) {
			}
		}
	}
	
	
	
	// 电池测试控制(带倒计时的电池测试)
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		String commandStr = "T";
		// Below one minute the fraction is sent: 0.5 prints as "0.5" and yields "T.5"; 0.25 yields
		// "T.2", keeping only one decimal digit.
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1,3);
		}else if(minute<10){
			// Whole minutes are truncated and padded to two digits, so 5.7 gives "T05" and 12.9
			// gives "T12".
			commandStr += "0"+((int)minute);
		}else {
			commandStr += String.valueOf(((int)minute));
		}
		return excuteCommand(commandStr, true);
	}
	
	// 蜂鸣器关
	public String offBuzzerCtrl() throws IOException {
		return excuteCommand("BZOFF", true);
	}
	
	@Override
	// 延时关闭逆变器
	public String offSwitchCtrl() throws IOException {
		// Unlike offSwitchCtrlOntime, the delay comes from the configured getDelayShutdownTime
		// value rather than a fixed ".2".
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	// 延时关机，指定分钟后重启
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();

		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command =null;
		// Same "SnRm" layout as offSwitchCtrlOntime(int), but with the configured delay; the
		// device's reply is not returned.
		command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, true);
	}

	// 蜂鸣器开
	public String onBuzzerCtrl() throws IOException {
		return excuteCommand("BZON", true);
	}
	
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr = null;
		// 获取状态(morphological)
		dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The status bit string is the last token of the QGS reply; queryWorkInfo reads its
		// characters by position.
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		
		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		
		// The capacity is the text after the last '#'; with no '#' lastIndexOf gives -1, so the
		// whole token is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		identity.setProductSN("");
		
		// 额定信息
		dataStr=excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		// Parsing then appending "" normalises the text, for example "(230" becomes "230.0" and a
		// current of "08" becomes "8".
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3])+"");
		ratingInfo.setOutputRatingCurrent(Integer.parseInt(datas[1])+"");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2])+"");
		batteryNumber.setBatgn(1);
	}

	public WorkInfo queryWorkInfo() {
		// Any parse, index or I/O failure jumps to the catch below, leaving workInfo partly
		// updated; setFirst(false) is then skipped, so the first-poll branches run again on the
		// next call.
		try {
		workInfo.setPtid("P99");
		workInfo.setCurrentTime(new Date());
		workInfo.setDeviceId(getDeviceId());
		
		
		String returnData = excuteCommand("QGS", true);
		String[] datas = returnData.split(" ");
		String status = datas[datas.length - 1];
		// QGS fields by position: 0 input voltage with the leading "(", 1 input frequency, 2
		// output voltage, 3 output frequency, 4 output current, 5 load percent, 8 battery voltage,
		// 10 temperature.
		workInfo.setBatteryVoltage(datas[8]);

	
		
		// Bit 2 set means input is off, so inputon is its inverse; bit 3 set flags a low battery.
		boolean inputon = (status.charAt(2) != '1');
		boolean batteryLow=(status.charAt(3)=='1');
		shutdownOnlowBattery(inputon,batteryLow);
		// Bit 9 set turns the buzzer flag off.
		if (status.charAt(9) == '1') {
			workInfo.setBuzzerCtrl(false);
		} else {
			workInfo.setBuzzerCtrl(true);
		}
		if(workInfo.isFirst()){
			if (status.charAt(2) == '1') {
				EventsHandler.putEvent(getDeviceName(),"1001");
			} else {
				EventsHandler.putEvent(getDeviceName(),"1002");
			}
		}else{
			if (status.charAt(2) == '1') {
				EventsHandler.removeEvent(getDeviceName(),"1002");
				EventsHandler.handleEvent(getDeviceName(),"1001", "P99", getDeviceId(),true);
			} else {
				EventsHandler.removeEvent(getDeviceName(),"1001");
				EventsHandler.handleEvent(getDeviceName(),"1002", "P99", getDeviceId(),true);
			}
		}
		
		// Bit 5 triggers a QFS query; a reply of exactly "(OK" leaves the previous faultKind in
		// place, otherwise the first token without "(" is the fault kind.
		if (status.charAt(5) == '1') {
			returnData = excuteCommand("QFS", true);
			if(!returnData.equals("(OK")){
				String[] faultDatas = returnData.split(" ");
				String faultKind=faultDatas[0].substring(1);
				FaultHandler.doFaultEvent(faultKind, getDeviceName(),"P99", getDeviceId());
				workInfo.setFaultKind(faultKind);
			}
		}else{
			FaultHandler.removeFaultEvent(getDeviceName());
			workInfo.setFaultKind(null);
		}
		
		// 自检结束时触发测试结束事件
		if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
			BatteryTestEndHandler.endEvent(getDeviceName(), "P99",status,getDeviceId());
		}
		lastSelfTestProgress = status.charAt(7);
		
		workInfo.setMorphological(queryMorphological(status));
		workInfo.setBypassActive(status.charAt(4) == '1');
		if(workInfo.isFirst()){
			if (workInfo.isBypassActive()) {
				EventsHandler.putEvent(getDeviceName(),"2001");
			} else {
				EventsHandler.putEvent(getDeviceName(),"2002");
			}
		}else{
			if (workInfo.isBypassActive()) {
				EventsHandler.removeEvent(getDeviceName(),"2002");
				EventsHandler.handleEvent(getDeviceName(),"2001", "P99", getDeviceId(),true);
			} else {
				EventsHandler.removeEvent(getDeviceName(),"2001");
				EventsHandler.handleEvent(getDeviceName(),"2002", "P99", getDeviceId(),true);
			}
		}
		workInfo.setInputVoltage(datas[0].substring(1));
		workInfo.setInputFrequency(datas[1]);
		workInfo.setOutputVoltage(datas[2]);
		workInfo.setOutputFrequency(datas[3]);
		workInfo.setOutputCurrent(datas[4]);
		workInfo.setOutputLoadPercent(datas[5]);
		workInfo.setTemperature(datas[10]);
		
		// Battery capacity, remaining time and group number are set to -1 on every poll by this
		// path.
		workInfo.setBatteryCapacity(-1);
		workInfo.setBatteryRemainTime(-1);
		workInfo.setGroupNum("-1");
		
		returnData = excuteCommand("QMOD", true);
		if (returnData.equals("(P")) {
			workInfo.setWorkMode("Power on mode");
			isBatMod=false;
		} else if (returnData.equals("(S")) {
			workInfo.setWorkMode("Standby mode");
			isBatMod=false;
		} else if (returnData.equals("(Y")) {
			workInfo.setWorkMode("Bypass mode");
			isBatMod=false;
		} else if (returnData.equals("(L")) {
			workInfo.setWorkMode("Line mode");
			isBatMod=false;
		} else if (returnData.equals("(B")) {
			workInfo.setWorkMode("Battery mode");
			// The battery-mode shutdown handler runs only when entering battery mode, because
			// isBatMod stays true across consecutive "(B" polls.
			if(!isBatMod){
				shutdownOnBatteryMode();
			}
			isBatMod=true;
		} else if (returnData.equals("(T")) {
			workInfo.setWorkMode("Battery test mode");
			isBatMod=false;
		} else if (returnData.equals("(F")) {
			workInfo.setWorkMode("Fault mode");
			isBatMod=false;
		} else if (returnData.equals("(E")) {
			workInfo.setWorkMode("ECO mode");
			isBatMod=false;
		} else if (returnData.equals("(C")) {
			workInfo.setWorkMode("Converter mode");
			isBatMod=false;
		} else if (returnData.equals("(D")) {
			workInfo.setWorkMode("Shutdown mode");
			// A reply that matches none of these leaves workMode and isBatMod unchanged.
			isBatMod=false;
		}
		
		// 查询告警状态
		String warnStatus = excuteCommand("QWS", true);
		// Dropping the leading "(" makes index 0 the first warning bit; setWarningStatus reads 50
		// positions, so a shorter reply throws part way and lands in the catch.
		setWarningStatus(warnStatus.substring(1));
		
		String os1Status=excuteCommand("QSK1", true);//网口输出1状态
		if(workInfo.isFirst()){
			if (os1Status.equals("(1")) { 
				EventsHandler.putEvent(getDeviceName(),"3001"); 
				workInfo.setEnableOutlet1(true);
			} else if(os1Status.equals("(0")){ 
				EventsHandler.putEvent(getDeviceName(),"3002"); 
				workInfo.setEnableOutlet1(false);
			} 
		}else{ 
			if (os1Status.equals("(1")) { 
				EventsHandler.removeEvent(getDeviceName(),"3002");
				EventsHandler.handleEvent(getDeviceName(),"3001", "P99", getDeviceId(),true); 
				workInfo.setEnableOutlet1(true);
			} else if(os1Status.equals("(0")){ 
				EventsHandler.removeEvent(getDeviceName(),"3001");
				EventsHandler.handleEvent(getDeviceName(),"3002", "P99", getDeviceId(),true); 
				workInfo.setEnableOutlet1(false);
			} 
		} 
		
		
		// These refreshes send their own commands each poll, so QMD and QRI are queried again on
		// every call.
		queryCapability();
		
		queryBypass();
		queryHighEfficiencyVoltage();
		
		workInfo.setFirst(false);
		workInfo.setClear(false);
	} catch (Exception e) {
		logger.error(getDeviceName() + " 查询工作状态失败", e);
	}
		return workInfo;
	}
	
	// 按告警位刷新对应事件
	private void setWarningStatus(String warnStatus){
		// Warnings are cleared first so that only bits set in this reply remain; bit 7, for
		// example, adds "a7" and handles event 4001.
		workInfo.clearWarning();
		refreshWarningStatus(warnStatus,0,"4004");
		refreshWarningStatus(warnStatus,1,"1003");
		refreshWarningStatus(warnStatus,2,"1004");
		refreshWarningStatus(warnStatus,3,"1005");
		refreshWarningStatus(warnStatus,4,"2003");
		refreshWarningStatus(warnStatus,5,"2004");
		refreshWarningStatus(warnStatus,6,"4006");
		refreshWarningStatus(warnStatus,7,"4001");
		refreshWarningStatus(warnStatus,8,"5002");
		refreshWarningStatus(warnStatus,9,"3005");
		refreshWarningStatus(warnStatus,10,"3006");
		refreshWarningStatus(warnStatus,11,"3007");
		refreshWarningStatus(warnStatus,12,"3008");
		refreshWarningStatus(warnStatus,13,"3010");
		refreshWarningStatus(warnStatus,14,"3011");
		refreshWarningStatus(warnStatus,15,"3012");
		refreshWarningStatus(warnStatus,16,"3013");
		refreshWarningStatus(warnStatus,17,"3014");
		refreshWarningStatus(warnStatus,18,"3015");
		refreshWarningStatus(warnStatus,19,"3016");
		refreshWarningStatus(warnStatus,20,"3017");
		refreshWarningStatus(warnStatus,21,"3018");
		refreshWarningStatus(warnStatus,22,"3019");
		refreshWarningStatus(warnStatus,23,"3020");
		refreshWarningStatus(warnStatus,24,"8001");
		refreshWarningStatus(warnStatus,25,"8002");
		refreshWarningStatus(warnStatus,26,"8003");
		refreshWarningStatus(warnStatus,27,"8004");
		refreshWarningStatus(warnStatus,28,"8005");
		refreshWarningStatus(warnStatus,29,"8006");
		refreshWarningStatus(warnStatus,30,"8007");
		refreshWarningStatus(warnStatus,31,"8008");
		refreshWarningStatus(warnStatus,32,"8009");
		refreshWarningStatus(warnStatus,33,"8010");
		refreshWarningStatus(warnStatus,34,"8011");
		refreshWarningStatus(warnStatus,35,"8012");
		refreshWarningStatus(warnStatus,36,"8013");
		refreshWarningStatus(warnStatus,37,"8014");
		refreshWarningStatus(warnStatus,38,"8015");
		refreshWarningStatus(warnStatus,39,"8016");
		refreshWarningStatus(warnStatus,40,"8017");
		refreshWarningStatus(warnStatus,41,"8018");
		refreshWarningStatus(warnStatus,42,"8019");
		refreshWarningStatus(warnStatus,43,"8020");
		refreshWarningStatus(warnStatus,44,"8021");
		refreshWarningStatus(warnStatus,45,"8022");
		refreshWarningStatus(warnStatus,46,"8023");
		refreshWarningStatus(warnStatus,47,"8024");
		refreshWarningStatus(warnStatus,48,"8025");
		refreshWarningStatus(warnStatus,49,"8026");
		
	}

	private final void refreshWarningStatus(String warnStatus,int index,String eventCode){
		// A set bit handles the event and records "a" plus the index; a clear bit removes the
		// event, so each code tracks its bit on every poll.
		if(warnStatus.charAt(index) == '1'){
			EventsHandler.handleEvent(getDeviceName(),eventCode, "P99", getDeviceId(),true);
			 
			workInfo.addWarning("a"+index);
		}else{
			EventsHandler.removeEvent(getDeviceName(),eventCode);
		}
	}
	
	// 十秒自检
	public String tenSencondsBatteryTestCtrl() throws IOException{
		return excuteCommand("T", true);
	}

	public void queryBypass() throws IOException {
		// Created lazily on first use and then updated in place on later calls.
		if(bypass==null){
			bypass=new Bypass();
		}
		
		String[] values;
		//查询旁路高低电压
		values=excuteCommand("QBYV", true).split(" ");
		// Parsing as double and casting truncates, so a reply of "(264.5" stores 264.
		bypass.setBypassHighVoltage((int)Double.parseDouble(values[0].substring(1)));
		bypass.setBypassLowVoltage((int)Double.parseDouble(values[1]));
		
		//查询旁路高低频率
		values=excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		
		// 按额定电压确定旁路电压范围
		values=excuteCommand("QMD", true).split(" ");
		int nVol=(int)Float.parseFloat(values[4]);
		// The QMD field at index 4 is the rated input voltage per queryUpsInfo; for 230 the
		// allowed low limit is 140 to 209 and the high limit 231 to 261.
		if(nVol>=200){
			bypass.setMinBypassLowVoltage(140);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(261);
		}else{
			bypass.setMinBypassLowVoltage(50);
			bypass.setMaxBypassLowVoltage(104);
			bypass.setMinBypassHighVoltage(115);
			bypass.setMaxBypassHighVoltage(132);
		}

		// 按额定频率确定旁路频率范围
		values=excuteCommand("QRI", true).split(" ");
		// The match is on the exact text "60.0" or "50.0"; any other value leaves the previous
		// frequency ranges in place.
		if(values[3].equals("60.0")){
			bypass.setMinBypassLowFrequency(56);
			bypass.setMaxBypassLowFrequency(59);
			bypass.setMinBypassHighFrequency(61);
			bypass.setMaxBypassHighFrequency(64);
		}else if(values[3].equals("50.0")){
			bypass.setMinBypassLowFrequency(46);
			bypass.setMaxBypassLowFrequency(49);
			bypass.setMinBypassHighFrequency(51);
			bypass.setMaxBypassHighFrequency(54);
		}
	}

	// 高效电压
	public void queryHighEfficiencyVoltage() throws IOException {
		if (voltage == null) {
			voltage = new HighEfficiencyVoltage();
		}
		String[] values;
		// 高效高电压 高效低电压
		values = excuteCommand("QHE", true).split(" ");
		// Integer.parseInt needs whole-number text here; a reply such as "(254.0" throws
		// NumberFormatException.
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		// 按额定电压确定高效电压范围
		values = excuteCommand("QMD", true).split(" ");
		int nVol = (int) Float.parseFloat(values[4]);
		// The ranges follow the rated voltage: for 230 the low limit runs 206 to 219 and the high
		// limit 241 to 254; for 120 they run 108 to 115 and 125 to 132.
		if (nVol >= 200) {
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 11);
			voltage.setMinHeh(nVol + 11);
			voltage.setMaxHeh(nVol + 24);
		} else {
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 5);
			voltage.setMinHeh(nVol + 5);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	// 测试操作 TL
	public void testOperation() throws IOException {
		// Sends the same command as deepBatteryTestCtrl but drops the reply.
		excuteCommand("TL", true);
	}

	@Override
	public String queryQBT()throws IOException {
		// No command is sent; callers always get null here, and the two setters below always
		// return false.
		return null;
	}

	@Override
	public String queryQGR()throws IOException {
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
		// Returns the inherited flag that setSupportBatNum stores.
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum=supportBatNum;
	}
}
