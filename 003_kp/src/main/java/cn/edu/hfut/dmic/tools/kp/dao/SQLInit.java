/*
 * Keeps one shared JDBC connection to each of two MySQL databases: the source (connect, built from
 * the src settings) and the destination (webconnect, built from the des settings). The setters
 * store host, port, database name and credentials. These are used on the next createConnect or
 * createWebConnect call, which closes the connection it handed out before and opens a new one.
 * Failures show an alert and come back as null or false.
 */
package cn.edu.hfut.dmic.tools.kp.dao;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLInit{

    /**
     * Each field is the only connection its create method hands out, and the next create call
     * closes it. Code must therefore finish with a connection before any other code asks for a new
     * one on the same database.
     */
    private static Connection webconnect = null;
    private static Connection connect = null;
    //数据库连接地址
    private static String huinong = "jdbc:mysql://@IP:@PORT/@DB?useUnicode=true&characterEncoding=utf-8";
    /**
     * Overwritten, like huinong above, with the address built on each create call, so the getters
     * return the last URL used to connect.
     */
    private static String huinongWeb = "jdbc:mysql://@IP:@PORT/@DB?useUnicode=true&characterEncoding=utf-8";

    /**
     * Loads the MySQL JDBC driver class so DriverManager can find it; a missing class only shows
     * an alert and prints the trace, and nothing is thrown to the caller.
     */
    public static void InitSQL() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        }
        catch (Exception e) {
            alertDialog.showAlertDialog("数据库驱动连接失败！");
            e.printStackTrace();
        }
    }

    public static String getHuinongWeb() {
        return huinongWeb;
    }

    public static String getHuinong() {
        return huinong;
    }

    public static String getDesPassword() {
        return desPassword;
    }

    /**
     * This and the other setters only change the stored settings; a connection already open keeps
     * its old ones until the next create call.
     */
    public static void setDesPassword(String desPassword) {
        SQLInit.desPassword = desPassword;
    }

    public static String getSrcIP() {
        return srcIP;
    }

    public static void setSrcIP(String srcIP) {
        SQLInit.srcIP = srcIP;
    }

    public static String getSrcPort() {
        return srcPort;
    }

    public static void setSrcPort(String srcPort) {
        SQLInit.srcPort = srcPort;
    }

    public static String getSrcDB() {
        return srcDB;
    }

    public static void setSrcDB(String srcDB) {
        SQLInit.srcDB = srcDB;
    }

    public static String getSrcUserName() {
        return srcUserName;
    }

    public static void setSrcUserName(String srcUserName) {
        SQLInit.srcUserName = srcUserName;
    }

    public static String getSrcPassword() {
        return srcPassword;
    }

    public static void setSrcPassword(String srcPassword) {
        SQLInit.srcPassword = srcPassword;
    }

    public static String getDesIP() {
        return desIP;
    }

    public static void setDesIP(String desIP) {
        SQLInit.desIP = desIP;
    }

    public static String getDesPort() {
        return desPort;
    }

    public static void setDesPort(String desPort) {
        SQLInit.desPort = desPort;
    }

    public static String getDesDB() {
        return desDB;
    }

    public static void setDesDB(String desDB) {
        SQLInit.desDB = desDB;
    }

    public static String getDesUserName() {
        return desUserName;
    }

    public static void setDesUserName(String desUserName) {
        SQLInit.desUserName = desUserName;
    }

    public static Connection createConnect() {
        try {
            if (connect != null) {
                connect.close();
            }
            //数据库连接地址
            StringBuilder srcAddress = new StringBuilder();
            srcAddress.append("jdbc:mysql://").append(srcIP).append(":").append(srcPort).append("/").append(srcDB).append("?useUnicode=true&characterEncoding=utf-8");
            huinong = srcAddress.toString();
            connect = DriverManager.getConnection(huinong, srcUserName, srcPassword);
        }
        catch (SQLException e) {
            e.printStackTrace();
            alertDialog.showAlertDialog("原始数据数据库连接失败！");
            return null;
        }

        return connect;
    }

    /**
     * Destination counterpart of createConnect; with the defaults the database part of the URL is
     * huinongweb, and the des user and password are used.
     */
    public static Connection createWebConnect() {
        try {
            if (webconnect != null) {
                webconnect.close();
            }
            //数据库连接地址
            StringBuilder desAddress = new StringBuilder();
            desAddress.append("jdbc:mysql://").append(desIP).append(":").append(desPort).append("/").append(desDB).append("?useUnicode=true&characterEncoding=utf-8");
            huinongWeb = desAddress.toString();
            webconnect = DriverManager.getConnection(huinongWeb, desUserName, desPassword);
        }
        catch (SQLException e) {
            e.printStackTrace();
            alertDialog.showAlertDialog("融合后数据库连接失败！");
            return null;
        }
        return webconnect;
    }

    /**
     * Checks that both databases accept a connection by opening and closing each, then loads
     * region data and category data. It returns false at the first failed step and skips the steps
     * after it.
     */
    public static boolean initConnect() {
        if (SQLInit.createConnect() == null) {
            return false;
        }
        else {
            SQLInit.closeConnect();
        }

        if (createWebConnect() == null) {
            return false;
        }
        else {
            closeWebConnect();
        }
        // 读取行政区域信息
        if (!RegionInfo.Init()) {
            return false;
        }
        // 读取分类信息
        if (!CategoryInfo.Init()) {
            return false;
        }

        return true;
    }

    /**
     * Closes the source connection only when one exists and is still open, so repeated calls are
     * harmless; the field keeps the closed object.
     */
    public static boolean closeConnect() {
        try {
            if (connect != null && connect.isClosed() == false) {
                connect.close();
            }
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
            alertDialog.showAlertDialog("关闭数据库连接失败！");
            return false;
        }
    }

    public static boolean closeWebConnect() {
        try {
            if (webconnect != null && webconnect.isClosed() == false) {
                webconnect.close();
            }
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
            alertDialog.showAlertDialog("关闭数据库连接失败！");
            return false;
        }
    }
    /**
     * The defaults point both databases at MySQL on the local host, port 3306, as user root; only
     * the database name differs.
     */
    private static String srcIP = "127.0.0.1";
    private static String srcPort = "3306";
    private static String srcDB = "huinong";
    private static String srcUserName = "root";
    private static String srcPassword = "";
    private static String desIP = "127.0.0.1";
    private static String desPort = "3306";
    private static String desDB = "huinongweb";
    private static String desUserName = "root";
    private static String desPassword = "";
}
