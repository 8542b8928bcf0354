/*
 * Loads config/ups.properties under the working directory into one static Properties object and
 * copies values into config beans by reflection. Each declared field except serialVersionUID maps
 * to the key SimpleClassName.fieldName and is set through a Spring BeanWrapper. The
 * single-argument wrapProperties fills in type-based defaults for missing values, while the
 * updateProperties methods go the other way, writing bean fields back as strings. Modbus settings
 * are parsed from one GlobalConfig string into a map keyed by com port. initProperties or
 * refreshProperties must run first, since every other method here reads the static properties.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.Shutdownconfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class PropertiesUtils {
	/**
	 * Null until initProperties or refreshProperties has run.
	 */
	private static Properties properties;
	/**
	 * Filled in place by wrapProperties, so references handed out earlier see later reloads.
	 */
	public static GlobalConfig globalConfig = new GlobalConfig();
	public static final Logger logger = Logger.getLogger(PropertiesUtils.class);
	private static Shutdownconfigure shutdown = new Shutdownconfigure();
	private static HashMap<String, ModBusConfig> modbusconfigMap = new HashMap<String, ModBusConfig>();

	/** 
	 * initialize the properties
	 */
	public static void initProperties() {
		Locale locale = Locale.getDefault();
		// The default locale is US while the file is loaded and the beans are wrapped, and it is
		// restored in finally even on failure.
		Locale.setDefault(Locale.US);
		String propFile = System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties";
		InputStream in = null;
		
		try {
			// The object is replaced before the file is opened, so a missing file leaves empty
			// properties and the beans unfilled.
			properties = new Properties();
			in = new FileInputStream(propFile);
			properties.load(in);
			wrapProperties(globalConfig);
			wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (in != null) {
					in.close();
				}
				Locale.setDefault(locale);
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Reads the configuration data to the object
	 * @param obj
	 */
	@SuppressWarnings("unused")
	public static void wrapProperties(Object obj) {
		// Only fields declared on the object's own class are used; each needs a bean setter, or
		// setPropertyValue throws.
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapper configWrapper = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if(fieldName.equals("serialVersionUID"))
				continue;
			// Example: field language on GlobalConfig reads key "GlobalConfig.language".
			String key = className + "." + fieldName;
			// Only the primitive boolean matches here; a Boolean field falls through to the string
			// branch.
			if (fields[i].getType().getSimpleName().equals("boolean")){
				String str = "false";
				try {
					str = properties.getProperty(key).trim();
				} catch (Exception e) {
					// A missing key makes getProperty return null and trim throw, so the default
					// is "true" only for batModeShutdown and "false" for the others.
					str = "batModeShutdown".equals(fieldName) ? "true" : "false";
				}
				
				configWrapper.setPropertyValue(fieldName,
						Boolean.parseBoolean(str));
			}
			else if (fields[i].getType().getSimpleName().equals("int")){
				String valueStr = "";
				int value = 0;
				try {
					valueStr = properties.getProperty(key);
					value = Integer.parseInt(valueStr);
				} catch (Exception e) {
					// A missing or non-numeric value gives 0, except fields whose name contains
					// reconnectCount (5) or batModeShutdownTime (10).
					if(fields[i].getName().contains("reconnectCount")){
						value = 5;
					} else if(fields[i].getName().contains("batModeShutdownTime")){
						value = 10;
					}
				}
				configWrapper.setPropertyValue(fieldName, value);
			}
			else if (fields[i].getType().getSimpleName().equals("float")){
				String valueStr = properties.getProperty(key);
				// A missing value gives 2.0f; a non-numeric value throws NumberFormatException out
				// of this method, leaving later fields unset.
				float value = valueStr != null ? Float.parseFloat(valueStr) : 2.0f;
				configWrapper.setPropertyValue(fieldName, value);
			}
			else
			{
				String value = properties.getProperty(key);
				// A missing language is derived from the current default locale and saved to the
				// file. Under initProperties that locale is US, giving "en_US"; under
				// setModBusConfigs it is the system locale, such as "fr_FR".
				if("GlobalConfig.language".equals(key) && value == null){
					Locale local = Locale.getDefault();
					value = local.getLanguage() + "_" + local.getCountry();
					try {
						updateProperty(key, value);
					} catch (Exception e) {
						PropertiesUtils.logger.error(e);
						// If saving fails, "en_US" is used instead.
						value = "en_US";
					}
				} else {
					value = value != null?value:"";
				}
				configWrapper.setPropertyValue(fieldName, value);
			}
		}
	}
	
	/**
	 * Parses the Modbus COM port configurations from the global configuration
	 */
	@SuppressWarnings("unused")
	public static void setModBusConfigs() {
						
		// Re-reads globalConfig from the in-memory properties, not from the file.
		wrapProperties(globalConfig);
				
		modbusconfigMap.clear();
		
		String modbusInfo = getGlobalConfig().getModBusComConfig();
		if(modbusInfo == null || "".equals(modbusInfo)){
			return;
		}
		
		
		// Example: "A;B;" yields two entries, since split drops trailing empty strings.
		String[] modbusconfigs = modbusInfo.split(";");
		
		for (int i = 0; i < modbusconfigs.length; i++) {
			String config = modbusconfigs[i];
			ModBusConfig modbusconfig = new ModBusConfig();			
			modbusconfig.parseString(config);
			
			// The first entry seen for a com port wins; later duplicates are ignored.
			if(!modbusconfigMap.containsKey(modbusconfig.getComPort())){
				modbusconfigMap.put(modbusconfig.getComPort(), modbusconfig);
			}					
		}
	}
	
	public static HashMap<String, ModBusConfig> getModBusConfig(){
		return modbusconfigMap;
	}
	
	public static ModBusConfig getModBusConfigbyComPort(String comPort){
		if(getModBusConfig().containsKey(comPort))
		{
			return getModBusConfig().get(comPort);
		}
		
		// An unknown port gets a fresh default object, which is not added to the map.
		return new ModBusConfig();
	}
	
	/** 
	 * update properties to properties file
	 * @param obj
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	public static void updateProperties(Object obj) throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapper configWrapper = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if(fieldName.equals("serialVersionUID"))
				continue;
			String key = className + "." + fieldName;
			// Null field values are written as the text "null".
			properties.setProperty(key, configWrapper.getPropertyValue(fieldName) + "");
		}
		try (FileOutputStream fileOut = new FileOutputStream(System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties")) {
			// The whole file is rewritten with every key in memory, under a comment line holding
			// the current date.
			properties.store(fileOut, "last update time" + new Date().toString());
		}
		Locale.setDefault(locale);
	}
	@SuppressWarnings("unused")
	public static void updateProperty(String key, String value) throws Exception {
		// The value is changed in memory before the write, so it stays changed even if saving
		// fails.
		properties.setProperty(key, value);
		try (FileOutputStream fileOut = new FileOutputStream(System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties")) {
			properties.store(fileOut, "last update time" + new Date().toString());
		}
	}
	
	public static String getProperty(String key){
		return properties.getProperty(key);
	}
	
	
	/** 
	 * refresh properties
	 */
	@SuppressWarnings("unused")
	public static void refreshProperties() {
		String propFile = System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties";
		InputStream in = null;
		try {
			in = new FileInputStream(propFile);
			properties = new Properties();
			properties.load(in);
			wrapProperties(globalConfig);
			wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	public static GlobalConfig getGlobalConfig(){
		return globalConfig;
	}
	public static Shutdownconfigure getShutdownconfigure() {
		return shutdown;
	}

	public static void setShutdownconfigure(Shutdownconfigure shutdown) {
		// Replaces the reference, so later loads fill the new object rather than the old one.
		PropertiesUtils.shutdown = shutdown;
	}

	public static void updateProperties(Object[] objs, Properties properties, File file) throws Exception{
		// All objects are written into the given properties first, then stored to the file once.
		for (Object obj : objs) {
			updateProperties(obj, properties);
		}
		try (FileOutputStream fileOut = new FileOutputStream(file)) {
			properties.store(fileOut, "last update time" + new Date().toString());
		}
	}
	@SuppressWarnings("unused")
	public static void updateProperties(Object obj, Properties properties, File file) throws Exception{
		updateProperties(obj, properties);
		try (FileOutputStream fileOut = new FileOutputStream(file)) {
			properties.store(fileOut, "last update time" + new Date().toString());
		}
	}
	@SuppressWarnings("unused")
	public static void updateProperties(Object obj, Properties properties) {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapper configWrapper = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if(fieldName.equals("serialVersionUID"))
				continue;
			String key = className + "." + fieldName;
			properties.setProperty(key, configWrapper.getPropertyValue(fieldName) + "");
		}
		Locale.setDefault(locale);
	}
	
	public static void wrapProperties(Object obj, Properties properties) {
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapper configWrapper = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if(fieldName.equals("serialVersionUID"))
				continue;
			String key = className + "." + fieldName;
			// Passes the raw string, or null for a missing key, and lets BeanWrapper convert it to
			// the field's type; no defaults are applied here.
			configWrapper.setPropertyValue(fieldName, properties.getProperty(key));
		}
	}
}
