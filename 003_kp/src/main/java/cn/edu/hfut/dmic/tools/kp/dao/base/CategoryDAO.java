/*
 * Reads and edits a three-level category tree kept in the destination database tables category1,
 * category2 and category3. The length of a category ID picks the level: 2 characters for level
 * one, 5 for level two and 7 for level three. A child's ID begins with its parent's ID. Each
 * method opens the shared destination connection through SQLInit and closes it when done, and
 * failures show an alert instead of being thrown.
 */
package cn.edu.hfut.dmic.tools.kp.dao.base;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class CategoryDAO {
    
    /**
     * Builds the tree under a root Category that has no ID or name set. The tables are read in the
     * order 1, 2, 3, so every parent is already in the ID map when its children arrive. Returns
     * null after an alert if any table fails.
     */
    public Category getAllCategory(){
        Category root = new Category();
        Map<String, Category> map = new HashMap<String, Category>();
        
        for(int i = 1; i <= 3; i++){
            String sql = "select * from category" + i;
            try
            {
                Statement stmt = SQLInit.createWebConnect().createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                while (rs.next())
                {
                    Category c = new Category();
                    c.id = rs.getString("CategoryID");
                    c.name = rs.getString("CategoryName");
                    // Rows from tables with more than two columns are linked through
                    // FatherCategory, which must be an ID read earlier. Otherwise the null father
                    // makes the next line throw, and the whole load returns null.
                    if (rs.getMetaData().getColumnCount() > 2) {
                        c.father = map.get(rs.getString("FatherCategory"));
                    } else { // 一级类无父类
                        c.father = root;
                    }
                    c.father.children.add(c);
                    map.put(c.id, c);
                }
                rs.close();
                stmt.close();
                SQLInit.closeWebConnect();
            }
            catch (Exception e)
            {
                SQLInit.closeWebConnect();
                alertDialog.showAlertDialog("分类信息获取失败！");
                e.printStackTrace();
                return null;
            }
        }
        
        return root;
    }
    
    /**
     * Picks the table from the ID length and derives the parent from the ID prefix: for 01001 the
     * parent is 01, and for 0100101 it is 01001. Any length other than 2 or 5 goes to category3.
     * Lengths 3 or 4 make substring(0, 5) throw, which ends in the failure alert.
     */
    public void insertCategory(String id, String name) {
        try {
            String sql;
            String father = null;
            if (id.length() == 2) {
                // category1 takes its two values by position, so they must match its column order.
                sql = "insert into category1 values(?,?)";
            } else if (id.length() == 5) {
                sql = "insert into category2 (CategoryID,CategoryName,FatherCategory) values(?,?,?)";
                father = id.substring(0, 2);
            } else {
                sql = "insert into category3 (CategoryID,CategoryName,FatherCategory) values(?,?,?)";
                father = id.substring(0, 5);
            }
            PreparedStatement stmt = SQLInit.createWebConnect().prepareStatement(sql);
            stmt.setString(1, id);
            stmt.setString(2, name);
            if (father != null) {
                stmt.setString(3, father);
            }
            stmt.executeUpdate();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("分类信息插入失败！");
            e.printStackTrace();
        }
    }
    
    /**
     * Renames the category in the table chosen by ID length; as in insertCategory, lengths other
     * than 2 and 5 go to category3. An ID that matches no row changes nothing.
     */
    public void modifyCategory(String id, String cat_name) {        
        try {
            String sql;
            if (id.length() == 2) {
                sql = "update category1 set CategoryName=? where CategoryID=?";
            } else if (id.length() == 5) {
                sql = "update category2 set CategoryName=? where CategoryID=?";
            } else {
                sql = "update category3 set CategoryName=? where CategoryID=?";
            }
            PreparedStatement stmt = SQLInit.createWebConnect().prepareStatement(sql);
            stmt.setString(1, cat_name);
            stmt.setString(2, id);
            stmt.executeUpdate();
            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            alertDialog.showAlertDialog("分类信息修改失败！");
            e.printStackTrace();
        }

    }
    
    /**
     * Deletes a category together with its descendants, each statement committing on its own, so a
     * failure part way leaves the earlier deletes in place. IDs of lengths other than 2, 5 or 7
     * delete nothing.
     */
    public void deleteCategory(String id) {
        try {
            String sql;
            if (id.length() == 2) {
                Connection conn = SQLInit.createWebConnect();
                sql = "delete from category1 where CategoryID=?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                stmt.executeUpdate();
                stmt.close();
                sql = "delete from category2 where FatherCategory=?";
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                stmt.executeUpdate();
                stmt.close();
                // Level-three rows name a level-two parent whose ID starts with this level-one ID,
                // so a prefix match catches them: for 01, the pattern 01% matches fathers 01001,
                // 01002 and so on.
                sql = "delete from category3 where FatherCategory like ?";
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, id + "%");
                stmt.executeUpdate();
                stmt.close();
                SQLInit.closeWebConnect();
            } else if (id.length() == 5) {
                Connection conn = SQLInit.createWebConnect();
                sql = "delete from category2 where CategoryID=?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                stmt.executeUpdate();
                stmt.close();
                sql = "delete from category3 where FatherCategory=?";
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                stmt.executeUpdate();
                stmt.close();
                SQLInit.closeWebConnect();
            } else if (id.length() == 7) {
                sql = "delete from category3 where CategoryID=?";
                PreparedStatement stmt = SQLInit.createWebConnect().prepareStatement(sql);
                stmt.setString(1, id);
                stmt.executeUpdate();
                stmt.close();
                SQLInit.closeWebConnect();
            }
        } catch (Exception e) {
            alertDialog.showAlertDialog("分类信息删除失败！");
            e.printStackTrace();
        }
    }
}
