package cn.edu.hfut.dmic.tools.kp.controller;

import javafx.application.Platform;
import javafx.scene.control.Alert;

/**
 * Shows a message to the user in a dialog; a call from a worker thread is handed to the FX thread.
 */
public class alertDialog {

    public static void showAlertDialog(String message) {
        // Alerts must be built on the FX thread; from another thread the call is re-posted and
        // returns at once.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> showAlertDialog(message));
            return;
        }
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("提示");
        alert.setHeaderText(null);
        alert.setContentText(message);
        // show, not showAndWait, so the caller is not blocked.
        alert.show();
    }
}
