/*
 * Reads, inserts, updates and deletes rows of product_name. Product holds category names, which
 * CategoryInfo converts to and from the three category ID columns. Before a write, a level-3 ID of
 * five characters is padded to seven, so inserts and updates store the same form. insertProduct
 * takes the database-generated key as the product's id, while getNewProductID predicts the next id
 * as one above the current maximum.
 */
package cn.edu.hfut.dmic.tools.kp.dao.result;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.Product;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 增删改查操作主体类
 */
public class ProductDAO {

    public ProductDAO() {
    }

    /**
     * read product_name from the database
     */
    public ArrayList<Product> readProduct() {
        // Replaces each row's three category IDs with their names. On an error it returns the rows
        // read so far, which may be an empty list, rather than null.
        Product product;
        ArrayList<Product> products = new ArrayList<Product>();
        String sql;

        try {
            sql = "select * from product_name";
            Statement stmt = SQLInit.createWebConnect().createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String id = rs.getString("ProID");
                String name = rs.getString("ProName");
                String cate1 = rs.getString("Category1ID");
                cate1 = CategoryInfo.getCategoryName(cate1);
                String cate2 = rs.getString("Category2ID");
                cate2 = CategoryInfo.getCategoryName(cate2);
                String cate3 = rs.getString("Category3ID");
                cate3 = CategoryInfo.getCategoryName(cate3);

                product = new Product(id, name, cate1, cate2, cate3);
                products.add(product);
            }
            SQLInit.closeConnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return products;
    }

    /**
     * insert product into database
     */
    public String insertProduct(Product p) {
        String sql;
        try {
            String c1ID = CategoryInfo.getCategoryID(p.getCategory1());
            String c2ID = CategoryInfo.getCategoryID(p.getCategory2());
            String c3ID = CategoryInfo.getCategoryID(p.getCategory3());
            // A five-character level-3 ID gets "00" appended, so "12345" becomes "1234500"; IDs of
            // any other length pass unchanged.
            if (c3ID.length() == 5)
                c3ID += "00";

            sql ="insert into product_name (ProName,Category1ID,Category2ID,Category3ID) " +
                    "values(?,?,?,?)";

            // The key the database assigns is read back and stored in p with setId. If the insert
            // fails, the method returns whatever id p held before.
            PreparedStatement statement = SQLInit.createWebConnect().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, p.getName());
            statement.setString(2, c1ID);
            statement.setString(3, c2ID);
            statement.setString(4, c3ID);
            statement.executeUpdate();
            ResultSet rs=statement.getGeneratedKeys();
            if (rs.next()){
                p.setId( rs.getString(1));
            }
            statement.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p.getId();
    }

    /**
     * delete the product in the database
     */
    public void deleteProduct(String id) {
        String sql;
        try {
            // The id is bound as a parameter. Failures are only printed, so callers cannot tell
            // whether a row was removed.
            sql = "delete from product_name where ProID=?";

            PreparedStatement statement = SQLInit.createWebConnect().prepareStatement(sql);
            statement.setString(1, id);
            statement.executeUpdate();
            statement.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * modify the product in the database
     */
    public void modifyProduct(Product p){
        String sql;
        try{
            String c1ID = CategoryInfo.getCategoryID(p.getCategory1());
            String c2ID = CategoryInfo.getCategoryID(p.getCategory2());
            String c3ID = CategoryInfo.getCategoryID(p.getCategory3());
            // Uses the same padding as insertProduct, so an updated row stores its level-3 ID in
            // the same form as an inserted one.
            if (c3ID.length() == 5)
                c3ID += "00";

            sql = "update product_name set ProName=?,"
                    + "Category1ID=?,Category2ID=?,Category3ID=?"
                    + " where ProID=?";
            PreparedStatement statement = SQLInit.createWebConnect().prepareStatement(sql);
            statement.setString(1, p.getName());
            statement.setString(2, c1ID);
            statement.setString(3, c2ID);
            statement.setString(4, c3ID);
            // The ProID taken from p picks the row, and the name and all three category columns
            // are overwritten.
            statement.setString(5, p.getId());
            statement.executeUpdate();
            statement.close();
            SQLInit.closeWebConnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns MAX(ProID)+1. On an empty table MAX is SQL NULL, which getInt reads as 0, so the
     * result is 1; if the query fails, id stays -1 and the result is 0.
     */
    public int getNewProductID() {
        int id=-1;
        try {
            String sql = "SELECT MAX(ProID) FROM product_name;";
            Statement statement=SQLInit.createWebConnect().createStatement();
            ResultSet rs=statement.executeQuery(sql);
            if (rs.next()){
                id=rs.getInt(1);
            }
            statement.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id+1;
    }
}
