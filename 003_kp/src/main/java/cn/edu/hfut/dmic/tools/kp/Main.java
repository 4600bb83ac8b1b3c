/*
 * Starts the JavaFX application: it prepares the SQL layer, loads the main form into a window that
 * fills the primary screen's usable area, and then opens a fixed-size database connection settings
 * window owned by the main window. SQLInit runs before either form is loaded.
 */
package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class Main extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception{

        SQLInit.InitSQL();    /*初始化SQL*/

        Parent root = FXMLLoader.load(getClass().getResource("/view/MainForm.fxml")); /*加载主界面，并输出root对象*/
        primaryStage.setTitle("多源海量动态数据加工融合系统");    /*设置窗口标题*/
        primaryStage.setScene(new Scene(root));    /*展示root布局*/

        // getVisualBounds leaves out task bars and docks, so the window covers the usable desktop
        // rather than the whole display.
        Screen screen = Screen.getPrimary();
        Rectangle2D bounds = screen.getVisualBounds();

        primaryStage.setX(bounds.getMinX());
        primaryStage.setY(bounds.getMinY());
        primaryStage.setWidth(bounds.getWidth());
        primaryStage.setHeight(bounds.getHeight());
        primaryStage.show(); /*显示*/

        /*数据库连接设置窗口*/
        Parent root2 = FXMLLoader.load(getClass().getResource("/view/setting.fxml"));
        Stage stage2 = new Stage();
        stage2.setTitle("数据库连接设置");
        stage2.setScene(new Scene(root2));
        stage2.setResizable(false);
        stage2.setIconified(false);
        // initOwner must be called before show; the owned settings window stays in front of the
        // main window.
        stage2.initOwner(primaryStage.getScene().getWindow());
        stage2.show();
    }


    public static void main(String[] args) {
        launch(args);
    }
}
