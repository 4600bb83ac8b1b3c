/*
 * Lets the user browse, add, edit and delete markets through a table and a form. initialize fills
 * the province combo, loads the stored markets into the markets list and shows a copy of that list
 * in the table. Clicking a row copies it into the form and keeps it as formMarket, while Add asks
 * the DAO for a fresh ID and puts it in newID and txtID. Save inserts when txtID still reads newID
 * and otherwise updates formMarket; Delete removes formMarket. Both then call refreshWindow to
 * clear the form and rebuild the table.
 */
package cn.edu.hfut.dmic.tools.kp.controller.result;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.result.MarketDAO;
import cn.edu.hfut.dmic.tools.kp.model.Market;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * 市场属性信息操作
 */
public class marketController {
    @FXML
    private TableView TableMarket;

    /**
     * 初始化市场信息ArrayList
     */
    private ArrayList<Market> markets
            = new ArrayList<>();
    @FXML
    private TableColumn<Market, String> ColMarketCode;
    @FXML
    private TableColumn<Market, String> ColMarketName;
    @FXML
    private TableColumn<Market, String> ColMarketAddress;
    @FXML
    private TableColumn<Market, String> ColMarketTel;
    @FXML
    private TableColumn<Market, String> ColMarketChairman;
    @FXML
    private TableColumn<Market, String> ColMarketPro;
    @FXML
    private TableColumn<Market, String> ColMarketCity;
    @FXML
    private TextField txtName;
    @FXML
    private TextField txtAddress;
    @FXML
    private TextField txtTelephone;
    @FXML
    private TextField txtChairMan;

    @FXML
    private ComboBox<String> comboPro;
    @FXML
    private ComboBox<String> comboCity;

    @FXML
    private Button btnAdd;
    @FXML
    private Button btnSave;
    @FXML
    private Button btnDel;

    @FXML
    private Button btnCancel;
    @FXML
    private TextField txtID;


    /**
     * Stays -1 until Add fetches a real ID. Save compares txtID's text with it to choose insert or
     * update, and it is advanced by one after each insert.
     */
    private int newID = -1;

    /**
     * The market whose data the form shows; Save and Delete act on it, not on the table's focus.
     */
    private Market formMarket;

    /**
     * 初始化下拉菜单和市场表格
     */
    @FXML
    public void initialize() {
        comboPro.setItems(
                FXCollections.observableArrayList(
                        RegionInfo.getRegion().getAllProvinceNames()));
        comboCity.setItems(null);
        // Each province change reloads the city list for the new province and selects its first
        // city.
        comboPro.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                comboCity.setItems(
                        FXCollections.observableArrayList(
                                RegionInfo.getRegion().getCityNames(newValue)));
                comboCity.getSelectionModel().selectFirst();
            }
        });


        readMarket();
        ColMarketCode.setCellValueFactory(new PropertyValueFactory("code"));
        ColMarketName.setCellValueFactory(new PropertyValueFactory("name"));
        ColMarketAddress.setCellValueFactory(new PropertyValueFactory("address"));
        ColMarketTel.setCellValueFactory(new PropertyValueFactory("telephone"));
        ColMarketChairman.setCellValueFactory(new PropertyValueFactory("chairman"));
        ColMarketPro.setCellValueFactory(new PropertyValueFactory("province"));
        ColMarketCity.setCellValueFactory(new PropertyValueFactory("city"));
        TableMarket.setItems(
                FXCollections.observableArrayList(markets));
        btnInit();

    }

    /**
     * Appends to markets without clearing it, so calling this again would add every stored market
     * a second time.
     */
    public void readMarket() {
        MarketDAO marketDAO = new MarketDAO();
        markets.addAll(marketDAO.getMarkets());

    }

    /**
     * 对应与“市场管理表格的”点击更新选取的市场信息
     */
    @FXML
    private void tableClick() {
        // Uses the focused row; a click on an empty table yields null and leaves the form
        // unchanged.
        Market market = (Market) TableMarket.getFocusModel().getFocusedItem();
        if (market == null) {
            return;
        }
        formMarket = market;
        btnEditable();
        txtID.setDisable(true);
        txtID.setText(
                String.valueOf(market.getCode()));
        txtName.setText(market.getName());
        txtAddress.setText(market.getAddress());
        txtChairMan.setText(market.getChairman());
        txtTelephone.setText(market.getTelephone());
        comboPro.getSelectionModel().select(market.getProvince());
        // Cities are reloaded here because the province listener fires only when the selection
        // changes, as when two markets from the same province are clicked in turn.
        comboCity.setItems(
                FXCollections.observableArrayList(
                        RegionInfo.getRegion().getCityNames(market.getProvince())));
        if (market.getCity() != null && !market.getCity().isEmpty()) {
            comboCity.getSelectionModel().select(market.getCity());
        }
    }

    /**
     * 保存新增或修改的市场信息
     */
    @FXML
    private void BtnSaveClick() {
        // Insert or update is decided by txtID. If Add fetched, say, 12, txtID reads "12" and
        // matches newID, so the new-market path runs. A clicked market's code takes the update
        // path unless it equals newID.
        Market m;
        // 新市场，插入数据库
        if (txtID.getText().equalsIgnoreCase(String.valueOf(newID))) {
            // 市场名不能为空
            if (txtName.getText().equalsIgnoreCase("")) {
                // Only empty text is rejected; a name made of spaces passes.
                alertDialog.showAlertDialog("市场名不能为空！请重新输入！");
                return;
            }
            // Names are compared case-insensitively against every loaded market, so "abc" clashes
            // with "ABC".
            for (Market m1 : markets) {
                // 市场名不能重复
                if (m1.getName().equalsIgnoreCase(txtName.getText())) {
                    alertDialog.showAlertDialog("市场名重复！请重新输入！");
                    return;
                }
            }
            Market newmarket = new Market();
            newmarket.setName(txtName.getText());
            newmarket.setAddress(txtAddress.getText());
            newmarket.setTelephone(txtTelephone.getText());
            newmarket.setChairman(txtChairMan.getText());
            newmarket.setProvince(comboPro.getSelectionModel().getSelectedItem());
            newmarket.setCity(comboCity.getSelectionModel().getSelectedItem());

            MarketDAO marketDAO = new MarketDAO();
            int code = marketDAO.insertMarket(newmarket);
            newmarket.setCode(code);
            // The new market is placed first in a new list, so after refreshWindow it appears in
            // the top row the table was scrolled to.
            ArrayList<Market> markets2 = new ArrayList<>();
            markets2.add(newmarket);
            markets2.addAll(markets);
            markets = markets2;
            TableMarket.scrollTo(0);
            newID++;
            btnInit();

        } else {
            // 已存在的市场
            m = formMarket;
            // 市场名不能为空
            if (txtName.getText().equalsIgnoreCase("")) {
                alertDialog.showAlertDialog("市场名不能为空！请重新输入！");
                return;
            }
            // A clash with the market being edited is ignored by comparing its code with txtID, so
            // saving an unchanged name succeeds.
            for (Market m2 : markets) {
                // 市场名不能重复
                if (m2.getName().equalsIgnoreCase(txtName.getText()) && !String.valueOf(m2.getCode()).equalsIgnoreCase(txtID.getText())) {
                    alertDialog.showAlertDialog("市场名重复！请重新输入！");
                    return;
                }
            }
            for (Market m1 : markets) {
                // Matched by reference, so only the market shown in the form is changed in place;
                // the same object is then passed to modify.
                if (m1 == m) {
                    m.setAddress(txtAddress.getText());
                    m.setChairman(txtChairMan.getText());
                    m.setName(txtName.getText());
                    m.setTelephone(txtTelephone.getText());
                    m.setProvince(comboPro.getSelectionModel().getSelectedItem());
                    m.setCity(comboCity.getSelectionModel().getSelectedItem());
                }
            }
            MarketDAO marketDAO = new MarketDAO();
            // formMarket was changed in place above, so the table, which holds the same object,
            // shows the new values once refreshWindow rebuilds it.
            marketDAO.modify(m);
            btnInit();

        }

        refreshWindow();

    }


    @FXML
    private void BtnAddClick() {
        btnAddable();
        txtName.setText("");
        txtChairMan.setText("");
        txtAddress.setText("");
        txtTelephone.setText("");
        // Province is selected first so its listener can load that province's cities before the
        // first city is picked.
        comboPro.getSelectionModel().select(0);
        comboCity.getSelectionModel().select(0);
        MarketDAO marketDAO = new MarketDAO();
        // The proposed ID is kept in newID so BtnSaveClick can recognise this form as a new
        // market.
        newID = marketDAO.getNewMarketID();
        txtID.setText(String.valueOf(newID));
    }

    @FXML
    private void BtnDelClick() {
        Market m = formMarket;
        MarketDAO marketDAO = new MarketDAO();
        // Deletes from the database first, then drops the same object from markets so the rebuilt
        // table no longer lists it.
        marketDAO.delete(m);
        markets.remove(m);
        btnInit();
        refreshWindow();

    }

    @FXML
    private void BtnCancelClick() {
        TableMarket.getScene().getWindow().hide();
    }

    /**
     * 清空输入框并刷新市场表格
     */
    public void refreshWindow() {
        txtID.setText("");
        txtAddress.setText("");
        txtChairMan.setText("");
        txtName.setText("");
        txtTelephone.setText("");
        comboPro.getSelectionModel().clearSelection();
        // Set after the province selection is cleared, so whatever the province listener loaded is
        // replaced by a single blank entry.
        comboCity.setItems(
                FXCollections.observableArrayList(
                        new String[]{""}));
        // The table holds its own copy of markets, so inserts and deletions reach the screen only
        // through this call.
        TableMarket.setItems(
                FXCollections.observableArrayList(markets));
        // 切换列的可见性以强制表格重绘
        ((TableColumn) TableMarket.getColumns().get(0)).setVisible(false);
        ((TableColumn) TableMarket.getColumns().get(0)).setVisible(true);
        TableMarket.getSelectionModel().clearSelection();
    }

    private void btnEditable() {
        btnAdd.setDisable(false);
        btnSave.setDisable(false);
        btnDel.setDisable(false);
    }

    /**
     * Idle state after load, save or delete: only Add is usable, and Save and Delete stay off
     * until a row is clicked or Add is pressed.
     */
    private void btnInit() {
        btnAdd.setDisable(false);
        btnDel.setDisable(true);
        btnSave.setDisable(true);
    }

    /**
     * New-entry state: Save is the only one of the three left enabled, so a second Add or a Delete
     * can't run before saving.
     */
    private void btnAddable() {
        btnDel.setDisable(true);
        btnSave.setDisable(false);
        btnAdd.setDisable(true);
    }
}
