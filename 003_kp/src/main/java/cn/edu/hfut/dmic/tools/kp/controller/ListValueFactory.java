package cn.edu.hfut.dmic.tools.kp.controller;

import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell value factory for a table whose rows are lists of strings: the column shows the string at
 * its index. Used by the data source view.
 */
public class ListValueFactory implements Callback<TableColumn.CellDataFeatures<List<String>, String>, ObservableValue<String>> {
    /**
     * Position in each row list; 0 until set.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public ObservableValue<String> call(TableColumn.CellDataFeatures<List<String>, String> features) {
        // A row with no element at index throws; the read-only wrapper does not write edits back
        // to the list.
        return new ReadOnlyStringWrapper(features.getValue().get(index));
    }
}
