/*
 * Runs the clean_mix stored procedure on the destination database, then clean_process on the
 * source database, and returns false after printing the trace if either call fails.
 */
package cn.edu.hfut.dmic.tools.kp.dao;

import java.sql.Statement;

public class InitDAO {

    public boolean initDB() {
        try {
            String sql = "call clean_mix;";
            Statement stmt = SQLInit.createWebConnect().createStatement();
            stmt.executeUpdate(sql);
            sql = "call clean_process;";
            stmt = SQLInit.createConnect().createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            SQLInit.closeConnect();
            SQLInit.closeWebConnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Both shared connections are closed on failure as well as on success.
            SQLInit.closeConnect();
            SQLInit.closeWebConnect();
            return false;
        }
    }
}
