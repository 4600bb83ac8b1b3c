/*
 * Lets the user list, add, edit and delete SiteURL entries, each a URL plus a site name, through a
 * table and two text fields. The in-memory list urls is loaded once through SiteURLDAO and feeds
 * the table. Each save or delete writes through a new SiteURLDAO, updates urls, and redraws
 * through refreshWindow. Add mode is marked only by the Add button being disabled, and
 * BtnSaveClick reads that to choose between insert and update.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import cn.edu.hfut.dmic.tools.kp.dao.base.SiteURLDAO;
import cn.edu.hfut.dmic.tools.kp.model.SiteURL;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

public class urlController {


    @FXML
    private TableView tableview;

    @FXML
    private TableColumn<SiteURL,String> colURL;
    @FXML
    private TableColumn<SiteURL,String> colDomain;
    @FXML
    private TextField txtSiteName;
    @FXML
    private TextField txtURL;

    /**
     * Kept in step with the stored data by hand. The table shows a fresh copy after each refresh,
     * so changes must be made here, not to the table items.
     */
    private ArrayList<SiteURL> urls;

    @FXML private Button btnSave;
    @FXML private Button btnAdd;
    @FXML private Button btnDel;

    @FXML
    public void initialize()   {

        //显示数据

        colURL.setCellValueFactory(new PropertyValueFactory<SiteURL, String>("url"));
        colDomain.setCellValueFactory(new PropertyValueFactory<SiteURL, String>("siteName"));
        urls = readURL();
        tableview.setItems(FXCollections.observableArrayList(urls));
        // Delete and Save stay off until a row is clicked or Add is pressed.
        btnDel.setDisable(true);
        btnSave.setDisable(true);

    }

    @FXML
    private void tableClick(){
        btnAdd.setDisable(false);
        btnSave.setDisable(false);
        btnDel.setDisable(false);

        // Clicking empty table space gives no selection. The buttons are still enabled but the
        // fields keep their text.
        SiteURL surl = (SiteURL) tableview.getSelectionModel().getSelectedItem();
        if(surl==null) return;
        txtSiteName.setText(surl.getSiteName());
        txtURL.setText(surl.getUrl());
    }

    @FXML
    private void BtnAddClick(){

        btnAdd.setDisable(true);
        btnDel.setDisable(true);
        btnSave.setDisable(false);

        txtSiteName.setText("");
        txtURL.setText("");
    }//增加信息

    @FXML
    private void BtnSaveClick(){
        // Add mode, entered through BtnAddClick. An entry that equals an existing one in both
        // fields, ignoring case, is rejected. The new entry goes first in urls.
        if (btnAdd.isDisable()) { //增加
            for (SiteURL siteURL : urls){
                if(siteURL.getSiteName().equalsIgnoreCase(txtSiteName.getText())  && siteURL.getUrl().equalsIgnoreCase(txtURL.getText())){
                    alertDialog.showAlertDialog("输入信息重复！请重新输入！");
                    return;
                }
            }

            SiteURLDAO siteURLDAO = new SiteURLDAO();
            SiteURL  siteURL = new SiteURL ( txtURL.getText(),  txtSiteName.getText() );
            siteURLDAO.addSite( siteURL );

            ArrayList<SiteURL> urls2 = new ArrayList<>();
            urls2.add(siteURL);
            urls2.addAll(urls);
            urls = urls2;

            btnAdd.setDisable(false);
            btnSave.setDisable(true);

        }else{
            // Edit mode needs a selected row. The duplicate check also covers that row, so saving
            // it unchanged is rejected. After the store call the row object is updated in place.
            SiteURL siteURLOld = (SiteURL)  tableview.getSelectionModel().getSelectedItem() ;
            if(siteURLOld!=null) {

                for (SiteURL siteURL : urls) {
                    if (siteURL.getSiteName().equalsIgnoreCase(txtSiteName.getText()) && siteURL.getUrl().equalsIgnoreCase(txtURL.getText())) {
                        alertDialog.showAlertDialog("输入信息重复！请重新输入！");
                        return;
                    }
                }

                SiteURL siteURLNew = new SiteURL (  txtURL.getText(),  txtSiteName.getText());
                SiteURLDAO siteURLDAO = new SiteURLDAO();

                siteURLDAO.modifySite(siteURLOld,siteURLNew);

                siteURLOld.setSiteName(siteURLNew.getSiteName());
                siteURLOld.setUrl(siteURLNew.getUrl());

                btnSave.setDisable(true);
                btnDel.setDisable(true);
            }
        }
        refreshWindow();
    }

    @FXML
    private void BtnDelClick(){
        // Table rows are the same objects held in urls, so the selected one is removed from urls
        // directly.
        SiteURL siteURL  = (SiteURL) tableview.getSelectionModel().getSelectedItem();
        if(siteURL ==null) return;

        SiteURLDAO siteURLDAO = new SiteURLDAO();

        siteURLDAO.delSite(siteURL);
        urls.remove(siteURL);

        refreshWindow();
        btnDel.setDisable(true);
        btnSave.setDisable(true);
    }

    @FXML
    private void  BtnCancelClick() { //取消按钮
        tableview.getScene().getWindow().hide();

    }

    /********************************************通用操作********************************************/

    private ArrayList<SiteURL> readURL(){
        // Loads the full list once at start-up. Later edits update urls instead of reloading.
        SiteURLDAO siteURLDAO = new SiteURLDAO();
        return siteURLDAO.readURL();

    }

    //刷新URL信息栏

    private void refreshWindow(){
        // Clears the form and drops the selection, so a later Save in edit mode does nothing until
        // a row is picked again.
        txtURL.setText("");
        txtSiteName.setText("");
        tableview.setItems(FXCollections.observableArrayList(urls));
        tableview.getSelectionModel().clearSelection();
        // 隐藏再显示列以强制表格重绘
        ((TableColumn)tableview.getColumns().get(0)).setVisible(false);
        ((TableColumn)tableview.getColumns().get(0)).setVisible(true);
    }
}
