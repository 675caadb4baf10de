package com.demo.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Wraps the driver named inside the URL and returns an MSConnection around the connection that
 * driver opens.
 */
public class MSDriver implements Driver {
	static Logger LOG = Logger.getLogger(MSDriver.class);
	Driver driver;
	HashMap<String,String> driverInfo = new HashMap<String,String>();
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		MSConnection msconn = new MSConnection();
		// URLs take the form jdbc:demo:<driver class>:<target url>. Any other URL belongs to
		// another driver, so this one returns null.
		if(url.startsWith("jdbc:demo:")){
			try {                                                               
				String msurl = url.replace("jdbc:demo:", "");
				String msdriverclass = msurl.split(":")[0];
				// The target URL is everything after the first colon. For example,
				// "jdbc:demo:org.h2.Driver:jdbc:h2:mem:x" gives class org.h2.Driver and URL
				// jdbc:h2:mem:x.
				String msconnurl = msurl.substring(msurl.indexOf(":")+1,msurl.length());
				ClassLoader clzLoader = (ClassLoader)Class.forName("quararix.repository.DAOModule").getDeclaredField("classLoader").get(null);
				// A null class loader in the static classLoader field falls back to Class.forName.
				Class<? extends Object> clazz = clzLoader==null?Class.forName(msdriverclass):clzLoader.loadClass(msdriverclass);
				driver = (Driver)clazz.newInstance();
				Connection conn = driver.connect(msconnurl, info);
				msconn.setConn(conn);
				driverInfo = new HashMap<String,String>();
				driverInfo.put("Driver", msdriverclass);
				driverInfo.put("url", msconnurl);
				driverInfo.put("user", info.getProperty("user"));
				driverInfo.put("password", info.getProperty("password"));
				msconn.setDriverInfo(driverInfo);
			} catch (Exception e){
				// Failures are logged and thrown to the caller.
				LOG.error("初始化数据库连接" + e.getMessage(), e);
				throw e instanceof SQLException?(SQLException)e:new SQLException("初始化数据库连接" + e.getMessage(), e);
			}
		}else{
			return null;
		}
		return msconn;
	}

	/**
	 * acceptsURL answers for the URLs that connect takes. The other methods delegate to the driver
	 * loaded by the latest connect call, and answer for this driver itself before the first one.
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return url.startsWith("jdbc:demo:");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return driver==null?new DriverPropertyInfo[0]:driver.getPropertyInfo(url, info);
	}

	@Override
	public int getMajorVersion() {
		return driver==null?1:driver.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return driver==null?0:driver.getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		return driver!=null&&driver.jdbcCompliant();
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		if(driver==null){
			throw new SQLFeatureNotSupportedException();
		}
		return driver.getParentLogger();
	}

}
