package cn.com.sellato.utilities;

import cn.com.sellato.configure.SystemEnv;
import cn.com.voltronic.util.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 测试模式下记录每条命令及其返回数据:log/testlog/<yyyy-MM-dd>_<文件编号>.log
 */
public class SaveEvent {

	/**
	 * Synchronized, so lines from different threads do not interleave in the file.
	 */
	public static synchronized void saveData(String data) {
		File dir = new File(System.getProperty("user.dir") + File.separator + "log"
				+ File.separator + "testlog");
		dir.mkdirs();
		// One file per day and file number. Writes append to it.
		File file = new File(dir, DateUtils.getNowDate("yyyy-MM-dd") + "_"
				+ SystemEnv.getFileNumber() + ".log");
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(DateUtils.getFormatTimestamp(new Date()) + " " + data
					+ System.lineSeparator());
		} catch (IOException e) {
			// A failure is printed and the data line is lost.
			e.printStackTrace();
		}
	}
}
