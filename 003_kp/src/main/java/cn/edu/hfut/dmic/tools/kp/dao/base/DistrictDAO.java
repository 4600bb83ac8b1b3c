/*
 * Reads and edits districts in the region_district table of the destination database, where a
 * district is keyed by province ID, city ID and district ID together. Reads join in the province
 * and city names. Writes use bound parameters, except modifyDistrict, which takes SQL text from
 * the caller. Each method opens the shared destination connection through SQLInit and closes it at
 * the end, and failures show an alert and print a message instead of being thrown.
 */
package cn.edu.hfut.dmic.tools.kp.dao.base;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.District;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * modify district in database (region info)
 */
public class DistrictDAO {

    public DistrictDAO() {
    }

    //get all district
    public Vector<District> getAllDistrict() {
        Vector<District> districts = new Vector<District>();
        // The three join conditions make the district, its city and the province share one ProID.
        // A CityID used in several provinces therefore pairs only with the city of the district's
        // own province.
        String sql =
                "SELECT "
                + "  region_district.`DisID`,"
                + "  region_district.`DisName`,"
                + "  region_province.`ProName`,"
                + "   region_city.`CityName`"
                + "FROM"
                + "  region_district,"
                + "  region_province,"
                + "  region_city "
                + "WHERE region_district.`CityID` = region_city.`CityID` "
                + "AND region_city.`ProID`=region_province.`ProID` AND region_district.`ProID`=region_province.`ProID` ;";
        try {
            //连接数据库
            Statement stmt =SQLInit.createWebConnect().createStatement();
            //查询
            ResultSet rs = stmt.executeQuery(sql);
            //读取查询结果
            while (rs.next()) {
                // Each row becomes a District holding the district ID, district name, province
                // name and city name.
                District district = new District(rs.getString("DisID"), rs.getString("DisName"), rs.getString("ProName"), rs.getString("CityName"));
                districts.add(district);

            }
            rs.close();
            stmt.close();
            SQLInit.closeWebConnect();
            return districts;
        } catch (Exception e) {
            alertDialog.showAlertDialog("区域信息读取失败！");
            System.out.println("read district failed!");
            return null;
        }
    }

    /* 按给定的set和where子句更新region_district
     */
    public void modifyDistrict( String set_definition,String where_definition) {
        // Joins the caller's text in exactly as written: set_definition DisName='A' and
        // where_definition DisID='1' give UPDATE region_district SET DisName='A' WHERE DisID='1'.
        // WHERE is always added, so where_definition must not be empty, and any quoting is up to
        // the caller.
        try {
            //连接数据库
            Statement stmt =SQLInit.createWebConnect().createStatement();

            //update定义
            String sqlString = "";
            //set定义
            sqlString = "UPDATE region_district SET ";
            sqlString = sqlString+set_definition;
            sqlString = sqlString + " WHERE "+ where_definition;
            // The built statement is printed before it runs, which shows the exact text when it
            // fails.
            System.out.println(sqlString);
            stmt.executeUpdate(sqlString);
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("区域信息修改失败！");
            System.out.println("modify province failed!");
            e.printStackTrace();
        }//TRY CATCH结束
    }


     /* 修改区县名称
     */
    public void modifyDisName(String DisName,String ProCode,String CityCode,String DisCode){
        // Renames only the district matching all three IDs; when none matches, nothing is updated.
        try {
            //连接数据库
            Connection conn = SQLInit.createWebConnect();

            //update定义
            String sqlString = "";
            //set定义
            sqlString = "UPDATE region_district SET ";
            sqlString += "DisName=?";
            sqlString += " WHERE ProID=? AND CityID=? AND DisID=?";
            System.out.println(sqlString);
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, DisName);
            stmt.setString(2, ProCode);
            stmt.setString(3, CityCode);
            stmt.setString(4, DisCode);
            stmt.executeUpdate();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("区域信息修改失败！");
            System.out.println("modify CityID failed!");
            e.printStackTrace();
        }
    }

    public void modifyAll(String ProIDOld,String ProIDNew,String CityIDOld,
            String CityIDNew,String DisIDOld,String DisIDNew,String DisNameNew){
            // Replaces the district row with one carrying the new IDs and name. Unlike
            // CityDAO.modifyAll, the delete and insert are not wrapped in a transaction, so each
            // commits alone, and an insert that fails leaves the old row deleted.
            try {
            //连接数据库
            Connection conn = SQLInit.createWebConnect();

            //update定义
            String sqlString = "";

            //删除并插入
            sqlString ="DELETE from region_district WHERE ProID=? AND CityID=?"
                  +" AND DisID=?";
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDOld);
            stmt.setString(2, CityIDOld);
            stmt.setString(3, DisIDOld);
            stmt.executeUpdate();
            stmt.close();

            //编辑插入语句
            sqlString = "INSERT INTO region_district VALUES(?,?,?,?)";
            // Values are bound by position as district ID, name, province ID, city ID, so they
            // must follow the table's column order.
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, DisIDNew);
            stmt.setString(2, DisNameNew);
            stmt.setString(3, ProIDNew);
            stmt.setString(4, CityIDNew);
            stmt.executeUpdate();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("区域信息修改失败！");
            System.out.println("modify CityID failed!");
            e.printStackTrace();
        }

    }

    /**
     *按ProID、CityID和DisID删除该区县
     * @param ProID          省份编号
     * @param CityID         城市编号
     * @param DisID          区县编号
     */
    public void deleteDis(String ProID, String CityID,String DisID) {
        // Deletes only the one district matching all three IDs; only SQLException is caught, so
        // any other exception reaches the caller.
        try {

            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            String sqlString = "";
            sqlString = "DELETE from region_district ";
            sqlString += " WHERE ProID=? AND CityID=? AND DisID=?";
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProID);
            stmt.setString(2, CityID);
            stmt.setString(3, DisID);
            stmt.execute();

            stmt.close();
            SQLInit.closeWebConnect();
        } catch (SQLException e) {
            alertDialog.showAlertDialog("区域信息删除失败！");
            System.out.println("delete District failed");
            e.printStackTrace();
        }
    }

    public void insertDis(District d) {
        String disCode= d.getDistrictCode();
        String disName=d.getDistrictName();
        // Both codes are looked up by name through RegionInfo before connecting; the city is found
        // by its name alone, without its province.
        String proCode=RegionInfo.getRegion().getProvinceID(d.getProvinceName());
        String cityCode= RegionInfo.getRegion().getCityID(d.getCityName());
        try {

            //连接数据库
            Connection conn = SQLInit.createWebConnect();
            String sqlString = "";
            //编辑插入语句
            sqlString = "INSERT INTO region_district VALUES(?,?,?,?)";
            // Uses the same positional order as the insert in modifyAll: district ID, name,
            // province ID, city ID.
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, disCode);
            stmt.setString(2, disName);
            stmt.setString(3, proCode);
            stmt.setString(4, cityCode);
            stmt.execute();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (SQLException e) {
            alertDialog.showAlertDialog("区域信息插入失败！");
            System.out.println("modify District failed!");
            e.printStackTrace();
        }//TRY CATCH结束
    }

}//public end
