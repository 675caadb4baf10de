/*
 * Wraps a JDBC PreparedStatement so that SQL is checked by SQLFilterModule before it runs. Each
 * parameter setter forwards to the wrapped statement and also records the value as SQL literal
 * text. getQueryString splices those recorded values into sqlTemplate, and the resulting full
 * statement text is what gets checked. The filter reply either rejects the SQL with an
 * SQLException, approves it, or supplies replacement SQL. For the parameterless execute methods, a
 * replacement means closing the wrapped statement and preparing a fresh one from conn. sqlTemplate
 * must be set before those methods or addBatch run, and driverInfo travels with every filter call.
 */
package com.demo.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class MSPreparedStatement implements PreparedStatement{
	/**
	 * The statement every call is delegated to; execute, executeUpdate and executeQuery without
	 * arguments may swap it for a newly prepared one when the filter supplies replacement SQL.
	 */
	PreparedStatement state;
	@Override
	public String toString() {
		return state.toString();
	}

	/**
	 * Sent unchanged to SQLFilterModule.isSQLFilter on each check; starts as an empty map unless
	 * setDriverInfo supplies another.
	 */
	HashMap<String,String> driverInfo = new HashMap<String,String>();
	/**
	 * Read only when replacement SQL must be prepared; nothing else here uses it.
	 */
	Connection conn = null;
	/**
	 * Literal text of each bound parameter, indexed by the JDBC parameter index, so slot 0 is
	 * never set by a setter and stays null padding.
	 */
	private ArrayList<String> parameterValues;
	/**
	 * The SQL text with ? placeholders that getQueryString fills in; getQueryString throws
	 * NullPointerException if it was never set.
	 */
	private String sqlTemplate;
	
	public void setConn(Connection conn) {

		this.conn = conn;
	}
	
	/**
	 * The wrapped statement is expected to be non-null, since every delegating method dereferences
	 * it directly.
	 */
	public MSPreparedStatement(PreparedStatement state) {
		this.state=state;
		this.parameterValues = new ArrayList<String>();
	}
	
	public String getSqlTemplate() {
		return sqlTemplate;
	}
	public void setSqlTemplate(String sqlTemplate) {
		this.sqlTemplate = sqlTemplate;
	}
	
	/**
	 * Builds the literal for one parameter: strings and JDBC date/time values are quoted, null
	 * becomes the word null, and anything else (numbers, booleans, streams, readers, LOB handles)
	 * is written through its toString.
	 */
	private void saveQueryParamValue(int position, Object obj) {
		String strValue;
		// quotes inside the value are doubled so the inlined literal stays one literal
		if (obj instanceof String || obj instanceof Date || obj instanceof Time || obj instanceof Timestamp)
			strValue = "'" + String.valueOf(obj).replace("'", "''") + "'";
		else if (obj == null)

			strValue = "null";
		else
			strValue = obj.toString();

		// Grows the list with null slots until position is a valid index; for position 3 on an
		// empty list it adds four nulls (sizes 1 to 4), then sets slot 3.
		while (position >= parameterValues.size())
			parameterValues.add(null);

		// A later setter for the same index overwrites the earlier literal, matching how the
		// wrapped statement rebinds.
		parameterValues.set(position, strValue);
	}
	
	/**
	 * Asks the filter about sql and returns the replacement SQL to run, or null when the original
	 * may run unchanged; any rejection is thrown rather than returned.
	 */
	private String filterSQL(String sql) throws SQLException {
		// A null reply is treated as the filter service being unreachable and fails the call.
		JSONObject result = SQLFilterModule.getInstance().isSQLFilter(sql,driverInfo);
		if(result==null){
			throw new SQLException("SQL过滤异常：访问SQL过滤服务器失败");
		}
		// Approval needs the key right to be present and true; a missing key counts as rejection.
		if(result.has("right")&&result.getBoolean("right")){
			if(result.has("sql")){
				String filterSql = result.getString("sql");
				if(filterSql!=null&&filterSql.trim().length()>0){
					return filterSql;
				}
			}
			// Approved but with no usable sql value, including blank text, so the caller keeps its
			// own SQL.
			return null;
		}
		// The exception text uses the reply's msg when present and non-blank, otherwise a fixed
		// message saying the SQL is not allowed.
		StringBuffer sb = new StringBuffer();
		if(result.has("msg")){
			sb.append("SQL过滤异常:");
			String msg = result.getString("msg");
			if(msg!=null&&msg.trim().length()>0){
				sb.append(msg);
			}else{
				sb.append("该SQL查询不合法");
			}
		}else{
			sb.append("该SQL查询不合法");
		}
		throw new SQLException(sb.toString());
	}
	
	/**
	 * Rebuilds the full SQL by replacing each ? in sqlTemplate, left to right, with the recorded
	 * literal for parameter 1, 2 and so on.
	 */
	public String getQueryString() {
		int limit = 0;
		int base = 0;
		int len = sqlTemplate.length();
		StringBuffer t = new StringBuffer(len * 2);
		if (parameterValues != null) {
			// Example: template "select * from t where a=? and b=?", after setInt(1,5) and
			// setString(2,"O'Brien"), yields "select * from t where a=5 and b='O''Brien'".
			for (int i = 1; (limit = sqlTemplate.indexOf(
					'?', limit)) != -1; i++) {
				// A padding slot that was never set appends the text null; a placeholder beyond
				// the recorded list throws IndexOutOfBoundsException.
				t.append(sqlTemplate.substring(base, limit)).append(
						parameterValues.get(i));
				// Moves past the ? just consumed so the next search and the next copied chunk
				// start after it.
				base = ++limit;
			}
			// Copies any text after the last placeholder; if the template ends with ?, base equals
			// len and nothing is added.
			if (base < len) {
				t.append(sqlTemplate.substring(base));
			}
		}
		return t.toString();
	}
	
	/**
	 * Runs the same check as filterSQL inline, then executes either the replacement or the given
	 * sql on the wrapped statement.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
    	JSONObject result = SQLFilterModule.getInstance().isSQLFilter(sql,driverInfo);
		if(result==null){
			throw new SQLException("SQL过滤异常：访问SQL过滤服务器失败");
		}
		if(result.has("right")&&result.getBoolean("right")){
			String filterSql = null;
			if(result.has("sql")){
				filterSql = result.getString("sql");
				if(filterSql!=null&&filterSql.trim().length()>0){
					return state.executeQuery(filterSql);
				}else{
					return state.executeQuery(sql);
				}
			}else{
				return state.executeQuery(sql);
			}
		}else{
			StringBuffer sb = new StringBuffer();
			if(result.has("msg")){
				sb.append("SQL过滤异常:");
				String msg = result.getString("msg");
				if(msg!=null&&msg.trim().length()>0){
					sb.append(msg);
				}else{
					sb.append("该SQL查询不合法");
				}
			}else{
				sb.append("该SQL查询不合法");
			}
			throw new SQLException(sb.toString());
		}
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return state.unwrap(iface);
	}

	/**
	 * Checks the filled-in query text, but what actually runs is the wrapped statement with its
	 * bound parameters unless replacement SQL arrives.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		String sql = getQueryString();
    	JSONObject result = SQLFilterModule.getInstance().isSQLFilter(sql,driverInfo);
		if(result==null){
			throw new SQLException("SQL过滤异常：访问SQL过滤服务器失败");
		}
		if(result.has("right")&&result.getBoolean("right")){
			String filterSql = null;
			if(result.has("sql")){
				filterSql = result.getString("sql");
				if(filterSql!=null&&filterSql.trim().length()>0){
					// The newly prepared statement has no bound parameters, so the replacement SQL
					// runs exactly as returned. It also becomes state for every later call on this
					// wrapper, in place of the original, which is closed; conn must already have
					// been set through setConn.
					state.close();
					state = conn.prepareStatement(filterSql);
					return state.executeQuery();
				}else{
					// Approved without replacement: the wrapped statement runs with the parameters
					// already bound to it.
					return state.executeQuery();
				}
			}else{
				return state.executeQuery();
			}
		}else{
			StringBuffer sb = new StringBuffer();
			if(result.has("msg")){
				sb.append("SQL过滤异常:");
				String msg = result.getString("msg");
				if(msg!=null&&msg.trim().length()>0){
					sb.append(msg);
				}else{
					sb.append("该SQL查询不合法");
				}
			}else{
				sb.append("该SQL查询不合法");
			}
			throw new SQLException(sb.toString());
		}
	}

	/**
	 * Same inline check as executeQuery(String), executed through executeUpdate on the wrapped
	 * statement.
	 */
	@Override
	public int executeUpdate(String sql) throws SQLException {
    	JSONObject result = SQLFilterModule.getInstance().isSQLFilter(sql,driverInfo);
		if(result==null){
			throw new SQLException("SQL过滤异常：访问SQL过滤服务器失败");
		}
		if(result.has("right")&&result.getBoolean("right")){
			String filterSql = null;
			if(result.has("sql")){
				filterSql = result.getString("sql");
				if(filterSql!=null&&filterSql.trim().length()>0){
					return state.executeUpdate(filterSql);
				}else{
					return state.executeUpdate(sql);
				}
			}else{
				return state.executeUpdate(sql);
			}
		}else{
			StringBuffer sb = new StringBuffer();
			if(result.has("msg")){
				sb.append("SQL过滤异常:");
				String msg = result.getString("msg");
				if(msg!=null&&msg.trim().length()>0){
					sb.append(msg);
				}else{
					sb.append("该SQL查询不合法");
				}
			}else{
				sb.append("该SQL查询不合法");
			}
			throw new SQLException(sb.toString());
		}
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return state.isWrapperFor(iface);
	}

	/**
	 * Same check as executeQuery: a replacement closes the wrapped statement and prepares the
	 * replacement from conn with nothing bound, and that new statement stays in use afterwards.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		String filterSql = filterSQL(getQueryString());
		if(filterSql!=null){
			state.close();
			state = conn.prepareStatement(filterSql);
		}
		return state.executeUpdate();
	}

	@Override
	public void close() throws SQLException {
		state.close();
	}

	/**
	 * Null parameters are recorded so getQueryString prints the word null at that placeholder.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		state.setNull(parameterIndex, sqlType);
		saveQueryParamValue(parameterIndex,null);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return state.getMaxFieldSize();
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Booleans are recorded unquoted as true or false.
		state.setBoolean(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		state.setMaxFieldSize(max);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		state.setByte(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		state.setShort(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return state.getMaxRows();
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		state.setInt(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		state.setMaxRows(max);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		state.setLong(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		state.setEscapeProcessing(enable);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		state.setFloat(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return state.getQueryTimeout();
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		state.setDouble(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		state.setQueryTimeout(seconds);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		state.setBigDecimal(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void cancel() throws SQLException {
		state.cancel();
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		state.setString(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return state.getWarnings();
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		state.setBytes(parameterIndex, x);
		// Byte arrays are recorded through toString like other non-string objects.
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void clearWarnings() throws SQLException {
		state.clearWarnings();
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		state.setDate(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		state.setCursorName(name);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		state.setTime(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		state.setTimestamp(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	/**
	 * Same inline check as executeQuery(String), executed through execute on the wrapped
	 * statement.
	 */
	@Override
	public boolean execute(String sql) throws SQLException {
    	JSONObject result = SQLFilterModule.getInstance().isSQLFilter(sql,driverInfo);
		if(result==null){
			throw new SQLException("SQL过滤异常：访问SQL过滤服务器失败");
		}
		if(result.has("right")&&result.getBoolean("right")){
			String filterSql = null;
			if(result.has("sql")){
				filterSql = result.getString("sql");
				if(filterSql!=null&&filterSql.trim().length()>0){
					return state.execute(filterSql);
				}else{
					return state.execute(sql);
				}
			}else{
				return state.execute(sql);
			}
		}else{
			StringBuffer sb = new StringBuffer();
			if(result.has("msg")){
				sb.append("SQL过滤异常:");
				String msg = result.getString("msg");
				if(msg!=null&&msg.trim().length()>0){
					sb.append(msg);
				}else{
					sb.append("该SQL查询不合法");
				}
			}else{
				sb.append("该SQL查询不合法");
			}
			throw new SQLException(sb.toString());
		}
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		state.setAsciiStream(parameterIndex, x, length);
		// Stream parameters are recorded through the stream object's toString; their content is
		// not read here.
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return state.getResultSet();
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		state.setUnicodeStream(parameterIndex, x, length);
		saveQueryParamValue(parameterIndex,x);
		
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return state.getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return state.getMoreResults();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		state.setBinaryStream(parameterIndex, x, length);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		state.setFetchDirection(direction);
	}

	/**
	 * Only the wrapped statement's bindings are cleared; values recorded for getQueryString remain
	 * until overwritten.
	 */
	@Override
	public void clearParameters() throws SQLException {
		state.clearParameters();
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return state.getFetchDirection();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		state.setObject(parameterIndex, x, targetSqlType);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		state.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return state.getFetchSize();
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		state.setObject(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return state.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return state.getResultSetType();
	}

	/**
	 * The given SQL is checked, and the replacement, if any, is queued instead of the original.
	 */
	@Override
	public void addBatch(String sql) throws SQLException {
		String filterSql = filterSQL(sql);
		state.addBatch(filterSql!=null?filterSql:sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		state.clearBatch();
	}

	@Override
	public boolean execute() throws SQLException {
		String filterSql = filterSQL(getQueryString());
		if(filterSql!=null){
			state.close();
			state = conn.prepareStatement(filterSql);
		}
		return state.execute();
	}

	/**
	 * No check here, because each entry was checked when it was added.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		return state.executeBatch();
	}

	/**
	 * Checks the current filled-in query and throws if it is rejected; a replacement SQL from the
	 * reply is ignored and the bound parameters are queued as they are.
	 */
	@Override
	public void addBatch() throws SQLException {
		filterSQL(getQueryString());
		state.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		state.setCharacterStream(parameterIndex, reader, length);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		state.setRef(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return state.getConnection();
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		state.setBlob(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		state.setClob(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return state.getMoreResults(current);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		state.setArray(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return state.getMetaData();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return state.getGeneratedKeys();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		state.setDate(parameterIndex, x, cal);
		saveQueryParamValue(parameterIndex,x);
	}

	/**
	 * The column-key variants of execute and executeUpdate below share this pattern: check through
	 * filterSQL, then run either the replacement or the original with the same extra argument.
	 */
	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.executeUpdate(filterSql!=null?filterSql:sql, autoGeneratedKeys);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		state.setTime(parameterIndex, x, cal);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.executeUpdate(filterSql!=null?filterSql:sql, columnIndexes);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		state.setTimestamp(parameterIndex, x, cal);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		state.setNull(parameterIndex, sqlType, typeName);
		saveQueryParamValue(parameterIndex,null);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.executeUpdate(filterSql!=null?filterSql:sql, columnNames);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.execute(filterSql!=null?filterSql:sql, autoGeneratedKeys);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		state.setURL(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return state.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		state.setRowId(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.execute(filterSql!=null?filterSql:sql, columnIndexes);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		state.setNString(parameterIndex, value);
		saveQueryParamValue(parameterIndex,value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		state.setNCharacterStream(parameterIndex, value, length);
		saveQueryParamValue(parameterIndex,value);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		String filterSql = filterSQL(sql);
		return state.execute(filterSql!=null?filterSql:sql, columnNames);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		state.setNClob(parameterIndex, value);
		saveQueryParamValue(parameterIndex,value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		state.setClob(parameterIndex, reader, length);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return state.getResultSetHoldability();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		state.setBlob(parameterIndex, inputStream, length);
		saveQueryParamValue(parameterIndex,inputStream);
	}

	@Override
	public boolean isClosed() throws SQLException {
		return state.isClosed();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		state.setPoolable(poolable);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		state.setNClob(parameterIndex, reader, length);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return state.isPoolable();
	}
	
	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		state.setSQLXML(parameterIndex, xmlObject);
		saveQueryParamValue(parameterIndex,xmlObject);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		state.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		state.setAsciiStream(parameterIndex, x, length);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		state.setBinaryStream(parameterIndex, x, length);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		state.setCharacterStream(parameterIndex, reader, length);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		state.setAsciiStream(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		state.setBinaryStream(parameterIndex, x);
		saveQueryParamValue(parameterIndex,x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		state.setCharacterStream(parameterIndex,reader);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		state.setNCharacterStream(parameterIndex, value);
		saveQueryParamValue(parameterIndex,value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		state.setClob(parameterIndex, reader);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		state.setBlob(parameterIndex, inputStream);
		saveQueryParamValue(parameterIndex,inputStream);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		state.setNClob(parameterIndex, reader);
		saveQueryParamValue(parameterIndex,reader);
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		state.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return state.isCloseOnCompletion();
	}

	/**
	 * Returns the live map, not a copy, so changes made by a caller affect later filter calls.
	 */
	public HashMap<String,String> getDriverInfo() {
		return driverInfo;
	}

	/**
	 * The map is stored as given; a null map would be passed to the filter on each check.
	 */
	public void setDriverInfo(HashMap<String,String> driverInfo) {
		this.driverInfo = driverInfo;
	}
	
}
