/*
 * Handles the main menu. Every handler except InitClick loads an FXML view from the classpath and
 * shows it in a new, non-resizable window owned by the main window, which is reached through the
 * injected MainFormPane. InitClick instead runs InitDAO.initDB and shows a dialog only when it
 * succeeds. Each click builds a fresh window, so repeated clicks open several copies of the same
 * view.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import cn.edu.hfut.dmic.tools.kp.dao.InitDAO;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * 主界面控制器
 */
public class mainFormController {
    /**
     * MainFormPane must be injected by the form through its fx:id, since every handler reads its
     * scene's window as the owner.
     */
    @FXML
    Pane MainFormPane;
    /**价格加工 动作函数定义*/
    @FXML
    protected void PPriceClick() throws IOException {
        // FXMLLoader.load throws IOException if the view cannot be read, and the handler passes it
        // on to the caller.
        Parent root=FXMLLoader.load(getClass().getResource("/view/process/pprice.fxml"));
        // A new Stage is made on each click, and no reference to it is kept.
        Stage stage=new Stage();
        stage.setTitle("农产品价格加工");
        stage.setScene(new Scene(root));
        // Without resizing, the window keeps the size computed from the loaded layout.
        stage.setResizable(false);
        // The window opens in its normal state rather than minimised.
        stage.setIconified(false);
        // The owner has to be set before show; setting it later throws IllegalStateException.
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    @FXML
    protected void PAvgClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/process/pavgprice.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品平均价格加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * The pattern is the same as the price handler, but it loads the market processing view.
     */
    @FXML
    protected void PMarketClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/process/pmarket.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品市场加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * This handler loads the supply and demand processing view, whose file is named psupply.
     */
    @FXML
    protected void PBSClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/process/psupply.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品供求加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * It loads processing.fxml, the same view as PTechClick; only the window title differs.
     */
    @FXML
    protected void PNewsClick() throws IOException {
        Parent root= FXMLLoader.load(getClass().getResource("/view/processing.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品新闻加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * It shares processing.fxml with PNewsClick, so both windows come from one layout.
     */
    @FXML
    protected void PTechClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/processing.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农业技术加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**信息融合 动作函数定义*/
    @FXML
    protected void MProductClick() throws IOException {
        // The fusion handlers load views from the mix folder rather than the process folder.
        Parent root=FXMLLoader.load(getClass().getResource("/view/mix/mprice.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品价格融合");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    @FXML
    protected void MBSClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/mix/msupply.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品供求融合");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * Loads the wholesale market fusion view.
     */
    @FXML
    protected void MMarketClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/mix/mmarket.fxml"));
        Stage stage=new Stage();
        stage.setTitle("批发市场融合");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**基础数据 动作函数定义*/
    @FXML
    protected void BDRegionClick() throws IOException {
        // The region view sits at the top of the view folder, not in a subfolder.
        Parent root=FXMLLoader.load(getClass().getResource("/view/region.fxml"));
        Stage stage=new Stage();
        stage.setTitle("行政区域管理");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * Market, price and product management all load views from the result folder.
     */
    @FXML
    protected void BDMarketClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/result/market.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品市场管理");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    @FXML
    protected void DMPriceClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/result/price.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品价格管理");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    @FXML
    protected void DMNameClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/result/product.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品名管理");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * Opens the category form whose tree and buttons are built from the category data.
     */
    @FXML
    protected void BDCategoryClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/category.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品分类");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * Opens the URL management view.
     */
    @FXML
    protected void BDURLClick() throws IOException {
        Parent root=FXMLLoader.load(getClass().getResource("/view/url.fxml"));
        Stage stage=new Stage();
        stage.setTitle("URL管理");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**辅助功能*/
    @FXML
    protected void SetupClick() throws IOException {
        // Loads the datasrc view under the sales processing title.
        Parent root=FXMLLoader.load(getClass().getResource("/view/datasrc.fxml"));
        Stage stage=new Stage();
        stage.setTitle("农产品销售加工");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * 修改数据库设置函数
     */
    @FXML
    protected void DBSettingClick() throws IOException {
        // This is the same view and title as the settings window shown at startup, so the
        // connection settings can be reopened from here.
        Parent root=FXMLLoader.load(getClass().getResource("/view/setting.fxml"));
        Stage stage=new Stage();
        stage.setTitle("数据库连接设置");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * 关于我们对话框调用
     */
    @FXML
    protected void AboutClick() throws IOException {
        // Opens the about dialog as an owned, fixed-size window.
        Parent root=FXMLLoader.load(getClass().getResource("/view/aboutus.fxml"));
        Stage stage=new Stage();
        stage.setTitle("关于我们");
        stage.setScene(new Scene(root));
        stage.setResizable(false);
        stage.setIconified(false);
        stage.initOwner(MainFormPane.getScene().getWindow());
        stage.show();
    }
    /**
     * 初始化数据库
     */
    @FXML
    protected void InitClick() throws IOException {
        // A new InitDAO is built on each click.
        InitDAO initDAO=new InitDAO();
        // Only a true result from initDB produces a message; on false the click ends with no
        // feedback.
        if(initDAO.initDB()) alertDialog.showAlertDialog("初始化成功！");
    }
}
