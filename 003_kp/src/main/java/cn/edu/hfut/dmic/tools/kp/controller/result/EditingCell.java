/*
 * Swaps a price cell's label for a text field while it is edited. startEdit builds the field from
 * the current item, Enter passes its text to commitEdit, and Escape calls cancelEdit, which
 * restores the label. updateItem always drops the graphic, so a reused cell shows plain text.
 */
package cn.edu.hfut.dmic.tools.kp.controller.result;

import cn.edu.hfut.dmic.tools.kp.model.Price;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

/**
 * Price cell that turns into a text field while edited; Enter commits the text, so the column's
 * onEditCommit handler runs, and Escape cancels.
 */
public class EditingCell extends TableCell<Price, String> {
    private TextField textField;

    @Override
    public void startEdit() {
        super.startEdit();
        // super.startEdit can refuse, as for a cell that cannot be edited; then no field is made.
        if (!isEditing()) {
            return;
        }
        textField = new TextField(getItem());
        textField.setOnAction(e -> commitEdit(textField.getText()));
        textField.setOnKeyPressed(e -> {
            if (e.getCode() == javafx.scene.input.KeyCode.ESCAPE) {
                cancelEdit();
            }
        });
        // The text is cleared so only the field shows, and selectAll makes typing replace the old
        // price.
        setText(null);
        setGraphic(textField);
        textField.selectAll();
        textField.requestFocus();
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        setText(getItem());
        setGraphic(null);
    }

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty ? null : item);
        setGraphic(null);
    }
}
