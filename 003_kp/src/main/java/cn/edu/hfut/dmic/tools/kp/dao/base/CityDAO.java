/*
 * Reads and edits cities in the region_city table of the destination database; their districts in
 * region_district follow along on deletes and ID changes. A city is keyed by its province ID
 * together with its city ID. Each method opens the shared destination connection through SQLInit
 * and closes it at the end. Failures show an alert and print a message instead of being thrown to
 * the caller.
 */
package cn.edu.hfut.dmic.tools.kp.dao.base;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.City;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * modify city in database (region info)
 */
public class CityDAO
{

    public CityDAO() {
    }

    /**
     * Pairs each city with its province name through ProID and returns the cities in query order,
     * or null after an alert if the read fails.
     */
    public Vector<City> getAllCities() {
        Vector<City> Cities = new Vector<City>();
        String sql =
                "SELECT region_city.`CityID`,region_city.`CityName`,region_province.`ProName` "
                + "FROM region_province,region_city "
                + "WHERE region_province.`ProID`=region_city.`ProID`;";
        try {
            //连接数据库
            Statement stmt = SQLInit.createWebConnect().createStatement();
            //查询
            ResultSet rs = stmt.executeQuery(sql);
            //读取查询结果
            while (rs.next()) {
                // Each row becomes a City holding the city ID, the city name and the joined
                // province name.
                City city = new City(rs.getString("CityID"), rs.getString("CityName"), rs.getString("ProName"));
                Cities.add(city);

            }
            rs.close();
            stmt.close();
            SQLInit.closeWebConnect();
            return Cities;
        } catch (Exception e) {
            alertDialog.showAlertDialog("城市信息读取失败！");
            System.out.println("read city failed!");
            return null;
        }
    }

    /**
     *
     * @param CityName       新城市名称
     * @param ProID          省份编号
     * @param CityID         城市编号
     */
    public void modifyCityName(String CityName, String ProID, String CityID) {
        // Changes only the name of the row matching both IDs; when none matches, nothing is
        // updated and no alert is shown.
        try {

            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            //update定义
            String sqlString = "";
            //set定义
            sqlString = "UPDATE region_city SET ";
            sqlString += "CityName=?";
            sqlString += " WHERE ProID=? AND CityID=?";

            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, CityName);
            stmt.setString(2, ProID);
            stmt.setString(3, CityID);
            stmt.executeUpdate();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("城市信息修改失败！");
            System.out.println("modify province failed!");
            e.printStackTrace();
        }
    }

    /**
     *
     * @param ProIDOld       原省份编号
     * @param ProIDNew       新省份编号
     * @param CityIDOld      原城市编号
     * @param CityIDNew      新城市编号
     * @param CityNameNew    新城市名称
     */
    public void modifyAll(String ProIDOld, String ProIDNew, String CityIDOld, String CityIDNew, String CityNameNew) {
        try {
            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            // The three statements are one transaction: a failure rolls back the ones before it.
            conn.setAutoCommit(false);

            // Districts are moved to the new city and province IDs before the old city row is
            // replaced, so the city keeps its districts under its new key.
            String sqlString = "UPDATE region_district SET CityID=?,ProID=? WHERE CityID=? AND ProID=?";
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, CityIDNew);
            stmt.setString(2, ProIDNew);
            stmt.setString(3, CityIDOld);
            stmt.setString(4, ProIDOld);
            stmt.executeUpdate();
            stmt.close();
            //删除并插入
            sqlString = "DELETE from region_city "
                    + "WHERE ProID=? AND CityID=?";
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDOld);
            stmt.setString(2, CityIDOld);
            stmt.executeUpdate();
            stmt.close();

            //编辑插入语句
            sqlString = "INSERT INTO region_city VALUES(?,?,?)";
            // Values are bound by position as city ID, name, province ID, so they must follow the
            // table's column order.
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, CityIDNew);
            stmt.setString(2, CityNameNew);
            stmt.setString(3, ProIDNew);
            stmt.executeUpdate();

            stmt.close();
            // Only this commit makes the three statements take effect. The connection is closed
            // right after, so its autocommit setting does not carry over to the next
            // createWebConnect.
            conn.commit();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            // Closing the connection without a commit rolls the transaction back.
            SQLInit.closeWebConnect();
            alertDialog.showAlertDialog("城市信息修改失败！");
            e.printStackTrace();
        }
    }

    /**
     *按ProID和CityID删除该市
     * @param ProID          省份编号
     * @param CityID         城市编号
     */
    public void deleteCity(String ProID, String CityID) {
        // Deletes the city and then its districts as two separately committed statements, so a
        // failure in the second leaves the city gone but its districts in place. Only SQLException
        // is caught, so any other exception reaches the caller.
        try {

            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            String sqlString = "";
            sqlString = "DELETE from region_city ";
            sqlString += " WHERE ProID=? AND CityID=?";
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProID);
            stmt.setString(2, CityID);
            stmt.execute();
            stmt.close();
            //同时删除相应区县
            sqlString = "DELETE from region_district ";
            sqlString += " WHERE ProID=? AND CityID=?";
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProID);
            stmt.setString(2, CityID);
            stmt.execute();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (SQLException e) {
            alertDialog.showAlertDialog("城市信息删除失败！");
            System.out.println("delete City failed");
            e.printStackTrace();
        }
    }

    public void insertCity(City c) {
        String cityCode=c.getCityCode();
        String cityName= c.getCityName();
        // The province ID is looked up by province name before connecting; the City supplies only
        // its code, its name and its province name.
        String proCode= RegionInfo.getRegion().getProvinceID(c.getProvinceName());
        try {

            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            String sqlString = "";
            //编辑插入语句
            sqlString = "INSERT INTO region_city VALUES(?,?,?)";
            // Values are bound by position as city ID, name, province ID, in the same order
            // modifyAll inserts them.
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, cityCode);
            stmt.setString(2, cityName);
            stmt.setString(3, proCode);
            stmt.execute();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (SQLException e) {
            alertDialog.showAlertDialog("城市信息插入失败！");
            System.out.println("modify City failed!");
            e.printStackTrace();
        }//TRY CATCH结束
    }

}//public end
