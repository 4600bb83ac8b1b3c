/*
 * Fuses one province's pending mart_name_info rows into market_name as a worker started by
 * mMarketDAO. For each row it looks for a matching market, first by exact name in
 * market_name_alias, then by name similarity among markets in the same or an unknown province. It
 * then either merges the row's fields into that market or inserts a new market with an id from
 * mMarketDAO. The source row is marked fused, with the date and the target id, through its
 * updatable result set, and the shared counter is raised. Source rows go through the inherited
 * conn, market tables through connweb.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.market;

import cn.edu.hfut.dmic.tools.df.DataFusion;
import cn.edu.hfut.dmic.tools.df.TextSimilarity;
import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.model.Market;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 信息融合线程类
 *
 */
public class mMarketThread extends DAOThread{
    private String proCode;
    private mMarketDAO mMarketDAO;

    /**
     * This must be called before run, because run uses both fields and nothing else sets them.
     */
    public void init(mMarketDAO mMarketDAO, String proCode) {
        this.mMarketDAO = mMarketDAO;
        this.proCode = proCode;
    }

    @Override
    public void run() {
        try {
            String sql="SELECT * FROM mart_name_info WHERE provincecode=? and mixstatus='0'";
            // The statement is scroll-sensitive and updatable so the loop can write MixStatus,
            // MixDate and DesID back into the current row with updateRow.
            PreparedStatement stmt=conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1, proCode);
            ResultSet rs=stmt.executeQuery();
            while(rs.next()){
                //检查取消情况
                if(isCancelled) {
                    stmt.close();
                    return;
                }
                // 获取数据对象，并依据名称将数据融合
                String srcID = rs.getString("ID");
                String martName = rs.getString("MartName");
                String ProvinceCode = rs.getString("ProvinceCode");
                String CityCode = rs.getString("CityCode");
                String telephone = rs.getString("Telephone");
                String address = rs.getString("Address");
                String chairman = rs.getString("ChairMan");
                // Integer.valueOf throws on a non-numeric ID, and the outer catch then ends this
                // worker's whole loop, not just the current row.
                Market market = new Market(Integer.valueOf(srcID), martName, address, telephone, chairman, ProvinceCode, CityCode);
                int objID = -1;
                // A result of -1 means no alias and no similar enough market, so the row becomes a
                // new market.
                objID=selectFuseObject(market);
                if(objID != -1) {
                    fuseMarket(String.valueOf(objID),market);
                } else {
                    objID = insertMarket(market);
                    // A failed insert leaves the row pending, for the next run to fuse.
                    if(objID == 0) {
                        mMarketDAO.incCount();
                        continue;
                    }
                }
                // 更新数据元信息
                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
                String date=df.format(new Date());
                rs.updateString("MixStatus","1");
                rs.updateString("MixDate",date);
                // DesID records which market the row went into; fuseMarket uses this column to
                // gather every row already merged into a market.
                rs.updateInt("DesID",objID);
                rs.updateRow();
                // 增加处理数量
                mMarketDAO.incCount();
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断信息是否存在,存在返回集市id,否则返回-1
     *
     * @param marketName 集市名称
     * @return 存在返回id,否则返回-1
     */
    public int isMarketExsit(String marketName) {
        try {
            // The lookup matches the name exactly, as the database compares it; the first matching
            // row's code wins, and -1 means no match or a query error.
            String sql = "select MartStandardCode from market_name_alias where MartName=?";
            PreparedStatement stmt2 = connweb.prepareStatement(sql);
            stmt2.setString(1, marketName);
            ResultSet rs2 = stmt2.executeQuery();
            if (rs2.next()) {
                int code = rs2.getInt("MartStandardCode");
                stmt2.close();
                return code;
            }
            stmt2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 选择匹配的数据集
     * @param m 集市对象
     * @return 集市id
     */
    public int selectFuseObject(Market m){
        int objID=isMarketExsit(m.getName());
        if(objID!=-1){
            return objID;
        }
        String mname=m.getName();
        String mpro=m.getProvince();
        String mcity=m.getCity();
        // Markets with an empty ProvinceCode are fetched together with those of the same province,
        // since either side's province may be unknown.
        String sql="select MartCode,MartName,ProvinceCode,CityCode from market_name where ProvinceCode='' or ProvinceCode=?";
        try {
            PreparedStatement stmt=connweb.prepareStatement(sql);
            stmt.setString(1, m.getProvince());
            ResultSet rs=stmt.executeQuery();
            double dis=0;
            String neariestCode="";
            while(rs.next()){
                String code=rs.getString("MartCode");
                String name=rs.getString("MartName");
                String pro=rs.getString("ProvinceCode");
                String city=rs.getString("CityCode");
                // The province rule is applied again in Java, and the city must also match unless
                // either side is empty; for example, a market in another city of the same province
                // is skipped.
                if((mpro.equals("")||pro.equals(""))||(mpro.equalsIgnoreCase(pro))) {
                    if ((mcity.equals("") || city.equals("")) || (mcity.equalsIgnoreCase(city))) {
                        // Region names are removed from both names before comparing, so a shared
                        // province or city prefix does not raise the score; mname keeps its
                        // stripped form across rows.
                        mname=mname.replace(RegionInfo.getRegion().getProvinceName(mpro),"");
                        mname=mname.replace(RegionInfo.getRegion().getCityName(mpro,mcity),"");
                        name=name.replace(RegionInfo.getRegion().getProvinceName(pro),"");
                        name=name.replace(RegionInfo.getRegion().getCityName(pro,city),"");
                        String []stopwords={"批发","市场","有限","公司","省","市"};
                        double d=TextSimilarity.cosSimilarity(mname,name,stopwords);
                        // The strict comparison keeps the first of equally scored rows. A score of
                        // 0 never selects a row, so neariestCode stays empty only on the path that
                        // returns -1.
                        if(d>dis){
                            dis=d;
                            neariestCode=code;
                        }
                    }
                }
            }
            rs.close();
            // A best score of 0.62 accepts the market and records the incoming name as an alias,
            // so the next identical name is found by isMarketExsit; 0.5 or below returns -1.
            if(dis>0.5) {
                stmt.close();
                insertMartAlias(m.getName(), neariestCode);
                return Integer.valueOf(neariestCode);
            } else{
                stmt.close();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 融合数据
     * @param objID 集市id
     * @param m 待融合的集市对象
     */
    private void fuseMarket(String objID, Market m) {
        ArrayList<Market> markets = new ArrayList<>();
        try {
            String sql = "SELECT * FROM market_name WHERE MartCode='" + objID +"'";
            // The target row is opened updatable on connweb so fused fields can be written back
            // with updateRow; rsWeb.next() assumes a row with objID exists.
            Statement stmt = connweb.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rsWeb = stmt.executeQuery(sql);
            rsWeb.next();
            Market marketWeb = new Market(rsWeb.getInt("MartCode"), rsWeb.getString("MartName"), rsWeb.getString("Address"), rsWeb.getString("Telephone"), rsWeb.getString("ChairMan"), rsWeb.getString("ProvinceCode"), rsWeb.getString("CityCode"));

            // The current row is not among these yet, because its DesID is written only after
            // fuseMarket returns, so adding m below counts it exactly once.
            sql = "SELECT * FROM mart_name_info WHERE desID =" + objID;
            Statement stmt2 = conn.createStatement();
            ResultSet rs = stmt2.executeQuery(sql);
            while (rs.next()) {
                Market market = new Market(rs.getInt("ID"), rs.getString("MartName"), rs.getString("Address"), rs.getString("Telephone"), rs.getString("ChairMan"), rs.getString("ProvinceCode"), rs.getString("CityCode"));
                markets.add(market);
            }
            stmt2.close();
            markets.add(m);
            String result = "";
            result = fuseItem(m, marketWeb, markets, Market.class.getMethod("getName"));
            // Because the check uses equalsIgnoreCase, a result that differs only in letter case
            // is not written.
            if (!result.equalsIgnoreCase(marketWeb.getName())) {
                rsWeb.updateString("MartName", result);
            }
            result = fuseItem(m, marketWeb, markets, Market.class.getMethod("getAddress"));
            if (!result.equalsIgnoreCase(marketWeb.getAddress())) {
                rsWeb.updateString("Address", result);
            }
            result = fuseItem(m, marketWeb, markets, Market.class.getMethod("getTelephone"));
            if (!result.equalsIgnoreCase(marketWeb.getTelephone())) {
                rsWeb.updateString("Telephone", result);
            }
            result = fuseItem(m,marketWeb,markets,Market.class.getMethod("getProvince"));
            if(!result.equalsIgnoreCase(marketWeb.getProvince())){
                rsWeb.updateString("ProvinceCode",result);
            }
            result = fuseItem(m,marketWeb,markets,Market.class.getMethod("getCity"));
            if(!result.equalsIgnoreCase(marketWeb.getCity())){
                rsWeb.updateString("CityCode",result);
            }
            result = fuseItem(m,marketWeb,markets,Market.class.getMethod("getChairman"));
            if(!result.equalsIgnoreCase(marketWeb.getChairman())){
                rsWeb.updateString("ChairMan",result);
            }
            // updateRow runs even when no field changed.
            rsWeb.updateRow();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 融合单个字段：取值不同时对所有来源投票
     */
    private String fuseItem(Market m,Market marketWeb,ArrayList<Market> markets,Method method){
        try{
            // s1 is the incoming value and s2 the stored one; a null from either getter throws,
            // and the catch then returns an empty string.
            String s1=(String)method.invoke(m);
            String s2=(String)method.invoke(marketWeb);
            // When the incoming value is non-empty and differs from the stored one, the values
            // from every source, m included, go to DataFusion.fusionVote and its result is used.
            if(!s1.equalsIgnoreCase(s2)&&!s1.isEmpty()){
                ArrayList<String> ss=new ArrayList<>();
                for(Market m1:markets){
                    ss.add((String)method.invoke(m1));
                }
                return DataFusion.fusionVote(ss);
            } else if(s1.equalsIgnoreCase(s2)){
                return s1;
            } else if(!s1.isEmpty()){
                return "";
            } else {
                // An empty incoming value keeps the stored one: "" against a stored "12345"
                // returns "12345".
                return s2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int insertMarket(Market m){
        try{
            // The id is taken from the shared counter before the insert runs, so it is used up
            // even if the insert throws.
            int id=mMarketDAO.getinsertID();
            String sql="INSERT INTO market_name (MartCode,MartName,ProvinceCode,CityCode,Telephone,Address,Chairman) VALUES "+
                    "(?,?,?,?,?,?,?)";
            PreparedStatement stmt=connweb.prepareStatement(sql);
            stmt.setString(1, String.valueOf(id));
            stmt.setString(2, m.getName());
            stmt.setString(3, m.getProvince());
            stmt.setString(4, m.getCity());
            stmt.setString(5, m.getTelephone());
            stmt.setString(6, m.getAddress());
            stmt.setString(7, m.getChairman());
            stmt.executeUpdate();
            stmt.close();
            // The name is recorded as an alias of the new code so that later rows with the same
            // name match by exact lookup.
            insertMartAlias(m.getName(),String.valueOf(id));
            return id;
        } catch (Exception e){
            e.printStackTrace();
        }
        // On failure 0 is returned, and the caller leaves the row pending.
        return 0;
    }

    private void insertMartAlias(String martName,String martCode) {
        // Errors are only printed, so the caller continues as if the alias had been stored.
        try {
            String sql="insert into market_name_alias (MartName,MartStandardCode) values(?,?)";
            PreparedStatement statement=connweb.prepareStatement(sql);
            statement.setString(1, martName);
            statement.setString(2, martCode);
            statement.executeUpdate();
            statement.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
