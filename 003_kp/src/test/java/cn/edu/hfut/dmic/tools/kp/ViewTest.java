package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxToolkit;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Base of the tests that run the program's windows on a freshly loaded database: the schema is
 * loaded anew and the settings' OK step (SQLInit.initConnect) is done before each test.
 */
public abstract class ViewTest extends ApplicationTest {

    /**
     * Left empty: each test opens its windows through open.
     */
    @Override
    public void start(Stage stage) throws Exception {
    }

    @BeforeEach
    public void loadDatabase() throws Exception {
        // Reloads sql/schema.sql with the mysql client as root with no password on 127.0.0.1. This
        // must finish before InitSQL and initConnect so they read the fresh data; a non-zero exit
        // fails the test.
        Process p = new ProcessBuilder("mysql", "-h127.0.0.1", "-uroot")
                .redirectInput(new java.io.File("sql/schema.sql")).redirectErrorStream(true).start();
        p.getInputStream().transferTo(System.out);
        assertEquals(0, p.waitFor());
        SQLInit.InitSQL();
        assertTrue(SQLInit.initConnect());
    }

    @AfterEach
    public void closeWindows() throws Exception {
        // Closes the windows and any alerts a test left open.
        FxToolkit.cleanupStages();
    }

    /** Opens a view in its own window, as mainFormController does. */
    protected Parent open(String view) {
        // Carries the loaded root out of the lambda that runs on the FX thread.
        Parent[] root = new Parent[1];
        interact(() -> {
            try {
                root[0] = FXMLLoader.load(getClass().getResource(view));
            } catch (Exception e) {
                // The lambda cannot throw a checked exception, so a load failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            Stage stage = new Stage();
            stage.setScene(new Scene(root[0]));
            stage.show();
        });
        return root[0];
    }

    /**
     * Opens a processing or fusion window, checks its count, starts it, waits for its alert and
     * gives the processed count the window ends on.
     */
    protected String run(String view, String total, String done) throws Exception {
        open(view);
        assertEquals(total, lookup("#txtTotalCount").queryAs(javafx.scene.control.Label.class).getText());
        clickOn("#BtnStart");
        assertEquals(done, alert());
        return lookup("#txtProcessCount").queryAs(javafx.scene.control.Label.class).getText();
    }

    /** Clicks the row of a table that shows the first item matching the test. */
    @SuppressWarnings("unchecked")
    protected <T> T clickRow(String table, java.util.function.Predicate<T> test) {
        javafx.scene.control.TableView<T> view = lookup(table).query();
        T item = view.getItems().stream().filter(test).findFirst().orElseThrow();
        // A table only makes row cells for visible rows, so the item is scrolled into view before
        // its row is looked up.
        interact(() -> view.scrollTo(item));
        clickOn(from(view).lookup(".table-row-cell")
                .match((javafx.scene.control.TableRow<T> row) -> row.getItem() == item).<javafx.scene.Node>query());
        return item;
    }

    /** Waits for an alert, closes it and gives its message. */
    protected String alert() throws Exception {
        // Processing runs can take long, hence the 120 s wait; the wait throws if no alert appears
        // in time.
        WaitForAsyncUtils.waitFor(120, TimeUnit.SECONDS, () -> dialog() != null);
        DialogPane pane = dialog();
        // The window is hidden directly rather than through a button.
        interact(() -> pane.getScene().getWindow().hide());
        return pane.getContentText();
    }

    private static DialogPane dialog() {
        // Iterates a copy, as the window list can change while it is read.
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) w.getScene().getRoot();
            }
        }
        return null;
    }

    protected static void sql(String db, String sql, Object... params) throws Exception {
        try (Connection c = connect(db); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.executeUpdate();
        }
    }

    /** The rows of a query, each as its columns' text joined by "|". */
    protected static List<String> rows(String db, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) {
                    // SQL NULL is written as "null".
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    protected static Connection connect(String db) throws Exception {
        // utf-8 so the Chinese text is stored and read back intact.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + db
                + "?useUnicode=true&characterEncoding=utf-8", "root", "");
    }
}
