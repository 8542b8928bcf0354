/*
 * Polls a PMV UPS over a simple command protocol and fills the shared workInfo, identity and
 * ratingInfo beans. queryUpsInfo must run first, because the type letter it stores decides how
 * queryWorkInfo reads the reply to "QS". handleQS turns that reply into space-separated hex fields
 * and undoes escape pairs. queryWorkInfo then decodes a status byte bit by bit, derives voltages,
 * frequency and load with the calc helpers, and raises or clears events and shutdown actions. The
 * field batTestStatus is written by each poll and read by the watcher thread that
 * tenSencondsBatteryTestCtrl starts.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

public class PMV_SimplifyProcessor extends PMVProcessor{
	protected static final Logger logger = Logger
			.getLogger(PMV_SimplifyProcessor.class);

	/**
	 * Holds the status character for the battery test, copied from each poll. The start value '2'
	 * is neither '0' nor '1', so a watcher that starts before any poll ends at its first check.
	 */
	private char batTestStatus='2'; 
	public PMV_SimplifyProcessor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		super(handler, protocol);
	}
	
	@Override
	public void queryUpsInfo() throws IOException {
		// The letter stored here later picks the QS layout: "P" or "T" in queryWorkInfo. The other
		// identity and rating fields are fixed placeholders because this protocol does not report
		// them.
		String type=_handler.excuteSimpleCommand("M");
		workInfo.setUpsType(type);
		identity.setIoPhase("1/1");
		workInfo.setIoPhase("1/1");
		identity.setProductSN("----");
		identity.setFwVersion("----");
		ratingInfo.setOutputRatingCurrent("----");
		ratingInfo.setRatedCapacity("----");
	}
	/**
	 * The code renders the byte as eight binary digits with the most significant bit first.
	 * Example: 0x82 = 130 gives "10000010", which means 60 Hz, a battery code of "00" (12) and a
	 * voltage code of "010" (220). Characters 3 and 4 are not read.
	 */
	private void queryRatingInfo(int info) {
		String infos = Integer.toBinaryString(info);
		int binaryNum = Integer.parseInt(infos);
		infos = String.format("%08d", binaryNum);
		
		if(infos.charAt(0)=='1'){
			ratingInfo.setOutputRatingFrequency(String.valueOf(StrConvert.toFloat("60")));
		}else{
			ratingInfo.setOutputRatingFrequency(String.valueOf(StrConvert.toFloat("50")));
		}
		
		String ratBatVol=infos.substring(1, 3);
		if("00".equals(ratBatVol)){
			ratingInfo.setBatteryVoltage(String.valueOf(StrConvert.toFloat("12")));
		}else if("01".equals(ratBatVol)){
			ratingInfo.setBatteryVoltage(String.valueOf(StrConvert.toFloat("24")));
		}else if("10".equals(ratBatVol)){
			ratingInfo.setBatteryVoltage(String.valueOf(StrConvert.toFloat("36")));
		}else{
			ratingInfo.setBatteryVoltage(String.valueOf(StrConvert.toFloat("48")));
		}
		
		// These are the last three bits. Codes from "100" up all fall through to 240.
		String ratVol=infos.substring(5);
		if("000".equals(ratVol)){
			identity.setInputRatingVoltage(String.valueOf(StrConvert.toFloat("110")));
			identity.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("110")));
			ratingInfo.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("110")));
		}else if("001".equals(ratVol)){
			identity.setInputRatingVoltage(String.valueOf(StrConvert.toFloat("120")));
			identity.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("120")));
			ratingInfo.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("120")));
		}else if("010".equals(ratVol)){
			identity.setInputRatingVoltage(String.valueOf(StrConvert.toFloat("220")));
			identity.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("220")));
			ratingInfo.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("220")));
		}else if("011".equals(ratVol)){
			identity.setInputRatingVoltage(String.valueOf(StrConvert.toFloat("230")));
			identity.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("230")));
			ratingInfo.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("230")));
		}else{
			identity.setInputRatingVoltage(String.valueOf(StrConvert.toFloat("240")));
			identity.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("240")));
			ratingInfo.setOutputRatingVoltage(String.valueOf(StrConvert.toFloat("240")));
		}
	}

	/**
	 * Drops the first character of the reply and writes each remaining character as two lowercase
	 * hex digits. A raw 0x20 stays a literal space, so splitting on it yields one hex field per
	 * value. The method returns null when the reply is empty.
	 */
	private String[] handleQS() {
		String[] datas = null;
		String dataStr = excuteCommand("QS", true);
		if (!dataStr.isEmpty()) {
			dataStr = dataStr.substring(1);
			String hexData = "";
			for (int i = 0; i < dataStr.length(); i++) {
				int ch = dataStr.charAt(i);
				String hexStr = Integer.toHexString(ch);

				if (hexStr.length() == 1) {
					hexStr = "0" + hexStr;
				}
				if ("20".equals(hexStr)) {
					hexStr = " ";
				}
				hexData += hexStr;
				}
			String[] hexFields = hexData.split(" ");
			datas = new String[hexFields.length];
			//增加字符串处理
			for(int j=0;j<hexFields.length; j++){
				// A 0x28 byte followed by 00 to 04 stands for a byte that could not be sent raw.
				// Undoing this after the split keeps an escaped space ("2804" becomes "20") inside
				// its field.
				if(hexFields[j].contains("2800")){
					hexFields[j] = hexFields[j].replace("2800", "0D");
				}
				if (hexFields[j].contains("2801")) {
					hexFields[j] = hexFields[j].replace("2801", "11");
				}
				if (hexFields[j].contains("2802")) {
					hexFields[j] = hexFields[j].replace("2802", "13");
				}
				if (hexFields[j].contains("2803")) {
					hexFields[j] = hexFields[j].replace("2803", "0A");
				}
				if (hexFields[j].contains("2804")) {
					hexFields[j] = hexFields[j].replace("2804", "20");
				}
				datas[j] = hexFields[j];
			}
			return datas;
		}else {
			return datas;
		}
	}

	/**
	 * This is captured when the object is built, and the finally block of queryWorkInfo restores
	 * it.
	 */
	Locale locale = Locale.getDefault();
	@Override
	public WorkInfo queryWorkInfo() {

		try {
			workInfo.setPtid("PMV");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(this.getDeviceId());
			// The default locale is switched to US so that "%.1f" writes a '.' decimal point,
			// which Float.parseFloat needs further down. The default locale applies to the whole
			// JVM until the finally block restores it.
			Locale.setDefault(Locale.US);
			String[] datas = handleQS();
			if (datas == null)
				return workInfo;
			
			int statusByte = 0;
			int info=0;
			String type=workInfo.getUpsType();
			// For "P" the status byte is the last field. For "T" the last field is the rating byte
			// and the status byte comes just before it. Any other type leaves statusByte at 0,
			// which reads as "00000000".
			if("P".equals(type)){
				statusByte=VolStr.hexStringToInteger(datas[datas.length - 1]);
			}else if("T".equals(type)){
				info=VolStr.hexStringToInteger(datas[datas.length - 1]);
				queryRatingInfo(info);
				statusByte=VolStr.hexStringToInteger(datas[datas.length - 2]);
			}
			
			// Character 0 is bit 7. Example: 0x05 gives "101", which is parsed as the decimal
			// number 101 and padded to "00000101".
			String status = Integer.toBinaryString(statusByte);

			int binaryNum = Integer.parseInt(status);
			status = String.format("%08d", binaryNum);
			
			// For this customization the status byte is always taken from the second-to-last
			// field, and bit 0 of the last field drives event 3008.
			if (MyConstants.Customized.equals("ZTE")) {
				status = String.format("%08d", Integer.parseInt(Integer.toBinaryString(VolStr.hexStringToInteger(datas[datas.length - 2]))));
				int statusVByte = VolStr.hexStringToInteger(datas[datas.length - 1]);
				String statusV = String.format("%08d", Integer.parseInt(Integer.toBinaryString(statusVByte)));
				if (statusV.charAt(7) == '1') {
					EventsHandler.handleEvent(getDeviceName(), "3008",
							"PMV", getDeviceId(), true);
				}else {
					EventsHandler.removeEvent(getDeviceName(), "3008");
				}
			}
			
			if (status.length() < 8) {
				return workInfo;
			}
			
			// The watcher thread from calcTime reads this to find out when the battery test has
			// ended.
			batTestStatus=status.charAt(5);//5位为电池测试状态
			
			if(status.charAt(4)=='1'){
				workInfo.setMorphological("line-interactive");
			}else if(status.charAt(4)=='0'){
				workInfo.setMorphological("on-line");
			}
			
			if (status.charAt(3) == '1') {
				EventsHandler.handleEvent(getDeviceName(), "3009",
						"PMV", getDeviceId(), true);
			}else{
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}

			if (status.charAt(7) == '1') 
				workInfo.setBuzzerCtrl(true);
			else 
				workInfo.setBuzzerCtrl(false);
			
			// Each field must have exactly the expected number of hex digits. A shorter field
			// throws in substring, the outer catch swallows the error, and workInfo keeps whatever
			// it was given before the failure.
			String inputHighVol = datas[0].substring(0, 2);
			String inputLowVol = datas[0].substring(2, 4);
			String inputVol = calcVoltage(inputHighVol, inputLowVol, datas[1]);
			workInfo.setInputVoltage(inputVol);

			String outputHighVol = datas[2].substring(0, 2);
			String outputLowVol = datas[2].substring(2, 4);
			String outputVol = calcVoltage(outputHighVol, outputLowVol, datas[3]);
			workInfo.setOutputVoltage(outputVol);
			
			// The value is shown in decimal, padded to three digits: 0x2D becomes "045".
			String loadPercent = String.format("%03d",VolStr.hexStringToInteger(datas[4]));
			workInfo.setOutputLoadPercent(loadPercent);

			// The two-byte field 5 is the divisor and the three-byte field 6 is the numerator.
			String freqDivHigh = datas[5].substring(0, 2);
			String freqDivLow = datas[5].substring(2, 4);
			String freqDivHex = freqDivHigh+freqDivLow;
			String freqCountHigh = datas[6].substring(0, 2);
			String freqCountMid = datas[6].substring(2, 4);
			String freqCountLow = datas[6].substring(4, 6);
			String freqCountLowHex = freqCountMid+freqCountLow;
			String outFre = calcFrequency(freqDivHex, freqCountHigh, freqCountLowHex);
			// A zero divisor gives "Infinity", which this cap turns into 99.9.
			if(Float.parseFloat(outFre)>99.9){
				workInfo.setOutputFrequency("99.9");
			}else{
				workInfo.setOutputFrequency(outFre);
			}

			String batVol = calcBatVoltage(datas[7], datas[8]);
			workInfo.setBatteryVoltage(batVol);
			float batteryVoltage = Float.parseFloat(batVol);
			float vBat = batteryVoltage;
			// Readings under 15 are kept as they are, while those up to 30, 45 or 60 are divided
			// by 2, 3 or 4. Example: 27.0 gives 13.5. Anything above 60 stays unscaled before it
			// goes to calculateBatteryCapacity.
			if (batteryVoltage < 15) {
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				vBat = batteryVoltage / 2;
			} else if (batteryVoltage <= 45) {
				vBat = batteryVoltage / 3;
			} else if (batteryVoltage <= 60) {
				vBat = batteryVoltage / 4;
			}
			// 修改不支持温度检查
			workInfo.setTemperature("999");

			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage=0;
			try{
				intOutputVoltage = Double.parseDouble(outputVoltage);
			}catch(Exception e){
				intOutputVoltage=0;
			}
			// 待机模式	
			if(intOutputVoltage<20){
				// When output is below 20 V (or cannot be parsed, which counts as 0), standby is
				// set only if the fault bit is clear. Otherwise the previous work mode is kept
				// until the fault override further down.
				if(status.charAt(3)=='0'){
					workInfo.setWorkMode("Standby mode");
					workInfo.setOutputFrequency("0");
				}
					
				}
			
				else if (status.charAt(0) == '0' && status.charAt(5) == '0') {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
					
				}else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				// 电池模式
				} else if (status.charAt(0) == '1') {
					workInfo.setWorkMode("Battery mode");
					// isBatMod makes the shutdown action fire only on the poll that enters battery
					// mode, not on every poll while in it.
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;

					// 获取巡测频率
					float outfre = Float.parseFloat(outFre);
					if (outfre <= 50
							|| (outfre > 50.0 && outfre < 58.0)) {
						workInfo.setOutputFrequency("50");
					} else if (outfre >= 58) {
						workInfo.setOutputFrequency("60");
					}
					
				}else if(status.charAt(3) == '1'){
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				}

				// 低电量情况下关机
				shutdownOnlowBattery(status.charAt(0) != '1',
								status.charAt(1) == '1');

				// 计算电量百分比
				int batteryCapacity = calculateBatteryCapacity(vBat,
								workInfo.getWorkMode());
				Shutdownconfigure shutdown = PropertiesUtils
								.getShutdownconfigure();
				int batCapacity = shutdown.getBatCapacity();
				// isBatCap lets the capacity shutdown run once per low-capacity episode. It is set
				// even for customizations that skip the shutdown, and it resets once the mode
				// leaves battery or the capacity rises above the configured threshold.
				if ("Battery mode".equals(workInfo.getWorkMode())
								&& batteryCapacity <= batCapacity) {
					if (!isBatCap) {
						if ("InfoPower".equals(MyConstants.Customized)
										|| "NetGuard"
										.equals(MyConstants.Customized)) {
							shutdownOnBatteryCapacity();
						}
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}
				workInfo.setBatteryCapacity(batteryCapacity);
				// This runs after the capacity calculation, so calculateBatteryCapacity saw the
				// mode from before the fault override.
				if (status.charAt(3) == '1') 
				workInfo.setWorkMode("Fault mode");
				// On the first poll the current power-source event is only put. On later polls the
				// opposite event is removed and this one is handled.
				if (workInfo.isFirst()) {
					if (status.charAt(0) == '1') {
						EventsHandler.putEvent(getDeviceName(),
										"1001");
					} else {
						EventsHandler.putEvent(getDeviceName(),
										"1002");
					}
				} else {
					if (status.charAt(0) == '1') {
						EventsHandler.removeEvent(getDeviceName(),
										"1002");
						EventsHandler.handleEvent(getDeviceName(),
										"1001",
										"PMV", getDeviceId(),
										true);
					} else {
						EventsHandler.removeEvent(getDeviceName(),
										"1001");
						EventsHandler.handleEvent(getDeviceName(),
										"1002",
										"PMV", getDeviceId(),
										true);
					}
				}

				// The protocol has no data for these fields, so they are filled with "----". The
				// warnings are reset to a single "----" on every poll that reaches this point.
				workInfo.setInputFrequency("----");
				workInfo.setOutputCurrent("----");
				workInfo.clearWarning();
				workInfo.addWarning("----");
				workInfo.setAutoReboot("----");
				workInfo.setConverterMode("----");
				workInfo.setEcomode("----");
				workInfo.setBypassOff("----");
				workInfo.setBypassNotAllowed("----");
				workInfo.setFaultType("----");
				workInfo.setP1outlet("----");
				workInfo.setFirst(false);
				workInfo.setClear(false);
			} catch (Exception e) {
				// Any parse or index error ends the poll here, and the partly updated workInfo is
				// still returned.
				logger.error("====An exception has occurred: " + e.toString());
			} finally {
				// The default locale is restored even when parsing fails.
				Locale.setDefault(locale);
			}
			return workInfo;
	}

	@Override
	public String queryMorphological(String status) {
		// The status string uses the same bit 3 rule as queryWorkInfo. A character other than '0'
		// or '1' returns "". A string shorter than five characters throws.
		if(status.charAt(4)=='1'){
			return "line-interactive";
		}else if(status.charAt(4)=='0'){
			return "on-line";
		}else{
			return "";
		}
	}

	
	@Override
	public String offBuzzerCtrl() throws IOException {
		// The same "Q" command serves both directions. It is sent only when the buzzer bit from
		// the last poll differs from the requested state, and the new state shows up only after
		// the next poll.
		if(workInfo.isBuzzerCtrl()){
			excuteCommand("Q", false);
			return ACK;
		}else{
			return NAK;
		}
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
			if (!workInfo.isBuzzerCtrl()) {
				excuteCommand("Q", false);
				return ACK;
		} else {
			return NAK;
		}
	}
	
	/**
	 * The type letter is asked for again here rather than read from workInfo. Type "P" refuses the
	 * test, and any other type gets "T" followed by an end-of-test watcher.
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException{
		String dataStr=_handler.excuteSimpleCommand("M");
		if(dataStr.equals("P"))
			return NAK;
		
		excuteCommand("T", false); 
		calcTime();
		return ACK;
	}
	//延时更改测试改变变量
	private void calcTime(){
		
		// The thread checks batTestStatus every 950 ms, which only changes when queryWorkInfo
		// polls. It fires the end event once, at the first check that does not see '1', and then
		// exits.
		Thread t = new Thread(){
			public void run(){
				while(true){
					try {
						Thread.sleep(950);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(batTestStatus!='1'){
						BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
						break;
					}
				}
			}
		};
		t.start();
	}

	/**
	 * The two-byte value is multiplied by the one-byte scale and divided by 51 with integer
	 * division. The last two hex digits of the result are the fraction in 1/256 steps. Example:
	 * 0x3A98 × 0xC8 = 3000000, and 3000000 / 51 = 58823 = 0xE5C7, which gives 229 + 199/256 and
	 * prints as "229.8".
	 */
	private String calcVoltage(String highHex, String lowHex, String rawHex) {
		int combined = 0, raw = 0;
		int product = 0;
		String productHex = "";
		int integerPart=0,fractionPart=0;
		
		combined = VolStr.hexStringToInteger(highHex + lowHex);
		raw = VolStr.hexStringToInteger(rawHex);

		product = combined * raw;
		product /= 51;

		productHex = Integer.toHexString(product);
		float voltage=0;
		
		// The length-6 case is a separate if, and the chain below does not match it. A product
		// over six hex digits leaves both parts at 0 and gives "0.0".
		if(productHex.length()==6){
			integerPart = VolStr.hexStringToInteger(productHex.substring(0,4));
			fractionPart = VolStr.hexStringToInteger(productHex.substring(4, 6));
		}
		
		if(productHex.length() == 5){
			integerPart = VolStr.hexStringToInteger(productHex.substring(0,3));
			fractionPart = VolStr.hexStringToInteger(productHex.substring(3, 5));
		}else if(productHex.length() == 4){
			integerPart = VolStr.hexStringToInteger(productHex.substring(0,2));
			fractionPart = VolStr.hexStringToInteger(productHex.substring(2, 4));
		}else if(productHex.length()==3){
			integerPart = VolStr.hexStringToInteger("0" + productHex.substring(0, 1));
			fractionPart = VolStr.hexStringToInteger(productHex.substring(1, 3));
		}else if(productHex.length()==2){
			integerPart = VolStr.hexStringToInteger("00");
			fractionPart = VolStr.hexStringToInteger(productHex.substring(0, 2));
		}else if(productHex.length()==1){
			integerPart = VolStr.hexStringToInteger("00");
			fractionPart = VolStr.hexStringToInteger("0"+productHex.substring(0, 1));
		}
		
		voltage = (integerPart+fractionPart/256f);
		return String.format("%.1f", voltage);
	}

	/**
	 * The division is done in floating point. Example: numerator 0x001388 (5000) over divisor
	 * 0x0064 (100) gives "50.0".
	 */
	private String calcFrequency(String divisorHex, String highHex,
			String lowHex) {
		int divisor = VolStr.hexStringToInteger(divisorHex);
		int numerator = VolStr
				.hexStringToInteger(highHex + lowHex);
		float ratio;
		ratio = (float) numerator / (float) divisor;
		return String.format("%.1f", ratio);
	}

	/**
	 * The two bytes are multiplied and the product is divided by 510. Example: 0x78 × 0x55 = 120 ×
	 * 85 = 10200, and 10200 / 510 prints as "20.0".
	 */
	private String calcBatVoltage(String firstHex, String secondHex) {
		int first = VolStr.hexStringToInteger(firstHex);
		int second = VolStr.hexStringToInteger(secondHex);

		float voltage = ((float) (first * second)) / 510f;
		return String.format("%.1f", voltage);
	}
}
