/*
 * Runs MSDriver against an in-memory H2 database while a StandInServer answers the SQL filter
 * calls. The server starts once per class on a free port. Before each test, the sqlfilter.url
 * property is pointed at that server, and a freshly numbered database with a person table is
 * opened, so tests never share rows. The tests check that connections wrap the named driver, that
 * the filter passes, refuses or replaces statements, that bound values reach the query text, and
 * that an unreachable filter refuses every call it is given.
 */
package com.demo.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import quararix.standin.StandInServer;

public class MSDriverTest {
	private static HttpServer server;
	private static String filterUrl;
	private static int databases;
	private Connection conn;

	@BeforeClass
	public static void startFilterServer() throws Exception {
		// Port 0 lets the system pick a free port, and the URL built below reads the chosen port
		// back from the server's address.
		server = StandInServer.start(0);
		filterUrl = "http://localhost:" + server.getAddress().getPort() + "/quararix/sqlfilter";
	}

	@AfterClass
	public static void stopFilterServer() {
		server.stop(0);
	}

	@Before
	public void connect() throws Exception {
		// The property is set before every test because anUnreachableFilterServerRefusesEverything
		// repoints it, and SQLFilterModule reads it afresh on each call.
		System.setProperty("sqlfilter.url", filterUrl);
		// The jdbc:demo: prefix is followed by the driver class and then the inner URL. The
		// pre-increment yields db1, db2 and so on, one per test, and H2's DB_CLOSE_DELAY=-1 keeps
		// each database alive while no connection holds it.
		conn = connect("jdbc:demo:org.h2.Driver:jdbc:h2:mem:db" + ++databases + ";DB_CLOSE_DELAY=-1");
		conn.prepareStatement("create table person(id int, name varchar(40), born date)").executeUpdate();
	}

	private static Connection connect(String url) throws SQLException {
		return connect(new MSDriver(), url, "sa");
	}

	private static Connection connect(MSDriver driver, String url, String password) throws SQLException {
		Properties info = new Properties();
		info.setProperty("user", "sa");
		info.setProperty("password", password);
		return driver.connect(url, info);
	}

	/**
	 * Passes only on an SQLException with exactly this message. The AssertionError from fail is
	 * not an SQLException, so a call that returns normally fails the test.
	 */
	private static void assertRefused(String message, SqlCall call) {
		try {
			call.run();
			fail("not refused");
		} catch (SQLException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Lets lambdas that throw the checked SQLException be handed to assertRefused, which Runnable
	 * would not allow.
	 */
	interface SqlCall {
		void run() throws SQLException;
	}

	/**
	 * Counts rows by stepping the result set. Because the statement comes from the wrapping
	 * connection, the filter decides which SQL actually runs.
	 */
	private int count(String sql) throws SQLException {
		ResultSet rs = conn.prepareStatement(sql).executeQuery();
		int rows = 0;
		while (rs.next()) {
			rows++;
		}
		return rows;
	}

	@Test
	public void connectWrapsTheNamedDriversConnection() throws Exception {
		MSConnection msconn = (MSConnection) conn;
		assertTrue(msconn.conn.getMetaData().getURL().startsWith("jdbc:h2:mem:db"));
		assertEquals("org.h2.Driver", msconn.driverInfo.get("Driver"));
		assertEquals("sa", msconn.driverInfo.get("user"));
		assertTrue(conn.prepareStatement("select 1") instanceof MSPreparedStatement);
		// A URL without the jdbc:demo: prefix is not this driver's, so connect returns null, as
		// the JDBC Driver contract asks for a foreign URL.
		assertNull(connect("jdbc:h2:mem:other"));
		// An unknown driver class surfaces as an SQLException whose message ends with that class
		// name.
		assertRefused("初始化数据库连接no.such.Driver", () -> connect("jdbc:demo:no.such.Driver:jdbc:h2:mem:other"));
		try {
			// databases still holds this test's number, so this reopens the same database. H2's
			// own error code for the bad password comes through the wrapper unchanged.
			connect(new MSDriver(), "jdbc:demo:org.h2.Driver:jdbc:h2:mem:db" + databases, "wrong");
			fail("wrong password accepted");
		} catch (SQLException e) {
			assertEquals(28000, e.getErrorCode());
		}
	}

	@Test
	public void oneDriverKeepsEachConnectionsOwnInfo() throws Exception {
		MSDriver driver = new MSDriver();
		// The prefixed form is accepted, and the last line shows the bare H2 URL is declined.
		assertTrue(driver.acceptsURL("jdbc:demo:org.h2.Driver:jdbc:h2:mem:first"));
		assertEquals(1, driver.getMajorVersion());
		MSConnection first = (MSConnection) connect(driver, "jdbc:demo:org.h2.Driver:jdbc:h2:mem:first", "sa");
		// Opening a second connection on the same driver must leave the first connection's
		// driverInfo alone; its url entry still holds the first inner URL.
		connect(driver, "jdbc:demo:org.h2.Driver:jdbc:h2:mem:second", "sa");
		assertEquals("jdbc:h2:mem:first", first.driverInfo.get("url"));
		assertFalse(driver.acceptsURL("jdbc:h2:mem:first"));
	}

	@Test
	public void preparedStatementsAreAcceptedRefusedOrReplaced() throws Exception {
		PreparedStatement insert = conn.prepareStatement("insert into person(id, name) values(?, ?)");
		insert.setInt(1, 1);
		// The bound string contains a single quote, and reading it back unchanged shows the value
		// survives the filter round trip.
		insert.setString(2, "O'Neil");
		assertEquals(1, insert.executeUpdate());
		PreparedStatement select = conn.prepareStatement("select name from person where id = ?");
		select.setInt(1, 1);
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals("O'Neil", rs.getString(1));

		// The drop is refused with the filter's message, and the table survives, as the inserts
		// that follow show.
		assertRefused("SQL过滤异常:不允许删除或清空表", () -> conn.prepareStatement("drop table person").execute());

		// system_range(2, 101) adds ids 2 to 101, so with the row above the table holds 101 rows.
		conn.prepareStatement("insert into person(id) select x from system_range(2, 101)").executeUpdate();
		// With a where clause all 101 rows come back, but without one only 100 do, so the SQL that
		// runs is not the text that was written.
		assertEquals(101, count("select * from person where id > 0"));
		assertEquals(100, count("select * from person"));
		MSPreparedStatement all = (MSPreparedStatement) conn.prepareStatement("select * from person");
		// state is the inner statement the wrapper holds. It is closed after execute, so the
		// wrapper ran a different statement in its place.
		PreparedStatement original = all.state;
		assertTrue(all.execute());
		assertTrue(original.isClosed());
	}

	@Test
	public void dateValuesReachTheFilter() throws Exception {
		PreparedStatement insert = conn.prepareStatement("insert into person values(?, ?, ?)");
		insert.setInt(1, 7);
		insert.setString(2, "Ann");
		insert.setDate(3, Date.valueOf("1990-04-01"));
		insert.executeUpdate();
		PreparedStatement select = conn.prepareStatement("select name from person where born = ? and id = ? and name = ?");
		// The Calendar argument is null, yet the date still renders as a quoted yyyy-mm-dd
		// literal.
		select.setDate(1, Date.valueOf("1990-04-01"), null);
		select.setInt(2, 7);
		select.setNString(3, "Ann");
		// getQueryString inlines each bound value: the date and string are quoted, and the int is
		// bare.
		assertEquals("select name from person where born = '1990-04-01' and id = 7 and name = 'Ann'", ((MSPreparedStatement) select).getQueryString());
		assertTrue(select.executeQuery().next());

		PreparedStatement update = conn.prepareStatement("update person set name = ?, born = ? where born < ?");
		// Both setNull forms render as the bare word null. The timestamp renders through
		// Timestamp.toString, hence the trailing .0.
		update.setNull(1, Types.VARCHAR);
		update.setNull(2, Types.DATE, "DATE");
		update.setTimestamp(3, Timestamp.valueOf("2000-01-01 00:00:00"));
		assertEquals("update person set name = null, born = null where born < '2000-01-01 00:00:00.0'", ((MSPreparedStatement) update).getQueryString());
		// Only the row inserted above has a born date before 2000, so exactly one row changes.
		assertEquals(1, update.executeUpdate());
	}

	@Test
	public void anUnreachableFilterServerRefusesEverything() throws Exception {
		PreparedStatement select = conn.prepareStatement("select name from person");
		// The port is changed after prepareStatement has succeeded, so the refusal comes at
		// execution time, because the URL is read on every filter call.
		System.setProperty("sqlfilter.url", "http://localhost:1/quararix/sqlfilter");
		assertRefused("SQL过滤异常：访问SQL过滤服务器失败", () -> select.executeQuery());
		// Plain SQL handed to executeUpdate is sent to the filter as well, and fails the same way.
		assertRefused("SQL过滤异常：访问SQL过滤服务器失败", () -> select.executeUpdate("delete from person where id = 1"));
	}

	@Test
	public void plainSqlAndBatchesAreFiltered() throws Exception {
		PreparedStatement insert = conn.prepareStatement("insert into person(id, name) values(?, ?)");
		// A delete without a where clause gets its own refusal message, distinct from the one for
		// drop and truncate.
		assertRefused("SQL过滤异常:不允许不带条件的删除", () -> insert.executeUpdate("delete from person"));
		assertRefused("SQL过滤异常:不允许删除或清空表", () -> insert.execute("truncate table person", new String[0]));
		// addBatch with SQL text is filtered when it is added, not later when the batch runs.
		assertRefused("SQL过滤异常:不允许删除或清空表", () -> insert.addBatch("drop table person"));
		try {
			insert.executeQuery("select * from person");
			fail("H2 runs no plain SQL on a prepared statement");
		} catch (SQLException e) {
			// the accepted SQL reached the inner statement, and H2 answered for itself
			assertEquals(90130, e.getErrorCode());
		}
		insert.setInt(1, 1);
		insert.setString(2, "a");
		// Each addBatch() records the current parameters, and executeBatch returns one update
		// count per recorded set.
		insert.addBatch();
		insert.setInt(1, 2);
		insert.setString(2, "b");
		insert.addBatch();
		assertArrayEquals(new int[] {1, 1}, insert.executeBatch());
		// Only the two batched rows exist, because the refused drop, truncate and delete never
		// ran.
		assertEquals(2, count("select * from person"));
	}
}
