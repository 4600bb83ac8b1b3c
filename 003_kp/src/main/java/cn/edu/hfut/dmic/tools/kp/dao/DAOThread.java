package cn.edu.hfut.dmic.tools.kp.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base for worker threads. Call init before the worker runs. cancel() only raises isCancelled and
 * does not stop anything, so run() has to check the flag itself.
 */
public abstract class DAOThread implements Runnable{
    
    public boolean isCancelled = false;
    public int threadID;
    public int start = 0;
    public int rowCount = 0;
    
    public Connection conn;
    public Connection connweb;
    
    /**
     * Sets the worker's ID and the two connections it works with. These connections belong to the
     * worker, not to SQLInit's shared ones.
     */
    public void init(int threadID, Connection conn, Connection connweb){
        this.threadID = threadID;
        this.conn = conn;
        this.connweb = connweb;
    }
    
    /**
     * The ID of the pending row (status column '0') at offset, in ID order, in a table of the
     * source database; Integer.MAX_VALUE when there is none. The DAOs read it for every slice
     * before any worker runs, so that rows committed by one worker never move another's slice.
     */
    public static int getStartID(String table, String status, int offset) throws SQLException {
        // Table and column names cannot be bound parameters, so they are concatenated into the SQL
        // and only the offset is bound. LIMIT ?,1 skips offset rows, so offset 0 gives the first
        // pending ID.
        PreparedStatement stmt = SQLInit.createConnect().prepareStatement(
                "SELECT ID FROM " + table + " WHERE " + status + "='0' ORDER BY ID LIMIT ?,1");
        stmt.setInt(1, offset);
        ResultSet rs = stmt.executeQuery();
        // An offset past the last pending row gives Integer.MAX_VALUE rather than an exception.
        int id = rs.next() ? rs.getInt(1) : Integer.MAX_VALUE;
        rs.close();
        stmt.close();
        // This closes SQLInit's shared source connection. The next createConnect opens a fresh
        // one.
        SQLInit.closeConnect();
        return id;
    }
        
    /**
     * Undoes the open transaction of a worker's connection and turns autocommit back on, as the
     * connection serves the worker's next task; used when a task fails part way.
     */
    protected static void rollback(Connection c) {
        try {
            c.rollback();
            c.setAutoCommit(true);
        } catch (SQLException ignored) {
        }
    }

    @Override
    public abstract void run();
    
    public void cancel(){
        isCancelled = true;
    }
}
