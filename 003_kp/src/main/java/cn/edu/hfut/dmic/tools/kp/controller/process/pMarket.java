/*
 * Controller for the window that runs the pMarketDAO processing job in the background. initialize
 * only shows the DAO's total count and disables Stop. Each Start click makes a new DAO, hooks up
 * its task's completion handlers, binds the label and bar to that task and launches it on a new
 * thread. The buttons are toggled so that only one of Start and Stop is usable at a time. Cancel,
 * which hides the window, is locked while a job runs.
 */
package cn.edu.hfut.dmic.tools.kp.controller.process;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.process.market.pMarketDAO;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class pMarket {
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
    pMarketDAO pm;
    @FXML
    private void initialize(){
        pm = new pMarketDAO();
        txtTotalCount.setText(String.valueOf(pm.getTotalCount()));
        txtProcessCount.setText("0");
        progressBar.setProgress(0);
        BtnStop.setDisable(true);

    }
    @FXML
    public void BtnStartClick(){
        BtnStart.setDisable(true);
        BtnStop.setDisable(false);
        BtnCancel.setDisable(true);
        pm = new pMarketDAO();
        pm.task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                pm.task.cancel();
                alertDialog.showAlertDialog("加工完毕！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        // JavaFX delivers these handlers on the application thread, so they may update the buttons
        // directly; on failure the DAO's work queue is also closed before the buttons are reset.
        pm.task.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                pm.task.cancel();
                pm.getWorkQueue().close();
                alertDialog.showAlertDialog("加工失败！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        txtTotalCount.setText(String.valueOf(pm.getTotalCount()));
        txtProcessCount.textProperty().bind(pm.task.titleProperty());
        progressBar.progressProperty().bind(pm.task.progressProperty());
        Thread th = new Thread(pm.task);
        th.start();
    }
    @FXML
    public void BtnStopClick(){
        BtnStop.setDisable(true);
        BtnStart.setDisable(false);
        BtnCancel.setDisable(false);
        // A cancelled task ends in the CANCELLED state, which fires neither handler above, so the
        // buttons are reset here instead.
        pm.task.cancel();
    }
    @FXML
    public void BtnCancelClick(){
        txtTotalCount.getScene().getWindow().hide();
    }
}
