package se.elnolia.cello.em.fm.common.view.impl;

import javax.swing.JTable;

import se.elnolia.cello.em.fm.common.model.impl.SortedTableModel;

/**
 * A table that shows a SortedTableModel and sorts it when a column header is
 * clicked.
 */
public class SortedTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The sorter this table shows. */
    private final SortedTableModel sortedModel;

    /**
     * Creates a new sorted table.
     * 
     * @param model
     *            the sorter to show
     */
    public SortedTable(SortedTableModel model) {
        super(model);
        sortedModel = model;
        model.addMouseListenerToHeaderInTable(this);
    }

    /**
     * Returns the model row of the selected row.
     * 
     * @return int, the model row, or -1 when no row is selected
     */
    public int getOriginalSelectedRow() {
        int row = getSelectedRow();
        return row == -1 ? -1 : sortedModel.getIndex(row);
    }

    /**
     * Returns the model rows of the selected rows.
     * 
     * @return int[], the model rows, empty when no row is selected
     */
    public int[] getOriginalSelectedRows() {
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = sortedModel.getIndex(rows[i]);
        }
        return rows;
    }
}
