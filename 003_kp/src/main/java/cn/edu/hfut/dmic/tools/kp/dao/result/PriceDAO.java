/*
 * Reads and edits prices that are split across one table per year, named product_price_ followed
 * by the year, joined with market_name and product_name to show product and market names.
 * readPrice always reads the current year's table. search, deletePrice and modifyTable choose the
 * table from the first four characters of a release date, through yearOf, which throws unless
 * those four characters are digits. search builds its WHERE clause from whichever filters are
 * non-empty and pages through results 100 at a time. The two getMarkets overloads list market
 * names for a province, or for a province and city, using RegionInfo codes.
 */
package cn.edu.hfut.dmic.tools.kp.dao.result;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.Price;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * 价格操作类
 */
public class PriceDAO {

    /**
     * Returns the 100 rows with the latest ReleaseDate from the current year's table only, so rows
     * in earlier years' tables never appear. Returns null on any error.
     */
    public ArrayList<Price> readPrice(){
        try {
            ArrayList<Price> prices=new ArrayList<Price>();
            Calendar c= Calendar.getInstance();

            //用当前年查
            String sql="SELECT p.`ID`,pn.`ProName`,p.`Price`,m.`MartName`,p.`ReleaseDate`,p.`ReleaseTime` "+
                    "FROM (product_price_"+c.get(Calendar.YEAR)+" AS p INNER JOIN"
                    + " market_name AS m ON p.`MartCode`=m.`MartCode`) INNER JOIN product_name" +
                    " AS pn ON pn.`ProID`=p.`ProID` " +
                    " ORDER BY ReleaseDate DESC LIMIT 0,100";
            Statement stmt= SQLInit.createWebConnect().createStatement();
            ResultSet rs=stmt.executeQuery(sql);
            while (rs.next()) {
                Price p = new Price(rs.getInt("ID"), rs.getString("ProName"), rs.getString("Price"),
                        rs.getString("MartName"), rs.getString("ReleaseDate"), rs.getString("ReleaseTime"));
                prices.add(p);
            }
            stmt.close();
            SQLInit.closeWebConnect();
            return prices;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据发布日期找到对应的价格表
     */
    public ArrayList<Price> search(Hashtable<String,String> dic,int page){
        // dic must hold all six keys (name, price, market, releaseDate, province, city), with
        // empty strings for unused filters. A missing key throws NullPointerException, which is
        // caught, and the method returns null. page counts from 0.
        try {
            ArrayList<Price> prices=new ArrayList<Price>();
            ArrayList<String> params=new ArrayList<String>();
            // With no release date, this year's table is searched, as readPrice reads it.
            String year=dic.get("releaseDate").isEmpty() ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) : yearOf(dic.get("releaseDate"));
            String sql="SELECT p.`ID`,pn.`ProName`,p.`Price`,m.`MartName`,p.`ReleaseDate`,p.`ReleaseTime` "+
                    "FROM (product_price_"+year+" AS p INNER JOIN"
                    + " market_name AS m ON p.`MartCode`=m.`MartCode`) INNER JOIN product_name" +
                    " AS pn ON pn.`ProID`=p.`ProID` WHERE";
            // Each active filter appends a condition ending in " AND" and, when it uses a
            // placeholder, adds its value to params in the same order as the ? marks. name matches
            // anywhere in ProName through %name%, and releaseDate matches as a prefix.
            if (!dic.get("name").isEmpty()) {
                sql+=" pn.ProName like ? AND";
                params.add("%"+dic.get("name")+"%");
            }
            if(!dic.get("price").isEmpty()) {
                sql+=" p.Price=? AND";
                params.add(dic.get("price"));
            }
            if (!dic.get("market").isEmpty()) {
                sql+=" m.MartName=? AND";
                params.add(dic.get("market"));
            }
            if (!dic.get("releaseDate").isEmpty()) {
                sql+=" p.ReleaseDate like ? AND";
                params.add(dic.get("releaseDate")+"%");
            }
            // Province and city become codes that are written into the SQL as quoted literals, so
            // they add nothing to params and do not shift the placeholder indexes.
            if (!dic.get("province").isEmpty()){
                String proCode=RegionInfo.getRegion().getProvinceID(dic.get("province"));
                sql+=" m.ProvinceCode='"+proCode+"' AND";
            }
            if (!dic.get("city").isEmpty()){
                String cityCode=RegionInfo.getRegion().getCityID(dic.get("city"));
                sql+=" m.CityCode='"+cityCode+"' AND";
            }
            // Removes the last "AND". If no filter was set, the clause still ends with "WHERE", so
            // the next check removes that as well. For example, with only name set, the query ends
            // "WHERE pn.ProName like ? ".
            if(sql.endsWith("AND"))
                sql=sql.substring(0,sql.length()-3);
            
            if (sql.endsWith("WHERE"))
                sql = sql.substring(0,sql.length()-5);
            // Pages are 100 rows long: page 2 gives LIMIT 200,100, which is rows 201 to 300 of the
            // result.
            sql+=" LIMIT "+page*100+",100";
            PreparedStatement stmt= SQLInit.createWebConnect().prepareStatement(sql);
            for (int i = 0; i < params.size(); i++)
                stmt.setString(i + 1, params.get(i));
            ResultSet rs=stmt.executeQuery();
            while (rs.next()) {
                Price p = new Price(rs.getInt("ID"), rs.getString("ProName"), rs.getString("Price"),
                        rs.getString("MartName"), rs.getString("ReleaseDate"), rs.getString("ReleaseTime"));
                prices.add(p);
            }
            stmt.close();
            SQLInit.closeWebConnect();
            return prices;
        }catch (Exception e){
            e.printStackTrace();
            // The error path closes the web connection too, then falls through and returns null.
            SQLInit.closeWebConnect();
        }
        return null;

    }

    /**
     * 删除任意一个表中的一个数据
     */
    public void deletePrice(String relDate,int ID){
        //根据发布日期找到对应的表
        try {
            // The table is chosen from the release date's year. A bad or too-short date throws
            // inside the try, so the same alert is shown as for a failed delete.
            String sql="DELETE FROM product_price_"+yearOf(relDate)+" WHERE ID="+ ID;
            Statement statement=SQLInit.createWebConnect().createStatement();
            statement.executeUpdate(sql);
            statement.close();
            SQLInit.closeWebConnect();
        }catch (Exception e){
            e.printStackTrace();
            alertDialog.showAlertDialog("价格信息删除失败！");
        }
    }

    /**
     * Lists the names of markets whose ProvinceCode matches the province's code; returns null on
     * error.
     */
    public ArrayList<String> getMarkets(String province){
        //根据省查询该省有哪些市场
        try {
            ArrayList<String> markets=new ArrayList<String>();
            String proCode=RegionInfo.getRegion().getProvinceID(province);

            String sql="select MartName from market_name where ProvinceCode='"+proCode+"'";
            Statement stmt=SQLInit.createWebConnect().createStatement();
            ResultSet rs=stmt.executeQuery(sql);
            while(rs.next()){
                String m=rs.getString("MartName");
                markets.add(m);
            }
            stmt.close();
            SQLInit.closeWebConnect();
            return markets;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same as the province-only overload, but both the province code and the city code must match.
     */
    public ArrayList<String> getMarkets(String province,String city){
        //根据省和城市查询该市有哪些市场
        try {
            ArrayList<String> markets=new ArrayList<String>();
            String proCode=RegionInfo.getRegion().getProvinceID(province);
            String cityCode=RegionInfo.getRegion().getCityID(city);

            String sql="select MartName from market_name where ProvinceCode='"+proCode+"' and "+
                    "CityCode='"+cityCode+"'";
            Statement stmt=SQLInit.createWebConnect().createStatement();
            ResultSet rs=stmt.executeQuery(sql);
            while(rs.next()){
                String m=rs.getString("MartName");
                markets.add(m);
            }
            stmt.close();
            SQLInit.closeWebConnect();
            return markets;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 根据id在相应表里修改
     */
    public void modifyTable(String relDate,int id,double price){
        try {
            // The price goes into the SQL as Java's string form of the double, so 3.5 is written
            // as "Price= 3.5".
            String sql="update product_price_"+yearOf(relDate)+" set Price= "+price+" where ID="+id;
            Statement stmt=SQLInit.createWebConnect().createStatement();
            stmt.executeUpdate(sql);
            SQLInit.closeWebConnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the first four characters and requires each to be 0 to 9. A value starting "ab12"
     * throws IllegalArgumentException, and a date shorter than four characters makes substring
     * throw StringIndexOutOfBoundsException.
     */
    private static String yearOf(String date) {
        String year = date.substring(0, 4);
        for (int i = 0; i < year.length(); i++) {
            char ch = year.charAt(i);
            if (ch < '0' || ch > '9')
                throw new IllegalArgumentException("Invalid release date: " + date);
        }
        return year;
    }

}
