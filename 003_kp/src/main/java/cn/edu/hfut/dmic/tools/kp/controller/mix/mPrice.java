/*
 * Runs the mPriceDAO merge job in the background from a small window and reports its progress.
 * initialize only reads a total count from a temporary DAO. Each Start press creates the DAO kept
 * in mp, hooks success and failure handlers, binds the count label and progress bar to its task,
 * and launches it on a new thread. Stop cancels that task and Cancel hides the window.
 */
package cn.edu.hfut.dmic.tools.kp.controller.mix;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.mix.price.mPriceDAO;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class mPrice {
    @FXML private Button BtnStart;
    @FXML private Button BtnStop;
    @FXML private Button BtnCancel;

    @FXML private Label txtTotalCount;
    @FXML private Label txtProcessCount;

    @FXML private ProgressBar progressBar;

    /**
     * Null until the first Start. initialize disables Stop, so Stop cannot be clicked before this
     * is set.
     */
    mPriceDAO mp;

    @FXML
    private void initialize(){
        // This throwaway DAO only supplies the count; its task is never started.
        mPriceDAO p = new mPriceDAO();
        txtTotalCount.setText(String.valueOf(p.getTotalCount()));
        txtProcessCount.setText("0");
        progressBar.setProgress(0.000);
        BtnStop.setDisable(true);

    }

    @FXML
    public void BtnStartClick(){
        BtnStop.setDisable(false);
        BtnStart.setDisable(true);
        BtnCancel.setDisable(true);

        mp = new mPriceDAO();

        mp.task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                mp.task.cancel();
                alertDialog.showAlertDialog("融合完毕！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });

        mp.task.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                mp.task.cancel();
                // On failure the DAO's work queue is closed before the alert. The success path
                // does not do this.
                mp.getWorkQueue().close();
                alertDialog.showAlertDialog("融合失败！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });

        txtTotalCount.setText(String.valueOf(mp.getTotalCount()));
        // The task's title doubles as the processed count the user sees.
        txtProcessCount.textProperty().bind(mp.task.titleProperty());
        progressBar.progressProperty().bind(mp.task.progressProperty());

        Thread th = new Thread(mp.task);
        th.start();

    }

    @FXML
    public void BtnStopClick(){
        BtnStart.setDisable(false);
        BtnStop.setDisable(true);
        BtnCancel.setDisable(false);

        mp.task.cancel();
    }

    @FXML
    public void BtnCancelClick(){
        txtTotalCount.getScene().getWindow().hide();
    }

    /**
     * Shows the same completion alert as the success handler but leaves the buttons unchanged.
     */
    public void finish(){
        alertDialog.showAlertDialog("融合完毕！");
    }
}
