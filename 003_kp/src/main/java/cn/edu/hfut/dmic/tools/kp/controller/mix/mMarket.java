/*
 * Drives a window that runs one background merge job from an mMarketDAO and shows its progress.
 * initialize shows the DAO's total count. BtnStartClick builds a fresh DAO, hooks its result
 * handlers, binds the count label and progress bar to its task, and starts it on a new thread.
 * Stop cancels the task and Cancel hides the window. Stop is enabled only while a run is active.
 */
package cn.edu.hfut.dmic.tools.kp.controller.mix;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.mix.market.mMarketDAO;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

public class mMarket {

    @FXML private Label txtTotalCount ;
    @FXML private Label txtProcessCount;

    @FXML private Button BtnStart;
    @FXML private Button BtnStop;
    @FXML private Button BtnCancel;

    @FXML private ProgressBar progressBar;
    /**
     * Replaced on each start, so the handlers and Stop always act on the latest run's task.
     */
    mMarketDAO mm;

    @FXML
    private void initialize(){
        mm = new mMarketDAO();
        txtTotalCount.setText(String.valueOf(mm.getTotalCount()));
        txtProcessCount.setText("0");
        progressBar.setProgress(0.000);
        BtnStop.setDisable(true);
    }

    @FXML
    public void BtnStartClick(){

        BtnStop.setDisable(false);
        BtnStart.setDisable(true);
        BtnCancel.setDisable(true);

        // A JavaFX Task runs only once, so each start needs a new DAO and task; reusing the old
        // one would fail on a second start.
        mm = new mMarketDAO();

        // Worker handlers run on the JavaFX application thread, so the buttons can be changed
        // here. Success and failure both return the buttons to the same idle state.
        mm.task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                mm.task.cancel();
                alertDialog.showAlertDialog("融合完毕！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });

        mm.task.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerStateEvent) {
                mm.task.cancel();
                alertDialog.showAlertDialog("融合失败！");
                BtnStart.setDisable(false);
                BtnStop.setDisable(true);
                BtnCancel.setDisable(false);
            }
        });

        txtTotalCount.setText(String.valueOf(mm.getTotalCount()));
        // The task's title string becomes the processed count and its progress (0 to 1) fills the
        // bar. The next start rebinds both to the new task.
        txtProcessCount.textProperty().bind(mm.task.titleProperty());
        progressBar.progressProperty().bind(mm.task.progressProperty());

        Thread th = new Thread(mm.task);
        th.start();


    }

    @FXML
    public void BtnStopClick(){
        BtnStart.setDisable(false);
        BtnStop.setDisable(true);
        BtnCancel.setDisable(false);

        mm.task.cancel();
    }

    @FXML
    public void BtnCancelClick(){
        txtTotalCount.getScene().getWindow().hide();
    }
}
