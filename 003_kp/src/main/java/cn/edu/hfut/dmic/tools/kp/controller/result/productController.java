/*
 * JavaFX controller for a product editor: a table of all products from ProductDAO, a form with an
 * id field, a name field, and three chained category combo boxes filled from CategoryInfo. Add
 * puts the form into insert mode by showing a fresh id from getNewProductID. Save then either
 * inserts a product or updates the selected one, depending on whether the shown id equals newID.
 * The in-memory products list mirrors the table, and refreshWindow pushes it back to the table
 * after every change. btnInit, btnEditable and btnAddable switch which of the Add, Save and Delete
 * buttons are enabled.
 */
package cn.edu.hfut.dmic.tools.kp.controller.result;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.result.ProductDAO;
import cn.edu.hfut.dmic.tools.kp.model.Product;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;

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

public class productController {
	@FXML
	private TableView TableProduct;
	private ArrayList<Product> products = new ArrayList<Product>();
	
	@FXML
	private TableColumn<Product,Integer> ColProID;
	@FXML
	private TableColumn<Product,String> ColProName;
	@FXML
	private TableColumn<Product,String> ColCategory1;
	@FXML
	private TableColumn<Product,String> ColCategory2;
	@FXML
	private TableColumn<Product,String> ColCategory3;
	
	@FXML
	private TextField txtID;
	@FXML
	private TextField txtProName;
	@FXML
	private ComboBox<String> ComboCategory1;
	@FXML
	private ComboBox<String> ComboCategory2;
	@FXML
	private ComboBox<String> ComboCategory3;
	@FXML
	private Button btnAdd;
	@FXML
	private Button btnSave;
	@FXML
	private Button btnDel;
	@FXML
	private	Button	btnCancel;
	/**
	 * Save treats the form as a new product only when the id field's text equals this value; it
	 * stays -1 until Add is clicked.
	 */
	private int		newID=-1;
	
	@FXML
	public void initialize(){
		
		// Products are loaded before the table items are built from the list.
		readProducts();
		ColProID.setCellValueFactory(new PropertyValueFactory<Product,Integer>("id"));
		ColProName.setCellValueFactory(new PropertyValueFactory<Product,String>("name"));
		ColCategory1.setCellValueFactory(new PropertyValueFactory<Product,String>("category1"));
		ColCategory2.setCellValueFactory(new PropertyValueFactory<Product,String>("category2"));
		ColCategory3.setCellValueFactory(new PropertyValueFactory<Product,String>("category3"));
		
		TableProduct.setItems(FXCollections.observableArrayList(products));
		
		ComboCategory1.setItems(FXCollections
				.observableArrayList(CategoryInfo.getCategory1Names()));
		
		ComboCategory2.setItems(null);
		ComboCategory3.setItems(null);
		ComboCategory1.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<String>() {
					public void changed(
							ObservableValue<? extends String> observableValue,
							String oldValue, String newValue) {
						
						// Selecting the first child fires the level-two listener, so the
						// level-three list is filled in the same step.
						ComboCategory2.setItems(FXCollections.observableArrayList(CategoryInfo.getChildren(newValue)));
						//选中第一项
						ComboCategory2.getSelectionModel().selectFirst();
					}
		});
		ComboCategory2.getSelectionModel().selectedItemProperty()
		.addListener(new ChangeListener<String>() {
			public void changed(
					ObservableValue<? extends String> observableValue,
					String oldValue, String newValue) {
				
				ComboCategory3.setItems(FXCollections
						.observableArrayList(CategoryInfo.getChildren(ComboCategory1.getSelectionModel().getSelectedItem(),newValue)));
				ComboCategory3.getSelectionModel().selectFirst();
			}
		});
		
		// The id field is read-only; only Add and tableClick set its text.
		txtID.setDisable(true);
		btnInit();
	}
	
	@FXML
	private void BtnAddClick(){
		btnAddable();
		txtProName.setText("");
		ProductDAO productDAO = new ProductDAO();
		newID=productDAO.getNewProductID();
		txtID.setText(String.valueOf(newID));
		// Selecting index 0 in level one sets off the chain, and the next two lines then select
		// index 0 in the refilled lists.
		ComboCategory1.getSelectionModel().select(0);
		ComboCategory2.getSelectionModel().select(0);
		ComboCategory3.getSelectionModel().select(0);
	}
	
	@FXML
	private void BtnSaveClick(){
		// An id field equal to newID means insert mode; any other value takes the update branch.
		if(txtID.getText().equalsIgnoreCase(String.valueOf(newID))){
			String name=txtProName.getText();
			if(name.equalsIgnoreCase("")){
				alertDialog.showAlertDialog("请输入农产品名！");
				return;
			}
			// Names must be unique against the in-memory list, ignoring case.
			for(Product p:products){
				if(p.getName().equalsIgnoreCase(name)){
					alertDialog.showAlertDialog("农产品名已存在！");
					return;
				}
			}
			Product product=new Product("0",txtProName.getText(),ComboCategory1.getSelectionModel().getSelectedItem(),ComboCategory2.getSelectionModel().getSelectedItem(),ComboCategory3.getSelectionModel().getSelectedItem());
			ProductDAO productDAO = new ProductDAO();
			// The id returned by insertProduct becomes the product's id.
			product.setId(productDAO.insertProduct(product));	
			// The new product goes to the front of a fresh list, so after the refresh it appears
			// first and scrollTo(0) brings it into view.
			ArrayList<Product> products2 = new ArrayList<Product>();
			products2.add(product);
			products2.addAll(products);
			products = products2;
			TableProduct.scrollTo(0);
			// Advancing newID means this product's id no longer matches it, so selecting the
			// product and saving later takes the update branch.
			newID++;
			btnInit();
		}
		else{
			// Updates apply to the selected row; if no row is selected, only the form is reset.
			Product product = (Product)TableProduct.getSelectionModel().getSelectedItem();
			if (product != null) {
				if(txtProName.getText().equalsIgnoreCase("")){
					alertDialog.showAlertDialog("请输入农产品名！");
					return;
				}
				for(Product p:products){
					// A matching name is rejected only when it belongs to another product; keeping
					// the product's own name is allowed.
					if(p.getName().equalsIgnoreCase(txtProName.getText())&&(!product.getName().equalsIgnoreCase(txtProName.getText()))){
						alertDialog.showAlertDialog("农产品名已存在！");
						return;
					}
				}
				// The Price object held in products is changed in place, so the refreshed table
				// shows the new values.
				product.setId(txtID.getText());
				product.setName(txtProName.getText());
				product.setCategory1(ComboCategory1.getSelectionModel().getSelectedItem());
				product.setCategory2(ComboCategory2.getSelectionModel().getSelectedItem());
				product.setCategory3(ComboCategory3.getSelectionModel().getSelectedItem());
				ProductDAO productDAO = new ProductDAO();
				productDAO.modifyProduct(product);
				btnInit();
			}
		}
		refreshWindow();
	}
	
	@FXML
	private void BtnCancelClick(){
		TableProduct.getScene().getWindow().hide();
	}
	
	@FXML
	private void BtnDelClick(){
		String id = ((Product) TableProduct.getSelectionModel().getSelectedItem()).getId();
		if(id==null) return;
		ProductDAO productDAO = new ProductDAO();
		productDAO.deleteProduct(id);
		// The loop stops right after the removal, because continuing a for-each over a list it has
		// just changed would throw ConcurrentModificationException.
		for(Product p:products){
			if(p.getId().equalsIgnoreCase(id)){
				products.remove(p);
				break;
			}
		}
		btnInit();
		refreshWindow();
	}
	
	@FXML
	private void tableClick(){
		Product product = (Product) TableProduct.getFocusModel().getFocusedItem();
		if (product != null) {
			txtID.setText(product.getId());
			txtProName.setText(product.getName());
			// Each category selection refills the next combo and selects its first item, and the
			// next select call then replaces that choice with the product's own value.
			ComboCategory1.getSelectionModel().select(product.getCategory1());
			ComboCategory2.getSelectionModel().select(product.getCategory2());
			ComboCategory3.getSelectionModel().select(product.getCategory3());
			btnEditable();
		}
	}
	
	private void readProducts() {
		ProductDAO productDAO = new ProductDAO();
		// Rows are appended to the list, which starts empty when the controller is created.
		products.addAll(productDAO.readProduct());
	}
	
	private void refreshWindow(){
		txtID.setText("");
		txtProName.setText("");
		// Clearing level one and emptying the lower lists puts the form back to its blank state.
		ComboCategory1.getSelectionModel().clearSelection();
		ComboCategory2.setItems(null);
		ComboCategory3.setItems(null);
		TableProduct.setItems(FXCollections
				.observableArrayList(products));
		((TableColumn) TableProduct.getColumns().get(0)).setVisible(false);
		((TableColumn) TableProduct.getColumns().get(0)).setVisible(true);
		TableProduct.getSelectionModel().clearSelection();
	}
	
	/**
	 * Button states: btnInit enables only Add, btnEditable enables all three buttons, and
	 * btnAddable enables only Save.
	 */
	private void btnEditable(){
		btnAdd.setDisable(false);
		btnSave.setDisable(false);
		btnDel.setDisable(false);
	}
	private void btnInit(){
		btnAdd.setDisable(false);
		btnDel.setDisable(true);
		btnSave.setDisable(true);
	}
	private void btnAddable(){
		btnDel.setDisable(true);
		btnSave.setDisable(false);
		btnAdd.setDisable(true);
	}
}
