/*
 * Loads settings from config/viewpower.properties under the working directory into one shared
 * static Properties object and offers typed getters over it. updateProperty changes one key in
 * memory and rewrites the whole file. refreashProperties reloads from the same path. If the first
 * load fails, the getters catch the resulting error and return null, their default, or 0.
 */
package cn.com.sellato.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Config {

    protected static Logger logger = Logger.getLogger(Config.class);

    private static Properties _properties;

    /**
     * Remembered so that updateProperty and refreashProperties use the same file as the first
     * load.
     */
    private static String _pathStr;

    static {
        InputStream in = null;
        Locale locale = Locale.getDefault();
        // The default locale is switched to US only while loading; the finally block puts the
        // previous one back even if loading fails.
        Locale.setDefault(Locale.US);
        try {
            String path = System.getProperty("user.dir") + File.separator + "config" + File.separator
                    + "viewpower.properties";
            _pathStr = path;
            in = new FileInputStream(path);
            _properties = new Properties();
            _properties.load(in);
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                Locale.setDefault(locale);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getString(String key) {
        String value = null;

        try {
            value = _properties.getProperty(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;

    }

    public static String getString(String key, String defValue) {
        String value = null;
        try {
            value = _properties.getProperty(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (value == null) {
            value = defValue;
        }
        return value;

    }

    /**
     * The default is false, except that "showLocalUPS" defaults to true. A stored value counts as
     * true only if it equals "true", ignoring case; any other text gives false.
     */
    public static boolean getBoolean(String key) {
        Boolean value = false;
        if ("showLocalUPS".equals(key)) {
            value = true;
        }

        try {
            value = new Boolean(_properties.getProperty(key, value.toString()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value.booleanValue();

    }

    /**
     * A missing key or non-numeric text makes parseInt throw, which is caught, so 0 is returned
     * and looks the same as a stored "0".
     */
    public static int getInteger(String key) {

        int value = 0;

        try {
            value = Integer.parseInt(_properties.getProperty(key));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

    public static void updateProperty(String key, String value) {
        _properties.setProperty(key, value);
        // store writes every key plus a comment and timestamp header. The file's earlier comments
        // and key order are not kept.
        try (FileOutputStream fileOut = new FileOutputStream(_pathStr)) {
            _properties.store(fileOut, "last update time" + new Date().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void refreashProperties() {
        InputStream in = null;
        try {
            in = new FileInputStream(_pathStr);
            _properties = new Properties();
            _properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        System.out.println(System.getProperty("user.dir"));
        System.out.println(System.getProperty("java.class.path"));
    }
}
