package se.elnolia.cello.em.fm.common.model.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.common.view.impl.SortedTable;

/**
 * This Class implements a sorter for the user interface tables. Some
 * sections-lines manage the modifications done in the table.
 * 
 * It is used to make the table sortable.
 */

public class SortedTableModel extends TableMap {
    
    private static final long serialVersionUID = 1L;

    /** Vector that store a index for Table. */
    private int[] indexes;

    /** This integer stores a length of the vector indexes. */
    private int indexesLength = 0;

    /** The sort columns. */
    private Vector<Integer> sortingColumns = new Vector<Integer>();

    /** The list mouse listener. */
    private ListMouseListener listMouseListener = null;

    /** The table header. */
    private JTableHeader tableHeader = null;

    /** A SortedTable reference. */
    private SortedTable table;

    /** True to sort again by the latest sort when rows are inserted or deleted. */
    private boolean sortOnRowInsertDelete = false;

    /** The clicked column. */
    private int clickedColumn = 0;

    /** The ascending, false if descending is wanted, true otherwise. */
    private boolean ascending = true;

    /**
     * Creates a new Table model.
     * 
     * @param model
     *            with TablesModel
     */
    public SortedTableModel(TableModel model) {
        super();
        setModel(model);
    }

    /**
     * Sets the model and reallocates the cached index.
     * 
     * @param model
     *            with TablesModel
     */
    @Override
    void setModel(TableModel model) {
        super.setModel(model);
        // The new model may have a different row count, so the view order goes back to identity
        // and any earlier sort is lost.
        reallocateIndexes();
    }

    /**
     * Returns the index.
     * 
     * @param row
     *            int
     * @return int, real index
     */
    public int getIndex(int row) {
        // The array can be longer than the live row count, because reallocateIndexes only grows
        // it. So the bound is indexesLength, not indexes.length.
        if (row < indexesLength && row >= 0) {
            return indexes[row];
        } else {
            // throw indexoutOfBounds even when indexes is null
            throw new ArrayIndexOutOfBoundsException(row + "not in 0.." + (indexesLength - 1));
        }
    }

    /**
     * Returns the Presented index
     * 
     * @param originalRow
     *            int
     * @return int
     */
    public int getPresentedIndex(int originalRow) {
        // This is a linear scan from model row to view row. A model row outside the mapped range
        // falls through to the exception.
        for (int i = 0; i < indexesLength; i++) {
            if (originalRow == indexes[i]) {
                return i;
            }
        }
        throw new ArrayIndexOutOfBoundsException(originalRow + " not in 0.." + (indexesLength - 1));
    }

    /**
     * Method that implements the compare of values of the different rows of the
     * column given.
     * 
     * @param row1
     *            integer
     * @param row2
     *            integer
     * @param column
     *            integer
     * @return int
     */
    private int compareRowsByColumn(int row1, int row2, int column) {

        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);
        // Covers two null values as equal. A null always sorts before a non-null value.
        if (o1 == o2) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        } else if (o1 instanceof Comparable<?>) {
            try {
                @SuppressWarnings({ "unchecked", "rawtypes" })
                Comparable<Object> comp = ((Comparable) o1);
                // Comparable values of unrelated types throw here and fall back to comparing their
                // strings.
                return comp.compareTo(o2);
            } catch (ClassCastException e) {
                return o1.toString().compareTo(o2.toString());
            }
        } else if (o1.getClass() == o2.getClass() && o1.getClass() == Integer.class) {
            return ((Integer) o1).compareTo((Integer) o2);
        } else if (o1.getClass() == o2.getClass() && o1.getClass() == Boolean.class) {
            boolean b1 = (Boolean) o1;
            if (b1 == (Boolean) o2) {
                return 0;
            } else if (b1) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Sort ascending or descending by this method.
     * 
     * @param row1
     *            int
     * @param row2
     *            int
     * @return int
     */
    private int compare(int row1, int row2) {
        Integer column;
        int result;
        // Earlier entries in sortingColumns take priority. A tie on every column returns 0, which
        // lets the stable merge keep the prior order.
        for (int level = 0; level < sortingColumns.size(); level++) {
            column = sortingColumns.elementAt(level);
            result = compareRowsByColumn(row1, row2, column.intValue());
            if (result != 0) {
                // Direction is applied once per column result, so descending reverses every level
                // alike.
                return ascending ? result : -result;
            }
        }
        return 0;
    }

    /**
     * Reallocates indexes.
     */
    private void reallocateIndexes() {
        // Resets to the identity mapping, view row i to model row i. For example, 5 rows after 8
        // leaves a length-8 array with indexesLength 5 and indexes[0..4] = 0..4.
        int rowCount = model.getRowCount();
        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        if (indexes == null || indexes.length < rowCount) {
            indexes = new int[rowCount];
        }

        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
        indexesLength = rowCount;
    }

    /**
     * Sorts programmatically when someone has chosen to follow latest sort even
     * when a new row is added or removed.
     */
    public void doSort() {
        // The flag is restored afterwards, so a caller's setting survives the manual sort. With no
        // sort column yet, column 0 is used.
        boolean temp = sortOnRowInsertDelete;
        sortOnRowInsertDelete = false; // This is to avoid that this method
                                       // will invoke sortByColumn in TableModelEvent
                                       // here below.
        int column = 0;
        if (!sortingColumns.isEmpty()) {
            column = sortingColumns.elementAt(0).intValue();
        }
        sortByColumn(column);
        sortOnRowInsertDelete = temp;
    }

    /**
     * This method is called whenever the underlying model's contents change.
     * 
     * @param e
     *            TableModelEvent
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        int selectedRow = -1;
        int[] selectedRows = null;
        if (table != null) {
            // Selection is read as model rows before reallocation changes the view-to-model
            // mapping.
            selectedRow = table.getOriginalSelectedRow();
            selectedRows = table.getOriginalSelectedRows();
        }
        // if a row is added:
        if (e.getType() == TableModelEvent.INSERT ||
        // or if a row is deleted:
                e.getType() == TableModelEvent.DELETE ||
                // or if the header row changed:
                e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            reallocateIndexes();
            if (table != null) {
                table.editingStopped(new ChangeEvent(this));
            }
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                sortingColumns.removeAllElements();
            }
            if (sortOnRowInsertDelete) {
                int column = 0;
                if (!sortingColumns.isEmpty()) {
                    // value has only an size when we are sure that there is
                    // valid indexes
                    column = sortingColumns.elementAt(0).intValue();
                }
                sortByColumn(column);
            }
        }
        // Header changes are forwarded as header events so the column structure is rebuilt. Any
        // other change is forwarded as a full data change because rows may have moved.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            super.tableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
        } else {
            super.tableChanged(new TableModelEvent(this));
        }
        if (table != null && selectedRow != -1) {
            // Force to reselect old rows to avoid situation when selectedRow is
            // not visible.
            if (indexesLength >= (selectedRow + 1) && e.getFirstRow() != selectedRow) {
                // Maps the saved model row to its new view position.
                for (int i = 0; i < indexesLength; i++) {
                    if (indexes[i] == selectedRow) {
                        selectedRow = i;
                        break;
                    }
                }
                table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                for (int j = 0; j < selectedRows.length; j++) {
                    for (int i = 0; i < indexesLength; i++) {
                        if (indexes[i] == selectedRows[j]) {
                            table.getSelectionModel().addSelectionInterval(i, i);
                            break;
                        }
                    }
                }
            } else {
                table.clearSelection();
            }
        }
    }

    /**
     * Sort by column.
     * 
     * @param column
     *            int
     */
    private void sortByColumn(int column) {
        // Each call makes this a single-column sort, discarding any earlier keys.
        sortingColumns.removeAllElements();
        sortingColumns.addElement(Integer.valueOf(column));
        sort();
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Sorts the indexes with a shuttle sort. It requires twice the space of an
     * in-place algorithm and makes NlogN assigments shuttling the values
     * between the two arrays. Unlike qsort, it is stable.
     */

    private void sort() {
        // Must run first so indexesLength matches the model before the merge reads it.
        checkModel();

        // The clone is the source and indexes receives the sorted result. Only [0, indexesLength)
        // is sorted.
        shuttlesort(indexes.clone(), indexes, 0, indexesLength);
    }

    /**
     * Check model.
     */
    protected void checkModel() {
        if (indexesLength != model.getRowCount()) {
            reallocateIndexes();
        }
    }

    /**
     * Shuttlesort.
     * 
     * @param from
     *            integer
     * @param to
     *            integer
     * @param low
     *            integer
     * @param high
     *            integer
     */
    private void shuttlesort(int[] from, int[] to, int low, int high) {
        // Ranges are half-open, [low, high). Fewer than two elements are already sorted.
        if (high - low < 2) {
            return;
        }
        // For low 0 and high 5, middle is 2, so the halves are [0,2) and [2,5).
        int middle = (low + high) / 2;
        // Roles swap at each level: the halves are sorted into from, which this level then merges
        // into to.
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /*
         * This is an optional short-cut; at each recursive call, check to see
         * if the elements in this subset are already ordered. If so, no further
         * comparisons are needed; the sub-array can just be copied. The
         * array must be copied rather than assigned otherwise sister calls in
         * the recursion might get out of sync. When the number of elements is
         * three they are partitioned so that the first set, [low, mid), has one
         * element and the second, [mid, high), has two. We skip the
         * optimisation when the number of elements is three or less as the
         * first compare in the normal merge will produce the same sequence of
         * steps as this optimisation.
         */
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        // a normal merge.

        for (int i = low; i < high; i++) {
            // Using <= takes the left element on ties, which keeps the sort stable.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    /**
     * Implements of the method in super class. This will get the value for the
     * sorted table.
     * 
     * @param aRow
     *            int
     * @param aColumn
     *            int
     * @return Object
     */
    @Override
    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        // aRow is a view row and is translated to the model row through indexes.
        return model.getValueAt(indexes[aRow], aColumn);
    }

    /**
     * Implements of the method in super class. This will set the value for the
     * sorted table.
     * 
     * @param aValue
     *            Object
     * @param aRow
     *            int
     * @param aColumn
     *            int
     */
    @Override
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        // Writes to rows at or beyond getRowCount() are ignored.
        if (aRow < getRowCount()) {
            model.setValueAt(aValue, indexes[aRow], aColumn);
        }
    }

    /**
     * This Method is implement to create a MouseListener between the mouse used
     * to click on the header and the table.
     * 
     * @param table
     *            SortedTable
     */
    public void addMouseListenerToHeaderInTable(SortedTable table) {
        // This reference is what lets tableChanged save and restore the selection.
        this.table = table;
        table.setColumnSelectionAllowed(false);
        tableHeader = table.getTableHeader();
        listMouseListener = new ListMouseListener(this);
        tableHeader.addMouseListener(listMouseListener);
    }

    /**
     * This Method is implement to remove a MouseListener between the mouse used
     * to click on the header and the table.
     */
    public void removeMouseListenerToHeaderInTable() {
        if (listMouseListener != null) {
            // The listener field is kept, so a later call removes it again. AWT ignores removing a
            // listener that is not registered.
            tableHeader.removeMouseListener(listMouseListener);
        }
    }

    /**
     * Sets whether rows are sorted again when rows are inserted or deleted.
     * 
     * @param sortOnRowInsertDelete
     *            true to sort again by the latest sort
     */
    public void setSortOnRowInsertDelete(boolean sortOnRowInsertDelete) {
        this.sortOnRowInsertDelete = sortOnRowInsertDelete;
    }

    /**
     * Resets the clickedColumn property.
     */
    public void resetClickedColumn() {
        // After this, the next click on column 0 toggles the direction instead of starting
        // ascending.
        clickedColumn = 0;
    }

    /**
     * This sub-Class is used to create a mouselistener to sort the table or
     * change the order on the header text.
     */
    private class ListMouseListener extends MouseAdapter {
        /** The sorter. */
        SortedTableModel sorter = null;

        /**
         * Creates a new list mouse listener.
         * 
         * @param s
         *            the sorter
         */
        public ListMouseListener(SortedTableModel s) {
            sorter = s;
        }

        /**
         * Handle mouse click.
         * 
         * @param e
         *            the mouse event
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            int row = -1;
            int column;
            int selectedRow = table.getSelectedRow();
            if (selectedRow > -1) {
                // The selection is saved as a model row so it can be found again after the sort.
                row = indexes[selectedRow];
            }

            table.editingStopped(new ChangeEvent(this));
            TableColumnModel columnModel = table.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            column = table.convertColumnIndexToModel(viewColumn);
            // Double clicks produce a count of 2 and do not sort. A click past the last column
            // gives -1. Only a click on a valid column sorts.
            if (e.getClickCount() == 1 && column != -1) {
                // Clicking the same column again toggles direction, while a new column starts
                // ascending.
                if (clickedColumn == column) {
                    sorter.ascending = !ascending;
                } else {
                    sorter.ascending = true;
                }
                clickedColumn = column;
                sorter.sortByColumn(column);
            }

            if (row > -1) {
                for (int i = 0; i < indexesLength; i++) {
                    if (indexes[i] == row) {
                        table.setRowSelectionInterval(i, i);
                        break;
                    }
                }
            }
        }

    }
}
