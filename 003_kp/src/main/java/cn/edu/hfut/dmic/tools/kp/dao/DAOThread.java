package cn.edu.hfut.dmic.tools.kp.dao;

import java.sql.Connection;

public abstract class DAOThread implements Runnable{
    
    public boolean isCancelled = false;
    public int threadID;
    public int start = 0;
    public int end = 0;
    
    public Connection conn;
    public Connection connweb;
    
    public void init(int threadID, Connection conn, Connection connweb){
        this.threadID = threadID;
        this.conn = conn;
        this.connweb = connweb;
    }
        
    @Override
    public abstract void run();
    
    public void cancel(){
        isCancelled = true;
    }
}
