/*
 * Drives a UPS through the inherited excuteCommand by sending short command strings and parsing
 * replies, most of which carry a leading character that the code strips before reading
 * space-separated fields. Control methods send one command each and usually return the raw reply.
 * queryWorkInfo is the polling entry point: it first refreshes the capability flags, the bypass
 * limits and the high-efficiency voltage limits, then reads the general status reply and passes
 * its character flags to EventsHandler, FaultHandler, BatteryTestEndHandler and the shutdown
 * hooks. Inherited state such as isBatMod, isBatCap, lastSelfTestProgress and workInfo.isFirst()
 * persists between polls, so some actions fire only when a value changes.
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

public class P01Processor extends AbstractMonitorProcessor
{

	public P01Processor(CommunicateHandlerInterface communicateHandler,
					IProtocol protocol)
	{
		super(communicateHandler, protocol);
	}

	/**
	 * Holds flags filled in by queryCapability on each queryWorkInfo poll and handed out as the
	 * same object by getCapability.
	 */
	private Capability capability=new Capability();
	
	/**
	 * 发送取消关机指令
	 */
	public String cancelSwitchCtrl() throws IOException
	{
		// Sends the command and returns the device reply unparsed.
		return this.excuteCommand("CS",true);
	}

	/**
	 * 发送关断并延迟开机指令
	 */
	public String offSwitchCtrlOntime()
					throws IOException
	{
		return this.excuteCommand("SOFF",true);
	}
	
	/**
	 * 发送关断并延迟开机指令
	 */
	public String offSwitchCtrlOntime(int minutes)
					throws IOException
	{
		// Delays above 9999 are cut to 9999 so the value fits the four-digit field that the "0000"
		// pattern produces; for example, 45 becomes "0045".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// The two replacements run in order: "SnRm" becomes "S.2Rm", and with a delay of 45 it
		// then becomes "S.2R0045".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		return this.excuteCommand(command,true);
	}

	/**
	 * 发送深度电池测试指令
	 */
	public String deepBatteryTestCtrl() throws IOException, UnsupportException
	{
		// Sends the same "TL" command as testOperation, but this method returns the reply.
		return excuteCommand("TL", true);
	}

	/**
	 * Makes no device call; the values come from the last queryCapability run inside
	 * queryWorkInfo.
	 */
	public Capability getCapability() throws IOException
	{
		return capability;
	}
	
	private void queryCapability() throws IOException
	{
		// The reply is split on the uppercase letter D; the first two characters of the first part
		// are dropped, and each remaining letter names an enabled control, while letters after the
		// D name disabled ones.
		String returnData = excuteCommand("QFLAG", true);
		String []datas = returnData.split("D");
		String enables = datas[0].substring(2);
		
		String disables = "";
		// If the reply has no D, only the enabled loop runs.
		if(datas.length > 1)
		{
			disables = datas[1];
		}
		// Each letter is uppercased and mapped to the bean properties capable<X> and enable<X>, so
		// the letter 'a' sets capableA and enableA.
		BeanWrapper configWrapper = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++)
		{
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName =  "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// Letters with no matching property make BeanWrapper throw; the exception is ignored
			// so the remaining letters are still applied.
			try
			{
				configWrapper.setPropertyValue(fieldName, true);
				configWrapper.setPropertyValue(enableName, true);
			}
			catch (Exception e)
			{}
		}
		// Disabled letters still mark the control as capable but set its enable flag to false;
		// properties for letters missing from the reply keep their earlier values.
		for (int i = 0; i < disables.length(); i++)
		{
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName =  "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try
			{
				configWrapper.setPropertyValue(fieldName, true);
				configWrapper.setPropertyValue(enableName, false);
			}
			catch (Exception e)
			{}
		}		
	}
	/**
	 * 发送分钟电池测试指令
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException,
					UnsupportException
	{
		// Builds "T" plus a two-character time field that depends on the size of the value.
		String commandStr = "T";

		// Below 1 minute, the characters after the leading digit are used: 0.5 gives "0.5", then
		// ".5", so the command is "T.5". From 1 to 9 the truncated value gets a leading zero (5.7
		// gives "T05"); from 10 up the truncated value is used as is (12.9 gives "T12").
		if (minute < 1)
		{
			commandStr += String.valueOf(minute).substring(1, 3);
		}
		else if (minute < 10)
		{
			commandStr += "0" + (int) minute;
		}
		else
		{
			commandStr += String.valueOf((int) minute);
		}
		return excuteCommand(commandStr, true);
	}
	
	/**
	 * 关闭报警声
	 */
	public String offBuzzerCtrl() throws IOException
	{
		return this.excuteCommand("BZOFF",true);
	}
	
	/**
	 * 发送关断指令
	 */
	@Override
	public String offSwitchCtrl() throws IOException
	{
		// The delay string from the base class is placed after "S", so a delay of "05" sends
		// "S05".
		String delayShutdownTime = this.getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return this.excuteCommand(command,true);
	}

	public void offSwitchCtrl(int minutes) throws IOException
	{
		String delayShutdownTime = this.getDelayShutdownTime();

		// Combines the configured shutdown delay with a restart delay clamped to 9999 and padded
		// to four digits; unlike the other overload, this one discards the reply.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		this.excuteCommand(command,true);
	}

	/**
	 * 开启报警声
	 */
	public String onBuzzerCtrl() throws IOException
	{
		return this.excuteCommand("BZON",true);
	}
	/**
	 * 查询UPS信息
	 */
	public void queryUpsInfo() throws IOException
	{
		String[] datas = null;
		String status = null;
		// The status flags are taken from the last space-separated token of the QGS reply, which
		// is the same token that queryWorkInfo reads.
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];

		identity.setMorphological(this.queryMorphological(status));
		//厂家型号信息
		if (MyConstants.Customized.equals("PUMA_BRAZIL"))
		{
			dataStr = excuteCommand("QMF", true);
			dataStr = dataStr.substring(1);
			identity.setManufacturer(dataStr.substring(dataStr.lastIndexOf("#") + 1));

			String dateStr = excuteCommand("QMUD", true);
			dateStr = dateStr.substring(1);
			identity.setProductDate(dateStr);
			
		}
		dataStr = excuteCommand("QMD", true);
		
		// The model name occupies reply characters 1 to 16, and only the text after its last '#'
		// is kept; the remaining fields start at index 17.
		String modelName = dataStr.substring(1, 17);
		
		dataStr = dataStr.substring(17);
		datas = dataStr.split(" ");
		identity.setUpsModelName(modelName.substring(modelName.lastIndexOf("#") + 1));
		ratingInfo.setRatedCapacity(datas[0].substring(datas[0].lastIndexOf("#") + 1));
		
		// Fields after the model are indexed by position: 0 is the rated capacity, 2 is the phase,
		// 3 is the input rating voltage, and 4 is the output rating voltage.
		identity.setIoPhase(datas[2]);
		this.workInfo.setIoPhase( datas[2]);
		identity.setInputRatingVoltage(datas[3]);
		identity.setOutputRatingVoltage( datas[4]);
		String sn = "";
		// A NAK or blank reply stores "----"; otherwise the first character is dropped. Any
		// exception is ignored, and finally still stores the value reached so far, which is "" if
		// the command itself failed.
		try
		{
			sn = excuteCommand("QID", true);
			if (NAK.equals(sn))
			{
				sn = "----";
			}
			else if (!"".equals(sn.trim()))
			{
				sn = sn.substring(1);
			}
			else
			{
				sn = "----";
			}
		}
		catch (Exception e)
		{}
		finally
		{
			identity.setProductSN(sn);
		}

		datas = excuteCommand("QRI", true).split(" ");

		// The QRI fields are: 0, with its first character dropped, the output voltage; 1, the
		// current as an integer; 2, the battery voltage; and 3, the frequency. The output rating
		// voltage from QMD is replaced here by the QRI value.
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		// Parsing the voltage read from QMD as a float and back normalizes its text, so "230"
		// becomes "230.0"; a non-numeric value throws out of this method.
		identity.setInputRatingVoltage(
						String.valueOf(Float.parseFloat(identity.getInputRatingVoltage())));
		identity.setOutputRatingVoltage(
		String.valueOf(Float.parseFloat(datas[0].substring(1 ))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		datas = excuteCommand("QBV", true).split(" ");
		// Battery counts come from QBV fields 1 and 2; fields 0, 3 and 4 are read in
		// queryWorkInfo.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		try
		{
			
			String qvfw = excuteCommand("QVFW", true);
			// The firmware text is everything after the first ':'; with no ':' the indexOf result
			// of -1 plus 1 keeps the whole reply.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		}
		catch (Exception e)
		{
			// The finally block runs before this return, so a failed QVFW query still sets the
			// firmware version to "".
			return;
		}
		finally
		{
			identity.setFwVersion(value);
		}
	}

	
	/**
	 * Any exception in the steps below is logged and the partly updated workInfo is still
	 * returned; setFirst(false) is reached only when a whole poll succeeds, so first-poll events
	 * are put again until one poll completes.
	 */
	public WorkInfo queryWorkInfo( )
	{
		try
		{
			// These three queries run before the status read, so a failure in any of them skips
			// the rest of the poll.
			queryCapability();
			queryBypass();
			queryHighEfficiencyVoltage();
			workInfo.setPtid("P01");
			workInfo.setCurrentTime(new Date());

			workInfo.setDeviceId( this.getDeviceId());

			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			

			// Status character 2 equal to '1' passes false as the first argument; character 3
			// equal to '1' passes true as the second.
			this.shutdownOnlowBattery( status.charAt(2) != '1',status.charAt(3) == '1');
				
			// A '1' at status character 9 sets buzzerCtrl to false; any other value sets it to
			// true.
			if (status.charAt(9) == '1')
			{
				this.workInfo.setBuzzerCtrl(false);
			}
			else
			{
				this.workInfo.setBuzzerCtrl(true);
			}

			// On the first poll the current state is only recorded with putEvent. Later polls
			// remove the opposite code and handle the current one, so each pair such as 1001/1002
			// has one active code.
			if (workInfo.isFirst())
			{
				if (status.charAt(2) == '1')
				{
					EventsHandler.putEvent(this.getDeviceName(), "1001");
				}
				else
				{
					EventsHandler.putEvent(this.getDeviceName(), "1002");
				}
			}
			else
			{
				if (status.charAt(2) == '1')
				{
					EventsHandler.removeEvent(this.getDeviceName(), "1002");
					EventsHandler.handleEvent(this.getDeviceName(), "1001",
									"P01", this.getDeviceId(), true);
				}
				else
				{
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
					EventsHandler.handleEvent(this.getDeviceName(), "1002",
									"P01",this.getDeviceId(), true);
				}
			}

			// A '1' at character 5 triggers a QFS read; a reply of exactly "(OK" leaves the fault
			// kind unchanged, and any other reply reports its first token without the leading
			// character.
			if (status.charAt(5) == '1')
			{
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK"))
				{
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(),
									"P01", this.getDeviceId());
					this.workInfo.setFaultKind(faultKind);
				}
			}
			else
			{
				FaultHandler.removeFaultEvent(this.getDeviceName());
				this.workInfo.setFaultKind(null);
			}

			// The end event fires only when character 7 goes from '1' on the previous poll to '0'
			// now; the stored value is updated right after, so it fires once per change.
			if (this.lastSelfTestProgress == '1'
							&& status.charAt(7) == '0')
			{
				// 自检结束，直接触发事件
				BatteryTestEndHandler.endEvent(this.getDeviceName(), "P01",
								status);
			}

			lastSelfTestProgress = status.charAt(7);

			this.workInfo.setMorphological(this.queryMorphological(status));

			this.workInfo.setBypassActive(status.charAt(4) == '1');
			if (workInfo.isFirst())
			{
				if (workInfo.isBypassActive())
				{
					EventsHandler.putEvent(this.getDeviceName(), "2001");
				}
				else
				{
					EventsHandler.putEvent(this.getDeviceName(), "2002");
				}
			}
			else
			{
				if (workInfo.isBypassActive())
				{
					EventsHandler.removeEvent(this.getDeviceName(), "2002");
					EventsHandler.handleEvent(this.getDeviceName(), "2001",
									"P01", this.getDeviceId(), true);
				}
				else
				{
					EventsHandler.removeEvent(this.getDeviceName(), "2001");
					EventsHandler.handleEvent(this.getDeviceName(), "2002",
									"P01", this.getDeviceId(), true);
				}

			}

			// These readings come from fixed positions of the same QGS reply, so it needs at least
			// 11 fields, or the exception ends the poll here.
			this.workInfo.setInputVoltage(datas[0].substring(1 ));
			this.workInfo.setInputFrequency(datas[1]);
			this.workInfo.setOutputVoltage(datas[2]);
			this.workInfo.setOutputFrequency(datas[3]);
			this.workInfo.setOutputCurrent(datas[4]);
			this.workInfo.setOutputLoadPercent(datas[5]);
			
			//温度
			this.workInfo.setTemperature(datas[10]);
			// A reply that matches none of the listed values leaves the work mode and isBatMod as
			// they were.
			returnData = excuteCommand("QMOD", true);
			// QMOD 查询结果,主要工作模式
			if (returnData.equals("(P"))
			{
				this.workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			}
			else if (returnData.equals("(S"))
			{
				this.workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			}
			else if (returnData.equals("(Y"))
			{
				this.workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			}
			else if (returnData.equals("(L"))
			{
				this.workInfo.setWorkMode("Line mode");
				isBatMod = false;
			}
			else if (returnData.equals("(B"))
			{
				this.workInfo.setWorkMode("Battery mode");
				//切换到电池模式时触发
				if(!isBatMod){
					this.shutdownOnBatteryMode();
				}
				isBatMod = true;
			}
			else if (returnData.equals("(T"))
			{
				this.workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			}
			else if (returnData.equals("(F"))
			{
				this.workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			}
			else if (returnData.equals("(E"))
			{
				this.workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			}
			else if (returnData.equals("(C"))
			{
				this.workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			}
			else if (returnData.equals("(D"))
			{
				this.workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			String warnStatus = excuteCommand("QWS", true);
			String warnStr = warnStatus.substring(1);
			// The warning flags are applied before the battery branch, so the warning events
			// update even when the charger flag skips the QBV read.
			this.setWarningStatus(warnStr);
			// With warning flag 0 set, the battery values are zeroed and QBV is not queried, so
			// the battery capacity latch below is not updated on this poll.
			if (warnStr.charAt(0) == '1')
			{// 充电器失败
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			}
			else
			{
				returnData = excuteCommand("QBV", true);
				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);
				Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
				int batCapacity = shutdown.getBatCapacity();
				// For example, with a configured threshold of 20 and a reported capacity of 18 in
				// battery mode, the first such poll sets isBatCap, and it calls
				// shutdownOnBatteryCapacity only for two Customized values. Later polls do nothing
				// until the mode changes or the capacity rises above 20, which clears the latch.
				if("Battery mode".equals(this.workInfo.getWorkMode()) && batteryCapacity <= batCapacity){
					if(!isBatCap ){
						if("InfoPower".equals(MyConstants.Customized) || "NetGuard".equals(MyConstants.Customized)){//InfoPower、NetGuard电量低于设置值时，直接执行关机
							this.shutdownOnBatteryCapacity();
						}
						isBatCap = true;
					}
				}else{
					isBatCap = false;
				}
				this.workInfo.setBatteryCapacity(batteryCapacity);
				this.workInfo.setBatteryVoltage(datas[0].substring(1 ));
				this.workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				this.workInfo.setGroupNum(datas[2]);
			}

			// 查询输出插座1的状态,0关闭
			String os1Status = excuteCommand("QSK1", true);
			// Only the exact replies "(1" and "(0" change events or the outlet flag; any other
			// reply leaves both as they were.
			if (workInfo.isFirst())
			{
				if (os1Status.equals("(1"))
				{
					EventsHandler.putEvent(this.getDeviceName(), "3001");
					workInfo.setEnableOutlet1(true);
				}
				else if (os1Status.equals("(0"))
				{
					EventsHandler.putEvent(this.getDeviceName(), "3002");
					workInfo.setEnableOutlet1(false);
				}
			}
			else
			{
				if (os1Status.equals("(1"))
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3002");
					EventsHandler.handleEvent(this.getDeviceName(), "3001",
									"P01",this.getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				}
				else if (os1Status.equals("(0"))
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3001");
					EventsHandler.handleEvent(this.getDeviceName(), "3002",
									"P01", this.getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}

			}

			workInfo.setFirst(false);
			workInfo.setClear(false);
		}
		catch (Exception e)
		{
			// Parse errors and command failures both end up here, so a poll can leave some fields
			// updated and others from the previous poll.
			logger.error(getDeviceName() + " 查询工作状态失败", e);
		}

		return workInfo;
	}
	

	/**
	 * Warnings are cleared first and then rebuilt from the flag string; flag indexes 0 to 55 are
	 * read, so a shorter string throws StringIndexOutOfBoundsException out to queryWorkInfo after
	 * the earlier flags have been applied.
	 */
	private void setWarningStatus(String warnStatus)
	{
		this.workInfo.clearWarning();
		// warnStatus.charAt(0) warnStr.charAt(0) =='1' 充电器失败
		this.refreshWarningStatus(warnStatus, 0, "4004");
		// warnStatus.charAt(1) warnStr.charAt(1) =='1' 电池电压过低
		this.refreshWarningStatus(warnStatus, 1, "1003");
		// warnStatus.charAt(2) warnStr.charAt(2) =='1' 电池电压过高
		this.refreshWarningStatus(warnStatus, 2, "1004");
		// warnStatus.charAt(3) warnStr.charAt(3) =='1' 没有连接电池
		this.refreshWarningStatus(warnStatus, 3, "1005");

		// warnStatus.charAt(4) warnStr.charAt(4) =='1' 输入电压高于旁路对应的电压
		this.refreshWarningStatus(warnStatus, 4, "2003");
		// warnStatus.charAt(5) warnStr.charAt(5) =='1' 输入电压低于旁路对应的电压
		this.refreshWarningStatus(warnStatus, 5, "2004");
		// warnStatus.charAt(6) warnStr.charAt(6) =='1' 输出功率过载
		this.refreshWarningStatus(warnStatus, 6, "4006");
		// warnStatus.charAt(7) warnStr.charAt(7) =='1' 输出短路
		this.refreshWarningStatus(warnStatus, 7, "4001");
		// warnStatus.charAt(8) warnStr.charAt(8) =='1' 发电机服务
		this.refreshWarningStatus(warnStatus, 8, "5002");
		// warnStatus.charAt(9) warnStr.charAt(9) =='1' 电池未连接到充电器
		this.refreshWarningStatus(warnStatus, 9, "3005");
		// warnStatus.charAt(10) warnStr.charAt(10) =='1' 30路输入电压或频率超出范围
		this.refreshWarningStatus(warnStatus, 10, "3006");
		// warnStatus.charAt(11) warnStr.charAt(11) =='1' 输入冲突，良环电压或频率
		this.refreshWarningStatus(warnStatus, 11, "3007");
		// warnStatus.charAt(12) warnStr.charAt(12) =='1' VBUS过压
		this.refreshWarningStatus(warnStatus, 12, "3008");
		// warnStatus.charAt(13) warnStr.charAt(13) =='1'
		// VBUS低于电池直流母线的电压
		this.refreshWarningStatus(warnStatus, 13, "3010");
		// warnStatus.charAt(14) warnStr.charAt(14) =='1' 电池逆变/充电故
		this.refreshWarningStatus(warnStatus, 14, "3011");
		// warnStatus.charAt(15) warnStr.charAt(15) =='1' 过温
		this.refreshWarningStatus(warnStatus, 15, "3012");
		// warnStatus.charAt(16) warnStr.charAt(16) =='1' 风扇锁定
		this.refreshWarningStatus(warnStatus, 16, "3013");
		// warnStatus.charAt(17) warnStr.charAt(17) =='1' PFC被禁止
		this.refreshWarningStatus(warnStatus, 17, "3014");
		// warnStatus.charAt(18) warnStr.charAt(18) =='1' 逆变被禁止
		this.refreshWarningStatus(warnStatus, 18, "3015");
		// warnStatus.charAt(19) warnStr.charAt(19) =='1' 逆变短路
		this.refreshWarningStatus(warnStatus, 19, "3016");
		// warnStatus.charAt(20) warnStr.charAt(20) =='1' PFC充电失败
		this.refreshWarningStatus(warnStatus, 20, "3017");
		// warnStatus.charAt(21) warnStr.charAt(21) =='1' 直流母线不平衡
		this.refreshWarningStatus(warnStatus, 21, "3018");
		// warnStatus.charAt(22) warnStr.charAt(22) =='1' 输出电压过低
		this.refreshWarningStatus(warnStatus, 22, "3019");
		// warnStatus.charAt(23) warnStr.charAt(23) =='1' 输出电压过高
		this.refreshWarningStatus(warnStatus, 23, "3020");
		// warnStatus.charAt(24) warnStr.charAt(24) =='1' PFC风扇故障
		this.refreshWarningStatus(warnStatus, 24, "8001");
		// warnStatus.charAt(25) warnStr.charAt(25) =='1' 逆变风扇故障
		this.refreshWarningStatus(warnStatus, 25, "8002");
		// warnStatus.charAt(26) warnStr.charAt(26) =='1' PFC温度传感器故障
		this.refreshWarningStatus(warnStatus, 26, "8003");
		// warnStatus.charAt(27) warnStr.charAt(27) =='1' 逆变温度传感器故障
		this.refreshWarningStatus(warnStatus, 27, "8004");
		// warnStatus.charAt(28) warnStr.charAt(28) =='1' 电站
		this.refreshWarningStatus(warnStatus, 28, "8005");
		// warnStatus.charAt(29) warnStr.charAt(29) =='1' 输入电压采样故障
		this.refreshWarningStatus(warnStatus, 29, "8006");
		// warnStatus.charAt(30) warnStr.charAt(30) =='1' 输出电压采样故障
		this.refreshWarningStatus(warnStatus, 30, "8007");
		// warnStatus.charAt(31) warnStr.charAt(31) =='1' 输出电流采样故障
		this.refreshWarningStatus(warnStatus, 31, "8008");
		// warnStatus.charAt(32) warnStr.charAt(32) =='1' 电池放电电流采样故障
		this.refreshWarningStatus(warnStatus, 32, "8009");
		// warnStatus.charAt(33) warnStr.charAt(33) =='1' 电池充电电流采样故障
		this.refreshWarningStatus(warnStatus, 33, "8010");
		// warnStatus.charAt(34) warnStr.charAt(34) =='1' 旁路交流电压采样故障
		this.refreshWarningStatus(warnStatus, 34, "8011");
		// warnStatus.charAt(35) warnStr.charAt(35) =='1' PV1电流采样故障
		this.refreshWarningStatus(warnStatus, 35, "8012");
		// warnStatus.charAt(36) warnStr.charAt(36) =='1' PV2电流采样故障
		this.refreshWarningStatus(warnStatus, 36, "8013");
		// warnStatus.charAt(37) warnStr.charAt(37) =='1' PV1电压过高故障
		this.refreshWarningStatus(warnStatus, 37, "8014");
		// warnStatus.charAt(38) warnStr.charAt(38) =='1' PV2电压过高故障
		this.refreshWarningStatus(warnStatus, 38, "8015");
		// warnStatus.charAt(39) warnStr.charAt(39) =='1' 直流分量过高故障
		this.refreshWarningStatus(warnStatus, 39, "8016");
		// warnStatus.charAt(40) warnStr.charAt(40) =='1' PFC软启动故障
		this.refreshWarningStatus(warnStatus, 40, "8017");
		// warnStatus.charAt(41) warnStr.charAt(41) =='1' 逆变器软起动故障
		this.refreshWarningStatus(warnStatus, 41, "8018");
		// warnStatus.charAt(42) warnStr.charAt(42) =='1' 旁路接触器故障
		this.refreshWarningStatus(warnStatus, 42, "8019");
		// warnStatus.charAt(43) warnStr.charAt(43) =='1' 电池供电接触器故障
		this.refreshWarningStatus(warnStatus, 43, "8020");
		// warnStatus.charAt(44) warnStr.charAt(44) =='1' 输入接触器故障
		this.refreshWarningStatus(warnStatus, 44, "8021");
		// warnStatus.charAt(45) warnStr.charAt(45) =='1' 输出接触器故障
		this.refreshWarningStatus(warnStatus, 45, "8022");
		// warnStatus.charAt(46) warnStr.charAt(46) =='1' 逆变器接触器故障
		this.refreshWarningStatus(warnStatus, 46, "8023");
		// warnStatus.charAt(47) warnStr.charAt(47) =='1' 发电机过流故障故障
		this.refreshWarningStatus(warnStatus, 47, "8024");
		// warnStatus.charAt(48) warnStr.charAt(48) =='1' 输入过流故障故障
		this.refreshWarningStatus(warnStatus, 48, "8025");
		// warnStatus.charAt(49) warnStr.charAt(49) =='1' 输出过流故障故障
		this.refreshWarningStatus(warnStatus, 49, "8026");
		// warnStatus.charAt(50) warnStr.charAt(50) =='1' 逆变过流故障故障
		this.refreshWarningStatus(warnStatus, 50, "8032");
		// warnStatus.charAt(51) warnStr.charAt(51) =='1' 电池放电过流故障故障
		this.refreshWarningStatus(warnStatus, 51, "8033");
		// warnStatus.charAt(52) warnStr.charAt(52) =='1' 电池充电过流故障故障
		this.refreshWarningStatus(warnStatus, 52, "8034");
		// warnStatus.charAt(53) warnStr.charAt(53) =='1' 直流看门狗错误
		this.refreshWarningStatus(warnStatus, 53, "8035");
		// warnStatus.charAt(54) warnStr.charAt(54) =='1' 逆变器瞬时过流, 54-48
		// PFC侧过流
		this.refreshWarningStatus(warnStatus, 54, "3048");
		// warnStatus.charAt(55) warnStr.charAt(55) =='1' 逆变器瞬时过流, 55-49
		// 逆变侧过流
		this.refreshWarningStatus(warnStatus, 55, "3049");
	}

	/**
	 * A '1' raises the event and adds a warning id made of "a" plus the index (index 7 gives
	 * "a7"); any other character removes the event.
	 */
	private final void refreshWarningStatus(String warnStatus, int index,
					String eventCode)
	{
		if (warnStatus.charAt(index) == '1')
		{
			EventsHandler.handleEvent(this.getDeviceName(), eventCode,
							"P01", this.getDeviceId(),true);
			workInfo.addWarning("a" + String.valueOf(index));
		}
		else
		{
			EventsHandler.removeEvent(this.getDeviceName(), eventCode);
		}
	}

	/**
	 * 发送10秒钟电池测试指令
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException
	{
		// A bare "T" with no time field, unlike the "T" plus two characters sent by
		// munitesBatteryTestCtrl.
		return this.excuteCommand("T",true);
	}

	public void queryBypass() throws IOException
	{
		// The high and low bypass voltages are integers; the first has its leading character
		// dropped before parsing.
		String[] values = this.excuteCommand("QBYV", true).split(" ");

		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1 )));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
		// 查询频率
		values = this.excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float
						.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		// For one Customized value the first 17 characters of the QMD reply are dropped before
		// splitting, as queryUpsInfo also does; otherwise the whole reply is split, so field 4
		// refers to different positions in the two cases.
		if(MyConstants.Customized.equals("Lacerda")){
			values = this.excuteCommand("QMD", true).substring(17).split(" ");
		}else{
			values = this.excuteCommand("QMD", true).split(" ");
		}
		// The field is parsed as a float and truncated; 230.0 gives 230, which selects the 170–220
		// low and 230–264 high limits, while values below 200 select the 85–115 and 120–140
		// limits.
		int nVol = (int) Float.parseFloat(values[4]);
		if (nVol >= 200)
		{
			bypass.setMinBypassLowVoltage(170);
			bypass.setMaxBypassLowVoltage(220);
			bypass.setMinBypassHighVoltage(230);
			bypass.setMaxBypassHighVoltage(264);
		}
		else
		{
			bypass.setMinBypassLowVoltage(85);
			bypass.setMaxBypassLowVoltage(115);
			bypass.setMinBypassHighVoltage(120);
			bypass.setMaxBypassHighVoltage(140);
		}

		values = this.excuteCommand("QRI", true).split(" ");
		// Only the exact strings "60.0" and "50.0" set the frequency limits; any other rated
		// frequency leaves the earlier limits in place.
		if (values[3].equals("60.0"))
		{
			bypass.setMinBypassLowFrequency(50);
			bypass.setMaxBypassLowFrequency(59);
			bypass.setMinBypassHighFrequency(61);
			bypass.setMaxBypassHighFrequency(70);
		}
		else if (values[3].equals("50.0"))
		{
			bypass.setMinBypassLowFrequency(40);
			bypass.setMaxBypassLowFrequency(49);
			bypass.setMinBypassHighFrequency(51);
			bypass.setMaxBypassHighFrequency(60);
		}
	}

	public void queryHighEfficiencyVoltage() throws IOException
	{
		String[] values = this.excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1 )));
		voltage.setHel(Integer.parseInt(values[1]));
		values = this.excuteCommand("QRI", true).split(" ");
		// The limits are offsets from the rated output voltage: 230 gives a low range of 206–223
		// and a high range of 237–254, and 120 gives 108–117 and 123–132.
		int nVol = (int) Float.parseFloat(values[0].substring(1 ));
		if (nVol >= 200)
		{
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 7);
			voltage.setMinHeh(nVol + 7);
			voltage.setMaxHeh(nVol + 24);
		}
		else
		{
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 3);
			voltage.setMinHeh(nVol + 3);
			voltage.setMaxHeh(nVol + 12);
		}

	}

	public void testOperation() throws IOException
	{
		// Sends the same command as deepBatteryTestCtrl but discards the reply.
		this.excuteCommand("TL", true);
	}
	/**
	 * 查询电池测试时间
	 */
	@Override
	public String queryQBT() throws IOException {
		// Sends no command and returns null to callers.
		return null;
	}
	/**
	 * 查询电池测试计数
	 */
	@Override
	public String queryQGR() throws IOException {
		// Sends no command and returns null to callers.
		return null;
	}
	/**
	 * 设置电池测试时间
	 */
	@Override
	public boolean setPBT(String value) throws IOException {
		// Sends no command and always reports false.
		return false;
	}
	/**
	 * 设置电池测试计数
	 */
	@Override
	public boolean setPGR(String value) throws IOException {
		// Sends no command and always reports false.
		return false;
	}
	public boolean isSupportBatNum()
	{
		// Returns the inherited flag as last stored by setSupportBatNum; this class does not set
		// it during polling.
		return this.supportBatNum;
	}
	@Override
	public void setSupportBatNum(boolean supportBatNum)
	{
		this.supportBatNum = supportBatNum;
	}
}
