/*
 * Stand-in for the server's DAO module, the host that loads the JDBC driver by class name. The
 * server can't be had here; main does the host's part as an example.
 */
package quararix.repository;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class DAOModule {
    /** The class loader that drivers are loaded with; null means Class.forName. */
    public static ClassLoader classLoader;

    /**
     * Arguments: URL, user, password, SQL, then one value for each '?' (a whole number, a date as
     * yyyy-mm-dd, or a string).
     */
    public static void main(String[] args) throws Exception {
        Driver driver = (Driver) Class.forName("com.demo.jdbc.MSDriver").getDeclaredConstructor().newInstance();
        Properties info = new Properties();
        info.setProperty("user", args[1]);
        info.setProperty("password", args[2]);
        try (Connection conn = driver.connect(args[0], info); PreparedStatement ps = conn.prepareStatement(args[3])) {
            for (int i = 4; i < args.length; i++) {
                if (args[i].matches("-?\\d+")) {
                    ps.setLong(i - 3, Long.parseLong(args[i]));
                } else if (args[i].matches("\\d{4}-\\d{2}-\\d{2}")) {
                    ps.setDate(i - 3, Date.valueOf(args[i]));
                } else {
                    ps.setString(i - 3, args[i]);
                }
            }
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int c = 1; c <= columns; c++) {
                        row.append(c > 1 ? " | " : "").append(rs.getString(c));
                    }
                    System.out.println(row);
                }
            } else {
                System.out.println(ps.getUpdateCount() + " row(s) updated");
            }
            System.out.println("ran: " + ps);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }
}
