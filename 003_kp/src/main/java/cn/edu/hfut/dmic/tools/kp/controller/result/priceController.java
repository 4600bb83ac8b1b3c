/*
 * JavaFX controller for a window that lists prices, filters them and lets the user edit or delete
 * single records. At startup, initialize loads every price through PriceDAO and sets up chained
 * drop-downs: year to month to day, and province to city to market. Search and the two page labels
 * all go through SearchPrice. It turns the form into a criteria map, asks PriceDAO for one page,
 * and replaces the shared prices list that the table shows. The price column is editable, and each
 * committed edit is written both to the database and to the row's Price object.
 */
package cn.edu.hfut.dmic.tools.kp.controller.result;

import cn.edu.hfut.dmic.tools.kp.dao.result.PriceDAO;
import cn.edu.hfut.dmic.tools.kp.model.Calendar;
import cn.edu.hfut.dmic.tools.kp.model.Price;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class priceController {
	@FXML
	private TableView TablePrice;
	/**
	 * Rows the table currently shows. initialize appends the full list through readPrice,
	 * SearchPrice replaces it with one result page, and BtnDelClick removes the deleted row.
	 */
	private ArrayList<Price> prices = new ArrayList<Price>();
	/**
	 * Zero-based page index passed to PriceDAO.search. The search button resets it to 0, and the
	 * next and previous labels move it by one.
	 */
	private int page;
	@FXML
	private TableColumn<Price,Integer> ColProID;
	@FXML
	private TableColumn<Price,String> ColProName;
	@FXML
	private TableColumn<Price,String> ColProPrice;
	@FXML
	private TableColumn<Price,String> ColProMarket;
	@FXML
	private TableColumn<Price,String> ColProDate;
	@FXML
	private TableColumn<Price,String> ColProTime;
	@FXML
	private TableColumn<Price,String> ColProOrgan;
	
	// 执行搜索
	@FXML
	private TextField txtName;
	@FXML
	private TextField txtPrice;
	@FXML
	private ComboBox<String> comboYear;
	@FXML
	private ComboBox<String> comboMonth;
	@FXML
	private ComboBox<String> comboDay;
	@FXML
	private ComboBox<String> comboPro;
	@FXML
	private ComboBox<String> comboCity;
	@FXML
	private ComboBox<String> ComboMarket;
	@FXML
	private Button BtnSearch;
	@FXML
	private Button BtnClear;
	@FXML
	private Button BtnDelete;
	@FXML
	private Label labPrePage;
	@FXML
	private Label labNextPage;
	


	@FXML
	public void initialize() {
		// 设置按钮的状态
		this.BtnDelete.setDisable(true);
		page = 0;
		// The list has to be filled here, because the table's items are built from it near the end
		// of initialize.
		this.readPrice();
		// 设置下拉列表的 初始值
		this.comboYear.setItems(FXCollections.observableArrayList(Calendar
				.getYears()));
		// The newest year comes preselected, so SearchPrice always starts its date criterion with
		// that year unless the user picks another.
		this.comboYear.getSelectionModel().selectLast();
		this.comboMonth.setItems(FXCollections.observableArrayList(Calendar
				.getMonths()));
		// The day list stays empty until a month is chosen, because its contents depend on both
		// year and month.
		this.comboDay.setItems(null);
		comboYear.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(
					ObservableValue<? extends String> observableValue,
					String oldValue, String newValue) {
				if(newValue != null)
					comboMonth.setItems(FXCollections.observableArrayList(Calendar
						.getMonths()));
				else
					comboMonth.setItems(null);
			}
		});

		comboMonth.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<String>() {

					@Override
					public void changed(
							ObservableValue<? extends String> observableValue,
							String oldValue, String newValue) {
						// Days are built from the current year and the new month, so both strings
						// must parse as integers; a year of "2024" and a month of "2" call
						// getDays(2024, 2).
						if(newValue != null)
							comboDay.setItems(FXCollections
								.observableArrayList(Calendar.getDays(
										Integer.parseInt(comboYear.getValue()),
										Integer.parseInt(newValue))));
						else
							comboDay.setItems(null);
					}
				});
		
		this.comboPro.setItems(FXCollections.observableArrayList(RegionInfo
				.getRegion().getAllProvinceNames()));
		this.comboCity.setItems(null);
		this.ComboMarket.setItems(null);

		this.comboPro.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<String>() {

					@Override
					public void changed(
							ObservableValue<? extends String> observableValue,
							String oldValue, String newValue) {
						// Picking a province refills the city list with that province's cities.
						comboCity.setItems(FXCollections
								.observableArrayList(RegionInfo.getRegion()
										.getCityNames(newValue)));

					}
				});
		this.comboCity.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<String>() {

					@Override
					public void changed(
							ObservableValue<? extends String> observableValue,
							String oldValue, String newValue) {
						// Markets come from the database, filtered by the currently selected
						// province and city.
						PriceDAO priceDAO = new PriceDAO();
						ComboMarket.setItems(FXCollections
								.observableArrayList(priceDAO
										.getMarkets(comboPro.getValue(),
												comboCity.getValue())));

					}
				});


		// 设置table列的信息
		TablePrice.setEditable(true);
		// PropertyValueFactory finds each value through the property name, so "releaseDate" reads
		// getReleaseDate on Price.
		ColProID.setCellValueFactory(new PropertyValueFactory<Price, Integer>(
				"id"));
		ColProName
				.setCellValueFactory(new PropertyValueFactory<Price, String>(
						"name"));
		ColProPrice
				.setCellValueFactory(new PropertyValueFactory<Price, String>(
						"price"));
		ColProMarket
				.setCellValueFactory(new PropertyValueFactory<Price, String>(
						"market"));
		ColProDate.setCellValueFactory(new PropertyValueFactory<Price, String>(
				"releaseDate"));
		ColProTime.setCellValueFactory(new PropertyValueFactory<Price, String>(
				"releaseTime"));
		// 将价格这一列设置为可编辑
		Callback<TableColumn<Price, String>, TableCell<Price, String>> cellFactory = new Callback<TableColumn<Price, String>, TableCell<Price, String>>() {
			@Override
			public TableCell call(TableColumn arg) {
				// Every cell in the price column is an EditingCell, which is what allows the
				// column to be edited.
				return new EditingCell();
			}

		};
		ColProPrice.setCellFactory(cellFactory);
		ColProPrice.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Price, String>>() {
			@Override
			public void handle(
					TableColumn.CellEditEvent<Price, String> event) {
				// get id, release date
				int id = ((Price) TablePrice.getSelectionModel()
						.getSelectedItem()).getId();
				String relDate = ((Price) TablePrice.getSelectionModel()
						.getSelectedItem()).getReleaseDate();
				// Double.valueOf throws for non-numeric text, and then neither the database nor
				// the row is changed.
				double price = Double.valueOf(event.getNewValue());
				// call corresponding function to modify its price
				PriceDAO priceDAO = new PriceDAO();
				// The database and the row's Price object are both updated, so a redraw shows the
				// new price.
				priceDAO.modifyTable(relDate, id, price);
				event.getRowValue().setPrice(event.getNewValue());
			}
		});
		// The table gets a new observable copy of prices, so later changes to the list only show
		// up after setItems runs again.
		TablePrice.setItems(FXCollections.observableArrayList(prices));
		this.txtName.setText("");
		this.txtPrice.setText("");
		page = 0;
		// At page 0 there is no earlier page, so the previous label starts disabled.
		this.labPrePage.setDisable(true);
	}

	public void readPrice() {
		PriceDAO priceDAO = new PriceDAO();
		// addAll appends to the list, which is why BtnClearClick empties the list before running
		// initialize again.
		prices.addAll(priceDAO.readPrice());
	}
	
	@FXML
	private void tableClick(){
		// The delete button is enabled only once a focused row exists.
		Price price = (Price) TablePrice.getFocusModel().getFocusedItem();
		if (price == null) {
			return;
		}
		this.BtnDelete.setDisable(false);
	}
	@FXML
	private void BtnSaveClick(){
		// Save and Cancel both just hide the window; edits have already been stored when each cell
		// commits.
		this.txtName.getScene().getWindow().hide();
	}
	
	@FXML
	private void BtnCancelClick(){	
		this.txtName.getScene().getWindow().hide();
	}
	
	@FXML
	private void BtnDelClick(){
		Price price = (Price) TablePrice.getSelectionModel().getSelectedItem();
		// Setting new items clears the selection but leaves the button enabled, so a second click
		// may come with nothing selected.
		if (price == null) {
			return;
		}
		String relDate = price.getReleaseDate();
		int id = price.getId();
		PriceDAO priceDAO = new PriceDAO();
		// The record is removed from the database first, then from the list, and refreshWindow
		// pushes the shortened list to the table.
		priceDAO.deletePrice(relDate,id);
		prices.remove(price);
		refreshWindow();
	}
	
	@FXML
	private void BtnSearchClick(){
		// A new search always starts on the first page.
		this.page = 0;
		SearchPrice();
	}
	
	
	@FXML
	private void BtnClearClick(){
		// Emptying the list first makes the readPrice call inside initialize load a fresh full
		// list instead of adding duplicates.
		this.prices.clear();
		this.initialize();
		// Both labels are enabled first and then disabled again by the same rules SearchPrice
		// uses.
		if (this.labNextPage.isDisable()){
			this.labNextPage.setDisable(false);
		}
		if(this.labPrePage.isDisable()){
			this.labPrePage.setDisable(false);
		}
		// Fewer than 100 rows means this is the last page.
		if (prices.size() < 100){
			this.labNextPage.setDisable(true);
		}
		if(page == 0){
			this.labPrePage.setDisable(true);
		}
	}
	
	@FXML
	private void labNextClick(){
		this.page++;
		SearchPrice();
	}
	
	@FXML
	private void labPreClick(){
		this.page--;
		SearchPrice();
	}
	
	private void SearchPrice(){
		// Both page labels are enabled before the query runs, and the checks after it disable
		// whichever one has nowhere to go.
		if (this.labNextPage.isDisable()){
			this.labNextPage.setDisable(false);
		}
		if(this.labPrePage.isDisable()){
			this.labPrePage.setDisable(false);
		}
		// Hashtable rejects null values, so empty combo boxes are stored as "" below.
		Hashtable<String, String> dic = new Hashtable<String, String>();
		dic.put("name", this.txtName.getText());
		dic.put("price", this.txtPrice.getText());
		String mart = this.ComboMarket.getValue();
		if (mart == null){
			mart = "";
		}
		dic.put("market",mart);
		// The date grows with each selected field, with single digits zero-padded: year "2024",
		// month "3" and day "7" give "2024-03-07", and with no day chosen it stays "2024-03".
		String relDate = this.comboYear.getValue();
		if (this.comboMonth.getValue() != null){
			if (this.comboMonth.getValue().length() == 1){
				relDate = relDate + "-0" + this.comboMonth.getValue(); 
			}
			else{
				relDate = relDate + "-" + this.comboMonth.getValue();
			}
		}
		
		if (this.comboDay.getValue() != null){
			if (this.comboDay.getValue().length() == 1){
				relDate = relDate + "-0" + this.comboDay.getValue(); 
			}
			else{
				relDate = relDate + "-" + this.comboDay.getValue();
			}
		}
		dic.put("releaseDate", relDate);
		String pro = this.comboPro.getValue();
		if (pro == null){
			pro = "";
		}
		dic.put("province", pro);
		String city = this.comboCity.getValue();
		if (city == null){
			city = "";
		}
		dic.put("city", city);
		PriceDAO priceDAO = new PriceDAO();
		// prices now holds only this page, so a later delete or clear works on this page.
		prices = priceDAO.search(dic,page);
		// A page with fewer than 100 rows is taken as the last one, and the next label is
		// disabled.
		if (prices.size() < 100){
			this.labNextPage.setDisable(true);
		}
		if(page == 0){
			this.labPrePage.setDisable(true);
		}
		TablePrice.setItems(FXCollections
				.observableArrayList(prices));
	}
	
	public void refreshWindow(){
		// The city list is rebuilt from the current province, and then the table is reloaded from
		// prices.
		this.comboCity.setItems(FXCollections
				.observableArrayList(RegionInfo.getRegion().getCityNames(comboPro.getValue())));
		TablePrice.setItems(FXCollections
				.observableArrayList(prices));
	}

}
