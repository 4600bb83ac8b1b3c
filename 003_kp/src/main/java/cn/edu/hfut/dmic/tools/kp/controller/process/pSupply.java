/*
 * Opens a processing window for the pSupplyDAO job and runs that job's task on its own thread. The
 * ps field starts with a DAO used just to display the total count. Every Start replaces it with a
 * new DAO whose task gets success and failure handlers and drives the count label and progress bar
 * through bindings. While a run is active, Stop is the only enabled button; a finish, a failure or
 * a stop re-enables Start and Cancel.
 */
package cn.edu.hfut.dmic.tools.kp.controller.process;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.process.supply.pSupplyDAO;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class pSupply {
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
    pSupplyDAO ps;
    /**
     * 初始化
     */
    @FXML
    private void initialize(){
        ps = new pSupplyDAO();
        txtTotalCount.setText(String.valueOf(ps.getTotalCount()));
        txtProcessCount.setText("0");
        progressBar.setProgress(0);
        BtnStop.setDisable(true);
    }
    /**
     * ”开始“按钮点击事件
     * 开始进行加工
     */
    @FXML
    public void BtnStartClick(){
        BtnStart.setDisable(true);
        BtnStop.setDisable(false);
        BtnCancel.setDisable(true);
        // A new DAO is made for each run, since a finished or cancelled JavaFX Task can't be
        // started again.
        ps = new pSupplyDAO();
        ps.task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                ps.task.cancel();
                alertDialog.showAlertDialog("加工完毕！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        ps.task.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                ps.task.cancel();
                // Only the failure path closes the DAO's work queue; the handler runs on the
                // JavaFX application thread, so it can reset the buttons itself.
                ps.getWorkQueue().close();
                alertDialog.showAlertDialog("加工失败！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });
        txtTotalCount.setText(String.valueOf(ps.getTotalCount()));
        txtProcessCount.textProperty().bind(ps.task.titleProperty());
        progressBar.progressProperty().bind(ps.task.progressProperty());
        Thread th = new Thread(ps.task);
        th.start();
    }
    /**
     * “停止”按钮点击事件
     * 停止加工任务并更新按钮状态
     */
    @FXML
    public void BtnStopClick(){
        BtnStop.setDisable(true);
        BtnStart.setDisable(false);
        BtnCancel.setDisable(false);
        // Cancelling leaves the task CANCELLED, which triggers neither handler set in
        // BtnStartClick.
        ps.task.cancel();
    }
    /**
     * “取消”按钮点击事件
     * 关闭窗口
     */
    @FXML
    public void BtnCancelClick(){
        txtTotalCount.getScene().getWindow().hide();
    }
}
