/*
 * Runs the processing work owned by a pAvgPriceDAO on a background thread and shows its progress
 * in a small window. initialize reads the DAO's total count and disables Stop, since nothing is
 * running yet. Start replaces the DAO, attaches success and failure handlers, binds the count
 * label and progress bar to the new task and starts it on its own thread. Stop cancels that task,
 * and Cancel hides the window. Every handler uses the pAvgp field, which holds the DAO from the
 * latest Start.
 */
package cn.edu.hfut.dmic.tools.kp.controller.process;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.process.avgprice.pAvgPriceDAO;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class pAvgPrice {
    @FXML
    private Button BtnStart;
    @FXML
    private Button BtnStop;
    @FXML
    private Button BtnCancel;
    @FXML
    private Label txtTotalCount;
    @FXML
    private Label txtProcessCount;
    @FXML
    private ProgressBar progressBar;
    pAvgPriceDAO pAvgp;
    @FXML
    private void initialize(){
        pAvgp = new pAvgPriceDAO();
        txtTotalCount.setText(String.valueOf(pAvgp.getTotalCount()));
        txtProcessCount.setText("0");
        progressBar.setProgress(0);
        BtnStop.setDisable(true);

    }
    @FXML
    public void BtnStartClick(){
        BtnStart.setDisable(true);
        BtnStop.setDisable(false);
        BtnCancel.setDisable(true);
        // A JavaFX Task runs only once, so each Start needs a fresh DAO and task instead of the
        // one made in initialize.
        pAvgp = new pAvgPriceDAO();
        pAvgp.task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                pAvgp.task.cancel();
                alertDialog.showAlertDialog("加工完毕！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        pAvgp.task.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                pAvgp.task.cancel();
                pAvgp.getWorkQueue().close();
                alertDialog.showAlertDialog("加工失败！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        txtTotalCount.setText(String.valueOf(pAvgp.getTotalCount()));
        // The task reports its processed count as its title text; once bound, this label can no
        // longer be set by hand.
        txtProcessCount.textProperty().bind(pAvgp.task.titleProperty());
        progressBar.progressProperty().bind(pAvgp.task.progressProperty());
        Thread th = new Thread(pAvgp.task);
        th.start();
    }
    @FXML
    public void BtnStopClick(){
        BtnStop.setDisable(true);
        BtnStart.setDisable(false);
        BtnCancel.setDisable(false);
        pAvgp.task.cancel();
    }
    @FXML
    public void BtnCancelClick(){
        txtTotalCount.getScene().getWindow().hide();
    }
}
