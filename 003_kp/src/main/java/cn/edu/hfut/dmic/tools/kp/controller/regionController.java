/*
 * Edits a three-level region hierarchy in a tabbed JavaFX window: provinces, their cities, and
 * those cities' districts, each with its own table and input fields. Clicking a row loads it into
 * the fields, while an Add button clears the fields and puts the form in add mode. SaveBtnClick
 * then calls the add or modify method for the selected tab. Each change is written through a DAO
 * and mirrored in the shared RegionInfo.getRegion() data, after which refreshWindow rebuilds every
 * table and combo from that data. The current mode lives only in the buttons' disabled states,
 * which btnInit, btnEditable and btnAddable set.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import cn.edu.hfut.dmic.tools.kp.dao.base.CityDAO;
import cn.edu.hfut.dmic.tools.kp.dao.base.DistrictDAO;
import cn.edu.hfut.dmic.tools.kp.dao.base.ProvinceDAO;
import cn.edu.hfut.dmic.tools.kp.model.City;
import cn.edu.hfut.dmic.tools.kp.model.District;
import cn.edu.hfut.dmic.tools.kp.model.Province;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;

public class regionController {

	@FXML Pane ReginPane;
	@FXML TabPane AllTab; 
	
	@FXML private TableView table_Pro;
	@FXML private TableView table_City;
	@FXML private TableView table_Dis;
	@FXML private Tab ProTab; 
	@FXML private Tab CityTab; 
	@FXML private Tab DisTab; 
	@FXML private TextField text_ProCode;
	@FXML private TextField text_ProName;
	@FXML private TextField text_CityCode;
	@FXML private TextField text_CityName;
	@FXML private ComboBox<String> combo_CityPro;
	@FXML private TextField text_DisCode;
	@FXML private TextField text_DisName;
	@FXML private ComboBox<String> combo_DisPro;
	@FXML private ComboBox<String> combo_DisCity;

	
	@FXML private TableColumn<Province,Integer> col_ProCode;
	@FXML private TableColumn<Province,String> col_ProName;
	@FXML private TableColumn<City,Integer> col_CityCode;
	@FXML private TableColumn<City,String> col_CityName;
	@FXML private TableColumn<City,String> col_CityPro;
	@FXML private TableColumn<District,Integer> col_DisCode;
	@FXML private TableColumn<District,String> col_DisName; 
	@FXML private TableColumn<District,String> col_DisPro;
	@FXML private TableColumn<District,String> col_DisCity;
	
	@FXML private Button btnProAdd;
	@FXML private Button btnCityAdd;
	@FXML private Button btnDisAdd;
	@FXML private Button btnDel;
	@FXML private Button btnSave;
	
	/**
	 * These fields hold values of the row last loaded by getProInfo, getCityInfo or
	 * getDistrictInfo. old_ProName is overwritten by whichever of the three ran last.
	 */
	private String old_CityCode;
	private String old_CityName;
	private String old_ProName;
	private String old_ProCode;
	private String old_DisCode;
	
	/**
	 * Because it is static, one value is shared by every instance of this controller, and setMark
	 * can assign it before any window is loaded.
	 */
	private static int mark;
	
	public static void setMark(int value){
		mark=value;
	}
	
	@FXML
	public void initialize(){
		col_ProCode.setCellValueFactory(new PropertyValueFactory<Province,Integer>("provinceCode"));
		col_ProName.setCellValueFactory(new PropertyValueFactory<Province,String>("provinceName"));
		table_Pro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinces()));
		col_CityCode.setCellValueFactory(new PropertyValueFactory<City,Integer>("cityCode"));
		col_CityName.setCellValueFactory(new PropertyValueFactory<City,String>("cityName"));
		col_CityPro.setCellValueFactory(new PropertyValueFactory<City,String>("provinceName"));
		table_City.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getALLCities()));
		combo_CityPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
		col_DisCode.setCellValueFactory(new PropertyValueFactory<District,Integer>("districtCode"));
		col_DisName.setCellValueFactory(new PropertyValueFactory<District,String>("districtName"));
		col_DisPro.setCellValueFactory(new PropertyValueFactory<District,String>("provinceName"));
		col_DisCity.setCellValueFactory(new PropertyValueFactory<District,String>("cityName"));
		table_Dis.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getALLDistricts()));
		combo_DisPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
		combo_DisCity.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getALLCityNames()));
		//combo_DisPro监听事件
		combo_DisPro.getSelectionModel().selectedItemProperty().addListener(
			new ChangeListener<String>() {
				// Picking a province in the district form narrows the city combo to that
				// province's cities and preselects the first one, so a district's city list always
				// follows the chosen province.
				public void changed(ObservableValue<? extends String> observable,String oldValue,String newValue) {
					combo_DisCity.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getCityNames(newValue)));
					combo_DisCity.getSelectionModel().selectFirst();
					}
				}
			);
		//text_ProCode监听事件：只允许输入最多两位数字
		text_ProCode.textProperty().addListener(
			new ChangeListener<String>() {
				public void changed(ObservableValue<? extends String> observable,String oldValue,String newValue) {
					// This accepts one or two digits, such as "7" or "12". Any other text, such as
					// "123" or "1a", puts oldValue back. That setText fires this listener again
					// with the restored text, which passes the test, so the loop ends after one
					// round. An empty field is allowed so the user can clear it.
					if(newValue.matches("\\d+") && newValue.length()<3){
						Integer.parseInt(newValue);
					}else if(newValue.length()==0){
						text_ProCode.setText("");
					}else{
						text_ProCode.setText(oldValue);				
					}
					}
				}
			);
		//text_CityCode监听事件：只允许输入最多两位数字
		text_CityCode.textProperty().addListener(
			new ChangeListener<String>() {
				public void changed(ObservableValue<? extends String> observable,String oldValue,String newValue) {
					// The city code field follows the same rule as the province code: one or two
					// digits, or empty, otherwise the previous text is restored.
					if(newValue.matches("\\d+") && newValue.length()<3){
						Integer.parseInt(newValue);
					}else if(newValue.length()==0){
						text_CityCode.setText("");
					}else{
						text_CityCode.setText(oldValue);				
					}
					}
				}
			);
		//text_DisCode监听事件：只允许输入最多两位数字
		text_DisCode.textProperty().addListener(
			new ChangeListener<String>() {
				public void changed(ObservableValue<? extends String> observable,String oldValue,String newValue) {
					// The district code field follows the same one-or-two-digit rule, with the
					// previous text restored on any other input.
					if(newValue.matches("\\d+") && newValue.length()<3){
						Integer.parseInt(newValue);
					}else if(newValue.length()==0){
						text_DisCode.setText("");
					}else{
						text_DisCode.setText(oldValue);				
					}
					}
				}
			);
		// The window starts with Add enabled and Save and Delete disabled, because no row is
		// loaded yet.
		btnInit();
	}
	
	//----------省按钮行为控制部分----------//
	@FXML
	//获取省份信息
	public void getProInfo(){
		// This handler reads the selection model, while the city and district handlers read the
		// focus model. The code field is disabled, so an existing row's key is shown but cannot be
		// typed over. btnEditable re-enables the Add buttons, which makes SaveBtnClick treat the
		// next save as a modify.
		Province ProInfo=(Province)table_Pro.getSelectionModel().getSelectedItem();
		if(ProInfo!=null){
			btnEditable();
			text_ProCode.setDisable(true);
			text_ProCode.setText(ProInfo.getProvinceCode());
			text_ProName.setText(ProInfo.getProvinceName());
			old_ProCode=ProInfo.getProvinceCode();
			old_ProName=ProInfo.getProvinceName();
		}
	}
	
	//----------城市按钮行为控制部分----------//
	@FXML
	//获取城市信息
	public void getCityInfo(){
		City CityInfo=(City)table_City.getFocusModel().getFocusedItem();
		if(CityInfo!=null){
			btnEditable();
			text_CityCode.setDisable(true);
			text_CityCode.setText(String.valueOf(CityInfo.getCityCode()));
			text_CityName.setText(CityInfo.getCityName());
			// The province combo is refilled before the row's province is selected, so that
			// province is present even if provinces changed since the last refresh.
			combo_CityPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
			combo_CityPro.getSelectionModel().select(CityInfo.getProvinceName());
			old_CityCode=CityInfo.getCityCode();
			old_CityName=CityInfo.getCityName();
			old_ProName=CityInfo.getProvinceName();
		}
	}
	
	//----------区县按钮行为控制部分----------//
	@FXML
	//获取区县信息
	public void getDistrictInfo(){
		District DisInfo=(District)table_Dis.getFocusModel().getFocusedItem();
		if(DisInfo!=null){
			btnEditable();
			text_DisCode.setDisable(true);
			text_DisCode.setText(String.valueOf(DisInfo.getDistrictCode()));
			text_DisName.setText(DisInfo.getDistrictName());
			combo_DisPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
			// The city combo is filled from the district's own province first. Selecting the
			// province on the next line fires the combo_DisPro listener, which refills the cities
			// and selects the first one. The line after it then selects the district's real city,
			// so these three steps must stay in this order.
			combo_DisCity.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getCityNames(DisInfo.getCity().getProvince())));
			combo_DisPro.getSelectionModel().select(DisInfo.getProvinceName());
			combo_DisCity.getSelectionModel().select(DisInfo.getCityName());
			old_DisCode=DisInfo.getDistrictCode();
			old_ProName=DisInfo.getProvinceName();
			old_CityName=DisInfo.getCityName();
		}
	}
	
	//根据页面选择保存或修改
	@FXML
	public void SaveBtnClick(){
		// Add mode is recognised by a disabled Add button, and only btnAddable sets that. Each
		// else binds to the nearest unmatched if: the first chooses modify, the second reports
		// empty fields. A failed add keeps add mode so the user can correct the input. A modify
		// always resets the buttons, even when it stopped at a clash alert.
		if(ProTab.isSelected())
			if(text_ProCode.getText().length()!=0 && text_ProName.getText().length()!=0)
				if(btnProAdd.isDisable()){
					if(addPro()){
						btnInit();
					}
				}
				else{
					modifyPro();
					btnInit();
				}
			else
				alertDialog.showAlertDialog("省份名称或编码不能为空！");
		// Cities follow the same flow. The province combo is checked inside addCity, not here.
		if(CityTab.isSelected())
			if(text_CityCode.getText().length()!=0 && text_CityName.getText().length()!=0)
				if(btnCityAdd.isDisable()){
					if(addCity()){
						btnInit();
					}
				}
				else{
					modifyCity();
					btnInit();
				}
			else
				alertDialog.showAlertDialog("城市名称或编码不能为空！");
		// Districts follow the same flow. The province and city choices are checked inside addDis.
		if(DisTab.isSelected())
			if(text_DisCode.getText().length()!=0 && text_DisName.getText().length()!=0)
				if(btnDisAdd.isDisable()){
					if(addDis()){
						btnInit();
					}
				}
				else{
					modifyDis();
					btnInit();
				}
			else
				alertDialog.showAlertDialog("县区名称或编码不能为空！");	
	}
	
	//删除三类信息
	public void DeleteInfo(){
		// Each branch first checks that the selection model is non-empty, then deletes the row
		// that holds keyboard focus. The row is dropped from RegionInfo first and then from the
		// store by its codes.
		if(ProTab.isSelected()){
			if(!table_Pro.getSelectionModel().isEmpty()){
				Province ProInfo=(Province)table_Pro.getFocusModel().getFocusedItem();
				RegionInfo.getRegion().removeProvince(ProInfo);
				ProvinceDAO pdao=new ProvinceDAO();
				pdao.deleteProvince(ProInfo.getProvinceCode());
			}	
		}
		
		if(CityTab.isSelected()){
			if(!table_City.getSelectionModel().isEmpty()){
				City CityInfo=(City)table_City.getFocusModel().getFocusedItem();
				RegionInfo.getRegion().removeCity(CityInfo);
				// The store deletes cities by province ID and city ID. The province ID is found by
				// name through RegionInfo; the city, already removed there, gives its own code.
				String ProID=RegionInfo.getRegion().getProvinceID(CityInfo.getProvinceName());
				String CityID=CityInfo.getCityCode();
				CityDAO cdao=new CityDAO();
				cdao.deleteCity(ProID,CityID);
			}
		}
		
		if(DisTab.isSelected()){
			if(!table_Dis.getSelectionModel().isEmpty()){
				District DisInfo=(District)table_Dis.getFocusModel().getFocusedItem();
				RegionInfo.getRegion().removeDis(DisInfo);
				// The parent codes are looked up by name in RegionInfo, while the district
				// supplies its own code. All three together locate the row in the store.
				String ProID=RegionInfo.getRegion().getProvinceID(DisInfo.getProvinceName());
				String CityID=RegionInfo.getRegion().getCityID(DisInfo.getCityName());
				String DisID=DisInfo.getDistrictCode();
				DistrictDAO ddao=new DistrictDAO();
				ddao.deleteDis(ProID,CityID,DisID);
			}
		}
		// After a delete, Save and Delete are disabled again, because no row is loaded, and all
		// tables are rebuilt from RegionInfo.
		btnInit();
		refreshWindow();
	}

	
	public void CloseWindow(){
		// Hides the window whose scene holds ReginPane.
		this.ReginPane.getScene().getWindow().hide();
	}

	//切换城市清空信息
	public void CityTabChange(){
		CleanInfo();
	}
	
	//切换区县清空信息
	public void DisTabChange(){
		CleanInfo();
	}
	
	//清空信息
	private void CleanInfo(){
		// Clears the six text fields on all three tabs. Combo selections and table selections are
		// left unchanged.
		text_ProCode.setText("");
		text_ProName.setText("");
		text_CityCode.setText("");
		text_CityName.setText("");
		text_DisCode.setText("");
		text_DisName.setText("");
	}

	
	//修改省份
	public void modifyPro(){
		// Codes and names are compared ignoring case. For example, changing "Anhui" to "anhui"
		// under the same code counts as no change and only refreshes the window. With an unchanged
		// code, only the name is written, and it must be free. A new code must be free, and the
		// name must also be free unless it equals the old name.
		Province province=(Province)table_Pro.getSelectionModel().getSelectedItem();
		if(province==null)
			return;
		String ProCodeNew=text_ProCode.getText();
		String ProNameNew=text_ProName.getText();
		String ProCodeOld=province.getProvinceCode();
		String ProNameOld=province.getProvinceName();
		if(ProCodeNew.equalsIgnoreCase(ProCodeOld)){
			if(ProNameNew.equalsIgnoreCase(ProNameOld)){
				refreshWindow();
				return;
			}
			
			if(RegionInfo.getRegion().isProNameExsits(ProNameNew)){
				alertDialog.showAlertDialog("省份名称已被占用，请先删除旧数据！");
				return;
			}
			
			ProvinceDAO provinceDAO=new ProvinceDAO();
			// The new name is passed first and the unchanged code second. The Province in the
			// table is then updated in place, so refreshWindow shows the edit.
			provinceDAO.modifyProName(ProNameNew,ProCodeNew);
			province.setProvinceName(ProNameNew);
		}else{
			//判断省份编码是否存在
			if(RegionInfo.getRegion().isProCodeExsits(ProCodeNew)){
				alertDialog.showAlertDialog("省份编码已被占用，请先删除旧数据！");
				return;
			}
			
			
			if(RegionInfo.getRegion().isProNameExsits(ProNameNew) && !ProNameNew.equalsIgnoreCase(ProNameOld)){
				alertDialog.showAlertDialog("省份名称已被占用，请先删除旧数据！");
				return;
			}
			ProvinceDAO provinceDAO=new ProvinceDAO();
			// The old code locates the row in the store, and the new code and name replace it.
			provinceDAO.modifyProID(ProCodeOld,ProCodeNew,ProNameNew);
			province.setProvinceName(ProNameNew);
			province.setProvinceCode(ProCodeNew);
		}
		refreshWindow();
	}
		
	//修改城市
	public void modifyCity(){
		// City does not carry a province code, so the codes of both the old and the new province
		// are looked up by name in RegionInfo to build the store's keys.
		City city=(City)table_City.getSelectionModel().getSelectedItem();
		if(city==null)
			return;
		String CityCodeNew=text_CityCode.getText();
		String CityNameNew=text_CityName.getText();
		String ProNameNew=combo_CityPro.getSelectionModel().getSelectedItem();
		String ProCodeNew=RegionInfo.getRegion().getProvinceID(ProNameNew);
		String CityCodeOld=city.getCityCode();
		String CityNameOld=city.getCityName();
		String ProNameOld=city.getProvinceName();
		String ProCodeOld=RegionInfo.getRegion().getProvinceID(ProNameOld);
		//编码和所属省份未变，只修改城市名称
		if(CityCodeOld.equalsIgnoreCase(CityCodeNew)&& ProNameOld.equalsIgnoreCase(ProNameNew)){
			if(CityNameNew.equalsIgnoreCase(CityNameOld)){
				refreshWindow();
				return;
			}
			
			if(RegionInfo.getRegion().isCityNameExsits(ProNameNew,CityNameNew)){
				alertDialog.showAlertDialog("城市名称已被占用，请先删除旧数据！");
				return;
			}
			
			CityDAO cityDAO=new CityDAO();
			// ProCodeNew equals the old province code in this branch, because the province is
			// unchanged.
			cityDAO.modifyCityName(CityNameNew,ProCodeNew,CityCodeNew);
			city.setCityName(CityNameNew);
		}else
		{
			//判断城市编号是否存在
			if(RegionInfo.getRegion().isCityCodeExsits(ProNameNew,CityCodeNew)){
				alertDialog.showAlertDialog("城市编码已被占用，请先删除旧数据！");
				return;
			}
			
			// The city's own name is no clash while it stays in its province.
			if(RegionInfo.getRegion().isCityNameExsits(ProNameNew,CityNameNew) && !(CityNameNew.equalsIgnoreCase(CityNameOld) && ProNameNew.equalsIgnoreCase(ProNameOld))){
				alertDialog.showAlertDialog("城市名称已被占用，请先删除旧数据！");
				return;
			}
			
			CityDAO cityDAO=new CityDAO();
			// The old province and city codes locate the row, and the new codes and name replace
			// it.
			cityDAO.modifyAll(ProCodeOld, ProCodeNew,CityCodeOld, CityCodeNew,CityNameNew);
			city.setProvinceName(ProNameNew);
			city.setCityName(CityNameNew);
			city.setCityCode(CityCodeNew);
		}
		refreshWindow();
	}
	//修改县区
	public void modifyDis(){
		// City codes are looked up by city name alone, while province codes are looked up by
		// province name.
		District district=(District)table_Dis.getSelectionModel().getSelectedItem();
		if(district==null)
			return;
		String DisNameNew=text_DisName.getText();
		String DisCodeNew=text_DisCode.getText();
		String CityNameNew=combo_DisCity.getSelectionModel().getSelectedItem();
		String CityCodeNew=RegionInfo.getRegion().getCityID(CityNameNew);
		String ProNameNew=combo_DisPro.getSelectionModel().getSelectedItem();
		String ProCodeNew=RegionInfo.getRegion().getProvinceID(ProNameNew);
		String DisNameOld=district.getDistrictName();
		String DisCodeOld=district.getDistrictCode();
		String CityNameOld=district.getCityName();
		String CityCodeOld=RegionInfo.getRegion().getCityID(CityNameOld);
		String ProNameOld=district.getProvinceName();
		String ProCodeOld=RegionInfo.getRegion().getProvinceID(ProNameOld);

		// Only the district code is checked for clashes, within the chosen province and city.
		// District names are not checked in either branch.
		if(DisCodeOld.equalsIgnoreCase(DisCodeNew) && 
				CityNameOld.equalsIgnoreCase(CityNameNew) &&
				ProNameOld.equalsIgnoreCase(ProNameNew)){
			if(DisNameNew.equalsIgnoreCase(DisNameOld)){
				refreshWindow();
				return;
			}
			DistrictDAO districtDAO=new DistrictDAO();
			districtDAO.modifyDisName(DisNameNew,ProCodeNew,CityCodeNew,DisCodeNew);
			district.setDistrictName(DisNameNew);
		}else{
			//判断县区编号是否存在
			if(RegionInfo.getRegion().isDisCodeExsits(ProNameNew,CityNameNew,DisCodeNew)){
				alertDialog.showAlertDialog("县区编码已被占用，请先删除旧数据！");
				return;
			}
			DistrictDAO districtDAO=new DistrictDAO();
			// The old province, city and district codes locate the row. The new codes and name
			// replace it, and the District object is then updated in place.
			districtDAO.modifyAll(ProCodeOld, ProCodeNew,CityCodeOld, CityCodeNew,DisCodeOld, DisCodeNew,DisNameNew);
			district.setDistrictName(DisNameNew);
			district.setDistrictCode(DisCodeNew);
			district.setCityName(CityNameNew);
			district.setProvinceName(ProNameNew);
		}
		refreshWindow();
	}

	//添加省份
	public boolean addPro(){
		// A province is inserted only when no row is selected, and btnProAddClick clears the
		// selection, so this holds in add mode. If a row is selected, nothing is inserted but true
		// is still returned. The name is checked before the code, so when both clash, the name
		// alert is shown.
		Province province=(Province)table_Pro.getSelectionModel().getSelectedItem();
		String ProCodeNew=text_ProCode.getText();
		String ProNameNew=text_ProName.getText();
		if(province==null){
			if(RegionInfo.getRegion().isProNameExsits(ProNameNew)){
				alertDialog.showAlertDialog("省份名称已被占用，请先删除旧数据！");
				return false;
			}
			if(RegionInfo.getRegion().isProCodeExsits(ProCodeNew)){
				alertDialog.showAlertDialog("省份编码已被占用，请先删除旧数据！");
				return false;
			}
			Province p=new Province(ProCodeNew, ProNameNew);
			ProvinceDAO provinceDAO=new ProvinceDAO();
			// The province is written to the store before RegionInfo. refreshWindow clears the
			// selection, so the new row is scrolled to and selected only after the refresh.
			provinceDAO.insertProvince(p);
			RegionInfo.getRegion().insertProvince(p);
			refreshWindow();
			table_Pro.scrollTo(p);
			table_Pro.getSelectionModel().select(p);
		}
		return true;
	}
	//添加城市
	public boolean addCity(){
		City city=(City)table_City.getSelectionModel().getSelectedItem();
		String CityCodeNew=text_CityCode.getText();
		String CityNameNew=text_CityName.getText();
		String ProNameNew=combo_CityPro.getSelectionModel().getSelectedItem();
		if(city==null){
			// A null province means nothing is chosen in the combo, which can happen if its list
			// was empty.
			if(ProNameNew==null){
				alertDialog.showAlertDialog("未选择省名，请选择所属省份！");
				return false;
			}
			if(RegionInfo.getRegion().isCityNameExsits(ProNameNew,CityNameNew)){
				alertDialog.showAlertDialog("城市名称已被占用，请先删除旧数据！");
				return false;
			}

			if(RegionInfo.getRegion().isCityCodeExsits(ProNameNew,CityCodeNew)){
				alertDialog.showAlertDialog("城市编码已被占用，请先删除旧数据！");
				return false;
			}

			// The City is built with its province's name, which later lookups turn into a province
			// code.
			City c=new City(CityCodeNew, CityNameNew, ProNameNew);
			CityDAO cityDAO=new CityDAO();
			cityDAO.insertCity(c);
			RegionInfo.getRegion().insertCity(c);
			refreshWindow();
			table_City.scrollTo(c);
			table_City.getSelectionModel().select(c);
		}
		return true;
	}
	//添加区县
	public boolean addDis(){
		District district=(District)table_Dis.getSelectionModel().getSelectedItem();

		String DisNameNew=text_DisName.getText();
		String DisCodeNew=text_DisCode.getText();
		String CityNameNew=combo_DisCity.getSelectionModel().getSelectedItem();
		String ProNameNew=combo_DisPro.getSelectionModel().getSelectedItem();
		
		
		if(district==null){
			if(ProNameNew==null){
				alertDialog.showAlertDialog("未选择省份，请选择所属省份！");
				return false;
			}
			if(CityNameNew==null){
				alertDialog.showAlertDialog("未选择城市，请选择所属城市！");
				return false;
			}
			//判断编号是否存在
			if(RegionInfo.getRegion().isDisCodeExsits(ProNameNew,CityNameNew,DisCodeNew)){
				alertDialog.showAlertDialog("县区编码已被占用，请先删除旧数据！");
				return false;
			}
			District d=new District(DisCodeNew, DisNameNew,ProNameNew,CityNameNew);
			DistrictDAO districtDAO=new DistrictDAO();
			districtDAO.insertDis(d);
			// As with provinces and cities, the district goes to the store, then to RegionInfo,
			// and is selected after the refresh.
			RegionInfo.getRegion().insertDistrcit(d);
			refreshWindow();
			table_Dis.scrollTo(d);
			table_Dis.getSelectionModel().select(d);
		}
		return true;
	}

	
	//----------按钮行为控制部分----------//
	//省添加按钮
	@FXML private void btnProAddClick(){
		// Enters add mode, enables the code field that row loading disabled, and clears the table
		// selection, which is what lets addPro insert.
		btnAddable();
		text_ProCode.setDisable(false);
		text_ProCode.setText("");
		text_ProName.setText("");
		table_Pro.getSelectionModel().clearSelection();
	}	
	//城市添加按钮
	@FXML private void btnCityAddClick(){
		btnAddable();
		text_CityCode.setDisable(false);
		text_CityCode.setText("");
		text_CityName.setText("");
		// Preselects the first province, so addCity has a province whenever the list is non-empty.
		combo_CityPro.getSelectionModel().select(0);
		table_City.getSelectionModel().clearSelection();
	}	
	//区县添加按钮
	@FXML private void btnDisAddClick(){
		btnAddable();
		text_DisCode.setDisable(false);
		text_DisCode.setText("");
		text_DisName.setText("");
		// Selecting province 0 fires the combo_DisPro listener only if that province was not
		// already selected. The next line selects the first city in either case.
		combo_DisPro.getSelectionModel().select(0);
		combo_DisCity.getSelectionModel().select(0);
		table_Dis.getSelectionModel().clearSelection();
	}
	
	//刷新省份、城市、区县三个表
	public void refreshWindow(){
	//刷新Pro	
		text_ProCode.setText("");
		text_ProName.setText("");
		// Each table gets a fresh list from RegionInfo. Hiding and then reshowing the first column
		// makes the table redraw its cells, so row objects edited in place show their new values.
		table_Pro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinces()));
		((TableColumn)table_Pro.getColumns().get(0)).setVisible(false);
		((TableColumn)table_Pro.getColumns().get(0)).setVisible(true);
		table_Pro.getSelectionModel().clearSelection();	
	//刷新city	
		
		text_CityCode.setText("");
		text_CityName.setText("");
		combo_CityPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
		table_City.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getALLCities()));
		((TableColumn)table_City.getColumns().get(0)).setVisible(false);
		((TableColumn)table_City.getColumns().get(0)).setVisible(true);
		table_City.getSelectionModel().clearSelection();
	//刷新dis
		text_DisCode.setText("");
		text_DisName.setText("");
		combo_DisPro.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getAllProvinceNames()));
		// The district city combo is refilled for whichever province the province combo holds once
		// its items have been replaced.
		combo_DisCity.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getCityNames(combo_DisPro.getSelectionModel().getSelectedItem())));
		table_Dis.setItems(FXCollections.observableArrayList(RegionInfo.getRegion().getALLDistricts()));
		((TableColumn)table_Dis.getColumns().get(0)).setVisible(false);
		((TableColumn)table_Dis.getColumns().get(0)).setVisible(true);
		table_Dis.getSelectionModel().clearSelection();	
	}
	
	//按钮可编辑状态
	private void btnEditable(){
		// Called after a row is loaded: Add, Save and Delete are all enabled, and SaveBtnClick
		// will modify the row.
		btnProAdd.setDisable(false);
		btnCityAdd.setDisable(false);
		btnDisAdd.setDisable(false);
		
		btnSave.setDisable(false);
		btnDel.setDisable(false);
	}

	//按钮初始状态
	private void btnInit(){
		// The idle state: no row is loaded, so only the Add buttons work.
		btnProAdd.setDisable(false);
		btnCityAdd.setDisable(false);
		btnDisAdd.setDisable(false);
		
		btnDel.setDisable(true);
		btnSave.setDisable(true);
	}
	//按钮添加状态
	private void btnAddable(){
		// The add state: disabling all three Add buttons is the flag SaveBtnClick reads to choose
		// adding over modifying.
		btnDel.setDisable(true);
		btnSave.setDisable(false);
		
		btnProAdd.setDisable(true);
		btnCityAdd.setDisable(true);
		btnDisAdd.setDisable(true);
	}
}
