/*
 * Edits the source and destination database connection settings that SQLInit holds as static
 * values. initialize copies each side's host, port, user, password and database name into the
 * form. The OK handler validates both addresses and ports, writes all ten fields back, and then
 * tries to connect. It closes the window only if the connection succeeds.
 */
package cn.edu.hfut.dmic.tools.kp.controller;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class settingController {
    @FXML private TextField srcIP;
    @FXML private TextField srcPort;
    @FXML private TextField srcUser;
    @FXML private PasswordField srcPwd;
    @FXML private TextField srcDBName;

    @FXML private TextField desIP;
    @FXML private TextField desPort;
    @FXML private TextField desUser;
    @FXML private PasswordField desPwd;
    @FXML private TextField desDBName;

    @FXML private Button btnOK;

    @FXML
    public void initialize()   { //初始化界面数据
        srcIP.setText(SQLInit.getSrcIP());
        srcPort.setText(SQLInit.getSrcPort());
        srcUser.setText(SQLInit.getSrcUserName());
        srcPwd.setText(SQLInit.getSrcPassword());
        srcDBName.setText(SQLInit.getSrcDB());

        desIP.setText(SQLInit.getDesIP());
        desPort.setText(SQLInit.getDesPort());
        desUser.setText(SQLInit.getDesUserName());
        desPwd.setText(SQLInit.getDesPassword());
        desDBName.setText(SQLInit.getDesDB());

    }

    @FXML
    private void BtnOK(){
        // The checks run in order: source address, destination address, then both ports. The first
        // failure alerts and returns before anything is written. User, password and database name
        // are not checked, so empty values pass.
        if(!isIp(srcIP.getText())){
            alertDialog.showAlertDialog("IP地址填写错误！");
            return;
        }

        if(!isIp(desIP.getText())){
            alertDialog.showAlertDialog("IP地址填写错误！");
            return;
        }

        if(!isPort(srcPort.getText())){
            alertDialog.showAlertDialog("端口号填写错误！");
            return;
        }

        if(!isPort(desPort.getText())){
            alertDialog.showAlertDialog("端口号填写错误！");
            return;
        }

        SQLInit.setSrcIP(srcIP.getText());
        SQLInit.setSrcPort(srcPort.getText());
        SQLInit.setSrcUserName(srcUser.getText());
        SQLInit.setSrcPassword(srcPwd.getText());
        SQLInit.setSrcDB(srcDBName.getText());

        SQLInit.setDesIP(desIP.getText());
        SQLInit.setDesPort(desPort.getText());
        SQLInit.setDesUserName(desUser.getText());
        SQLInit.setDesPassword(desPwd.getText());
        SQLInit.setDesDB(desDBName.getText());

        // If initConnect returns false, the window stays open and the new values remain stored in
        // SQLInit.
        if(SQLInit.initConnect())
            btnOK.getScene().getWindow().hide();

    }
    @FXML
    private void  BtnCancel()  {
        btnOK.getScene().getWindow().hide();
    }

    public boolean isIp(String ipAddress) {
        String ip = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|" +
                "1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|" +
                "1\\d\\d|2[0-4]\\d|25[0-5])\\b";//定义正则表达式
        Pattern pattern = Pattern.compile(ip);//编译正则表达式
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

    public boolean isPort(String portNumber) {
        // 1 - 65535
        String port = "^([1-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])$";//定义正则表达式
        Pattern pattern = Pattern.compile(port);//编译正则表达式
        Matcher matcher = pattern.matcher(portNumber);
        return matcher.matches();
    }
}
