/*
 * Fills the TableView with two fixed lists of three strings when the form loads. Each list becomes
 * one row item, and how it displays depends on the columns defined in the form.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;

public class datasrcController {
    @FXML TableView tableview;


    @FXML
    public void initialize() {

        ArrayList<String> s=new ArrayList<>();
        s.add("123");
        s.add("1222");
        s.add("321");
        ArrayList<String> ss=new ArrayList<>();
        ss.add("123");
        ss.add("1222");
        ss.add("321");
        tableview.setItems(FXCollections.observableArrayList(s,ss));
    }
}
