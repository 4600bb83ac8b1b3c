/*
 * Starts the real Main on the test stage and checks it as a user would. The tests cover the main
 * window, the connection settings dialog it opens, each menu item opening one window, and the
 * dialog's input checks and connection outcome. They also cover the data source table and the
 * initialise command that resets both databases.
 */
package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.InitDAO;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start, the settings dialog, every menu item, the data source view and the database reset. */
class MainTest extends ViewTest {
    private Stage primary;

    @Override
    public void start(Stage stage) throws Exception {
        // The stage is kept so the tests can check the main window Main sets up on it.
        primary = stage;
        new Main().start(stage);
    }

    private Window settings() {
        // The settings dialog is found through the window of its OK button.
        return lookup("#btnOK").query().getScene().getWindow();
    }

    @Test
    void startShowsMainWindowAndSettingsAndEveryMenuItemOpensItsWindow() throws Exception {
        assertTrue(primary.isShowing());
        assertEquals("多源海量动态数据加工融合系统", primary.getTitle());
        assertEquals("数据库连接设置", ((Stage) settings()).getTitle());
        assertTrue(settings().isShowing());

        List<MenuItem> items = new ArrayList<>();
        for (Menu menu : lookup(".menu-bar").queryAs(MenuBar.class).getMenus()) {
            items.addAll(menu.getItems());
        }
        // There are 19 items across all menus. Windows opened by earlier items stay open, so each
        // fire must raise the showing count by exactly one.
        assertEquals(19, items.size());
        for (MenuItem item : items) {
            int before = showing();
            interact(item::fire);
            assertEquals(before + 1, showing(), item.getText());
        }
    }

    private static int showing() {
        return (int) Window.getWindows().stream().filter(Window::isShowing).count();
    }

    @Test
    void okWithDefaultsConnectsAndHidesTheDialog() throws Exception {
        // Region and category data are cleared first, so the checks after OK show that OK reloaded
        // them.
        RegionInfo.setRegion(new cn.edu.hfut.dmic.tools.kp.model.Region());
        CategoryInfo.setRoot(null);
        Window settings = settings();
        clickOn("#btnOK");
        assertFalse(settings.isShowing());
        assertEquals(34, RegionInfo.getRegion().getAllProvinces().size());
        // Here 合肥's city ID is the two-digit 01, not RegionFormat's four-digit 3401.
        assertEquals("01", RegionInfo.getRegion().getCityID("合肥"));
        assertNotNull(CategoryInfo.getRoot());
    }

    @Test
    void badIpOrPortIsRefusedAndAnUnansweringDatabaseKeepsTheDialog() throws Exception {
        TextField srcIP = lookup("#srcIP").queryAs(TextField.class);
        TextField desPort = lookup("#desPort").queryAs(TextField.class);
        // 300 exceeds an IPv4 byte and 70000 exceeds the largest port, 65535; each is refused with
        // an alert and the dialog stays open.
        interact(() -> srcIP.setText("300.1.2.3"));
        clickOn("#btnOK");
        assertEquals("IP地址填写错误！", alert());
        interact(() -> {
            srcIP.setText("127.0.0.1");
            desPort.setText("70000");
        });
        clickOn("#btnOK");
        assertEquals("端口号填写错误！", alert());
        // The refused port is not stored: SQLInit still holds 3306.
        assertEquals("127.0.0.1", SQLInit.getSrcIP());
        assertEquals("3306", SQLInit.getDesPort());
        assertTrue(settings().isShowing());

        // 3307 is a valid port with no database answering on it here, so connecting fails and the
        // dialog stays; finally restores 3306 for later tests.
        interact(() -> desPort.setText("3307"));
        try {
            clickOn("#btnOK");
            assertEquals("融合后数据库连接失败！", alert());
            assertTrue(settings().isShowing());
        } finally {
            SQLInit.setDesPort("3306");
        }
    }

    @Test
    void dataSourceTableShowsItsTwoRows() {
        // Both rows hold the same three cells, read column by column through getCellData.
        TableView<?> table = (TableView<?>) open("/view/datasrc.fxml").lookup("#tableview");
        assertEquals(2, table.getItems().size());
        for (int row = 0; row < 2; row++) {
            List<String> cells = new ArrayList<>();
            for (TableColumn<?, ?> col : table.getColumns()) {
                cells.add((String) col.getCellData(row));
            }
            assertEquals(List.of("123", "1222", "321"), cells);
        }
    }

    @Test
    void initialiseEmptiesResultsAndMarksSourceRowsUnprocessed() throws Exception {
        sql("huinong", "INSERT INTO product_price_info (ID, ProductName, Price) VALUES (1, '白菜', 2)");
        sql("huinong", "INSERT INTO mart_name_detail (MartName, ProcessStatus, ProcessDate, DesID) VALUES ('周谷堆', '1', '2014-01-01', 1)");
        sql("huinongweb", "INSERT INTO product_price_2015 (ID, ProID, Price, MartCode) VALUES (1, 1, 2, 1)");
        sql("huinongweb", "INSERT INTO average_price (ProvinceName, ProductName, Price, Date, Counts) VALUES ('安徽', '白菜', 2, '2015-01-01', 1)");
        sql("huinongweb", "INSERT INTO market_name (MartName) VALUES ('周谷堆')");
        // The third item of the fifth menu is the initialise command.
        MenuItem init = lookup(".menu-bar").queryAs(MenuBar.class).getMenus().get(4).getItems().get(2);
        interact(init::fire);
        assertEquals("初始化成功！", alert());
        // Initialise empties the source price rows, resets mart_name_detail to status 0 with no
        // date or DesID, and empties the fused price and average tables, but keeps market_name.
        assertEquals(List.of(), rows("huinong", "SELECT * FROM product_price_info"));
        assertEquals(List.of("0|null|null"), rows("huinong", "SELECT ProcessStatus, ProcessDate, DesID FROM mart_name_detail"));
        assertEquals(List.of(), rows("huinongweb", "SELECT * FROM product_price_2015"));
        assertEquals(List.of(), rows("huinongweb", "SELECT * FROM average_price"));
        assertEquals(List.of("周谷堆"), rows("huinongweb", "SELECT MartName FROM market_name"));

        // With the fused database unreachable, initDB returns false and shows an alert; the port
        // is put back afterwards.
        SQLInit.setDesPort("3307");
        try {
            assertFalse(new InitDAO().initDB());
            assertEquals("融合后数据库连接失败！", alert());
        } finally {
            SQLInit.setDesPort("3306");
        }
    }
}
