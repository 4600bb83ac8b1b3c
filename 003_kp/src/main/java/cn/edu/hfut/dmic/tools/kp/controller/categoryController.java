/*
 * Edits a product category tree in a JavaFX form. On load it copies the hierarchy held by
 * CategoryInfo into a TreeView whose node values are "name,id" strings. Selecting a node fills the
 * ID and name fields plus the level-1 and level-2 ancestor fields. Add, save and delete write to
 * the database through CategoryDAO and then update CategoryInfo and the tree. Save inserts when
 * the Add button is disabled and edits otherwise; the btnAddable, btnEditable and btnInit helpers
 * switch that state.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import cn.edu.hfut.dmic.tools.kp.dao.base.CategoryDAO;
import cn.edu.hfut.dmic.tools.kp.model.Category;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * 分类管理控制类
 */
public class categoryController {
    /**
     * 树型根节点
     */
    public Category root = new Category();

    @FXML
    public TreeView<String> treeView = new TreeView();

    @FXML
    private TextField CategoryID, CategoryName, Category1ID, Category1Name, Category2ID, Category2Name;

    @FXML
    private Button btnAdd, btnSave, btnDel, BtnSave;


    /**
     * The id length gives the level: 2 characters means level 1, 5 means level 2 and 7 means level
     * 3. For example, a value "X,01002" fills Category1 from the parent node and Category2 from
     * the node itself.
     */
    @FXML
    private void changeSelectClick() {
        TreeItem<String> item = treeView.getSelectionModel().getSelectedItem();
        if (item == null) return;
        btnEditable();
        // Only the name can be changed when an existing node is edited, so the ID field stays
        // locked.
        CategoryID.setDisable(true);
        String[] s;
        // Index 0 is taken as the name and index 1 as the id, so a name containing a comma would
        // shift both.
        s=item.getValue().split(",");
        CategoryID.setText(s[1]);
        CategoryName.setText(s[0]);
        // The root "农产品分类,00" also has a 2-character id, so selecting it fills Category1 with the
        // root itself.
        if(CategoryID.getText().length()==2){
            Category1ID.setText(CategoryID.getText());
            Category1Name.setText(CategoryName.getText());
            Category2ID.setText("");
            Category2Name.setText("");
        }else if(CategoryID.getText().length()==5){
            String[] ss = item.getParent().getValue().split(",");
            Category1ID.setText(ss[1]);
            Category1Name.setText(ss[0]);
            Category2ID.setText(CategoryID.getText());
            Category2Name.setText(CategoryName.getText());
        }else if(CategoryID.getText().length()==7){
            String[] ss1 = item.getParent().getParent().getValue().split(",");
            Category1ID.setText(ss1[1]);
            Category1Name.setText(ss1[0]);
            String[] ss2 = item.getParent().getValue().split(",");
            Category2ID.setText(ss2[1]);
            Category2Name.setText(ss2[0]);
        }
    }
    /**
     * 树型根节点索引
     */
    private TreeItem<String> rootItem = new TreeItem();

    /**
     * JAVA FX初始化加载函数
     */

    @FXML
    public void initialize() {
        // The root value is set after the copy, so it comes from this line and not from
        // CategoryInfo.
        readCategory(rootItem, CategoryInfo.getRoot());
        rootItem.setValue("农产品分类,00");
        rootItem.setExpanded(true);
        treeView.setRoot(rootItem);
        CategoryID.setText("");
        CategoryName.setText("");
        Category1ID.setText("");
        Category1Name.setText("");
        Category2ID.setText("");
        Category2Name.setText("");

        CategoryID.setDisable(true);
        btnInit();
    }

    /**
     * This is a depth-first copy. Child i is appended and then recursed into by the same index,
     * which lines up only because t starts with no children.
     */
    private void readCategory(TreeItem<String> t, Category c) {
        for (int i = 0; i < c.children.size(); i++) {
            t.getChildren().add(new TreeItem<>(c.children.get(i).name + "," + c.children.get(i).id));
            readCategory(t.getChildren().get(i), c.children.get(i));
        }
    }

    /**
     * “添加”按钮点击响应函数
     */
    @FXML
    private void BtnAddClick() {
        // Disabling Add puts BtnSaveClick into insert mode, and the ID field opens for a new code.
        btnAddable();
        CategoryID.setDisable(false);
        CategoryID.setText("");
        CategoryName.setText("");
        Category1ID.setText("");
        Category2ID.setText("");
        Category1Name.setText("");
        Category2Name.setText("");
    }

    /**
     * “保存”按钮点击响应函数
     */
    @FXML
    private void BtnSaveClick() {

        // Insert mode comes only from BtnAddClick; otherwise Save edits the selected node.
        if (btnAdd.isDisable()) {
            String id = CategoryID.getText();
            if (id.equalsIgnoreCase("")) {
                alertDialog.showAlertDialog("编码不能为空！请重新输入！");
                return;
            }
            if (!CategoryInfo.isIDLegal(id)) {
                alertDialog.showAlertDialog("编码错误或已存在！请重新输入！");
                return;
            }
            String name = CategoryName.getText();
            if (name.equalsIgnoreCase("")) {
                alertDialog.showAlertDialog("名称不能为空！请重新输入！");
                return;
            }
            // isExsitName returns an empty string when no category has the name; any other result
            // means the name is already taken.
            if (!CategoryInfo.isExsitName(name).equalsIgnoreCase("")) {
                alertDialog.showAlertDialog("名称已存在！请重新输入！");
                return;
            }
            CategoryDAO categoryDAO = new CategoryDAO();

            categoryDAO.insertCategory(id, CategoryName.getText());
            // CategoryInfo is reloaded from the database, and the tree is then rebuilt from it.
            CategoryInfo.Init();

            // A fresh root is needed because readCategory appends, and reusing the old root would
            // duplicate every branch.
            rootItem = new TreeItem();
            initialize();
            btnAdd.setDisable(false);
            // The new node is found by its "name,id" value. Every ancestor is then expanded so the
            // node has a visible row to scroll to and select.
            TreeItem<String> node = findNode(rootItem, name + "," + id);
            for (TreeItem<String> p = node; p != null; p = p.getParent()) {
                p.setExpanded(true);
            }
            treeView.scrollTo(treeView.getRow(node));
            treeView.getSelectionModel().select(node);

        } else {
            String id = CategoryID.getText();
            String name = CategoryName.getText();
            // An edited id must have one of the three level lengths: 2, 5 or 7.
            if (id.length() != 2 && id.length() != 5 && id.length() != 7) {
                alertDialog.showAlertDialog("编码错误！");
                return;
            }
            if (CategoryInfo.getCategoryID(treeView.getSelectionModel().getSelectedItem().getValue()).equalsIgnoreCase(CategoryName.getText())) {
                alertDialog.showAlertDialog("仅能修改类型名称！");
            }
            if (!CategoryInfo.isExsitName(name).equalsIgnoreCase("")) {
                alertDialog.showAlertDialog("名称已存在！请重新输入！");
                return;
            }
            CategoryDAO categoryDAO = new CategoryDAO();
            // The database is updated first. The tree label changes only if CategoryInfo also
            // reports success.
            categoryDAO.modifyCategory(id, CategoryName.getText());

            if (CategoryInfo.modifyCategory(CategoryID.getText(), CategoryName.getText())) {
                TreeItem ti = treeView.getSelectionModel().getSelectedItem();
                ti.setValue(CategoryName.getText() + "," + CategoryID.getText());
            }
        }
        // After either path the buttons and all six fields return to their idle state.
        btnInit();

        CategoryID.setText("");
        CategoryName.setText("");
        Category1ID.setText("");
        Category1Name.setText("");
        Category2ID.setText("");
        Category2Name.setText("");

    }

    /**
     * “删除”按钮点击响应函数
     */
    @FXML
    private void BtnDelClick() {
        String id = CategoryID.getText();
        // The same length rule as in the edit path applies before the existence check.
        if (id.length() != 2 && id.length() != 5 && id.length() != 7) {
            alertDialog.showAlertDialog("输入编码错误！");
            return;
        }
        if (!CategoryInfo.isExsitID(id)) {
            alertDialog.showAlertDialog("编码不存在！");
            return;
        }

        CategoryDAO categoryDAO = new CategoryDAO();
        categoryDAO.deleteCategory(id);

        // Delete removes the selected tree item, assuming it is the node whose id is in the field.
        // The selection is cleared even when CategoryInfo reports failure.
        if (CategoryInfo.deleteCategory(CategoryID.getText())) {
            TreeItem ti = treeView.getSelectionModel().getSelectedItem();
            ti.getParent().getChildren().remove(ti);
            CategoryID.setText("");
            CategoryName.setText("");
            Category1ID.setText("");
            Category1Name.setText("");
            Category2ID.setText("");
            Category2Name.setText("");

        }
        treeView.getSelectionModel().clearSelection();
        btnInit();

    }

    /**
     * “取消”按钮点击响应函数
     */
    @FXML
    private void BtnCancelClick() {
        // Cancel hides the window that holds the form.
        CategoryID.getScene().getWindow().hide();

    }


    /**
     * 在分类树中查找值为“名称,编码”的节点
     */
    private TreeItem<String> findNode(TreeItem<String> node, String value) {
        // The walk starts at node and moves across its siblings, descending through each first
        // child, whose own siblings cover the rest. Values are compared case-insensitively, and
        // the result is the first match or null. Called with rootItem, which has no siblings.
        for (; node != null; node = node.nextSibling()) {
            if (node.getValue().equalsIgnoreCase(value)) {
                return node;
            }
            if (node.getChildren().size() != 0) {
                TreeItem<String> node2 = findNode(node.getChildren().get(0), value);
                if (node2 != null) return node2;
            }
        }
        return null;
    }

    private void btnEditable() {
        btnAdd.setDisable(false);
        btnSave.setDisable(false);
        btnDel.setDisable(false);
    }

    /**
     * In the idle state only Add is enabled, until a node is selected or Add is clicked.
     */
    private void btnInit() {
        btnAdd.setDisable(false);
        btnDel.setDisable(true);
        btnSave.setDisable(true);
    }

    private void btnAddable() {
        btnDel.setDisable(true);
        btnSave.setDisable(false);
        btnAdd.setDisable(true);
    }

}
