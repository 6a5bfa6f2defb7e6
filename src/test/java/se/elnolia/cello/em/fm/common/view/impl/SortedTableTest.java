/*
 * Wraps a DefaultTableModel in a SortedTableModel and shows it in a SortedTable, then drives
 * sorting by sending mouse clicks to the table header. The tests check the shown row order, how
 * view rows map to model rows and back, and how sorting reacts to cell edits, inserted and deleted
 * rows, and column changes.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.em.fm.common.model.impl.SortedTableModel;

/** Drives a SortedTable on a SortedTableModel on a DefaultTableModel, as a caller joins them. */
public class SortedTableTest {

    private DefaultTableModel data;
    private SortedTableModel sorter;
    private SortedTable table;

    @Before
    public void setUp() {
        // Each column holds one null, so every sort shows where nulls land; ascending puts them
        // first.
        data = new DefaultTableModel(new Object[][] {
                { "b", 2, true },
                { "c", null, false },
                { "a", 3, null },
                { null, 1, true } }, new Object[] { "Name", "Count", "Active" });
        sorter = new SortedTableModel(data);
        table = new SortedTable(sorter);
    }

    /** Clicks the header at the middle of a column; columns are 75 pixels wide. */
    private void click(int column, int clickCount) {
        JTableHeader header = table.getTableHeader();
        // The x is the middle of the column, so column 1 is hit at 112, while column 3 at 262 lies
        // past all three columns.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
                column * 75 + 37, 5, clickCount, false));
    }

    /** The values of a column, in the order the table shows them. */
    private List<Object> shown(int column) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    @Test
    public void showsModelRowsThroughTheSorterAndWritesBack() {
        // Before any click the view shows the model order.
        assertEquals(Arrays.asList("b", "c", "a", null), shown(0));
        click(1, 1);
        // Sorting by Count ascending gives counts null, 1, 2, 3, which belong to c, null, b, a.
        assertEquals(Arrays.asList("c", null, "b", "a"), shown(0));
        // View row 3 maps to model row 2, so the write replaces "a".
        table.setValueAt("z", 3, 0);
        assertEquals("z", data.getValueAt(2, 0));
        // View row 4 is past the last row, and the test expects no exception and no change to the
        // model.
        sorter.setValueAt("y", 4, 0);
        assertEquals(Arrays.asList("b", "c", "z", null), Arrays.asList(
                data.getValueAt(0, 0), data.getValueAt(1, 0), data.getValueAt(2, 0), data.getValueAt(3, 0)));
    }

    @Test
    public void headerClicksSortToggleAndKeepTheSelection() {
        // Before sorting, view row 2 is model row 2, "a".
        table.setRowSelectionInterval(2, 2);
        click(1, 1);
        assertEquals(Arrays.asList(null, 1, 2, 3), shown(1));
        // A second click on the same column reverses the order.
        click(1, 1);
        assertEquals(Arrays.asList(3, 2, 1, null), shown(1));
        // A newly clicked column starts ascending: Active values null, false, true, true give a,
        // c, then b and null in model order.
        click(2, 1);
        assertEquals(Arrays.asList("a", "c", "b", null), shown(0));
        // The selection follows model row 2, which is now shown first.
        assertEquals(0, table.getSelectedRow());
        assertEquals(2, table.getOriginalSelectedRow());
        // A double click and a click past the last column both leave the order as it was.
        click(0, 2);
        click(3, 1);
        assertEquals(Arrays.asList("a", "c", "b", null), shown(0));
    }

    @Test
    public void columnZeroCountsAsClickedAtTheStart() {
        // At the start column 0 counts as already sorted ascending, so the first click on it sorts
        // descending.
        click(0, 1);
        assertEquals(Arrays.asList("c", "b", "a", null), shown(0));
    }

    @Test
    public void resetClickedColumnMakesTheNextClickOnColumnZeroToggle() {
        click(1, 1);
        click(0, 1);
        assertEquals(Arrays.asList(null, "a", "b", "c"), shown(0));
        click(1, 1);
        // The reset makes column 0 the clicked column again, as at the start.
        sorter.resetClickedColumn();
        click(0, 1);
        assertEquals(Arrays.asList("c", "b", "a", null), shown(0));
    }

    @Test
    public void mixedAndUncomparableValuesSortByTheirText() {
        data = new DefaultTableModel(new Object[][] {
                { 10, Arrays.asList("b") },
                { "9", Arrays.asList("a") },
                { 2, null } }, new Object[] { "Mixed", "List" });
        sorter = new SortedTableModel(data);
        table = new SortedTable(sorter);
        // The List column sorts null first, then "[a]" before "[b]" by their text.
        click(1, 1);
        assertEquals(Arrays.asList(2, "9", 10), shown(0));
        click(0, 1);
        // 2 comes before 10 as numbers, while 10 comes before "9" as text, since "1" sorts before
        // "9".
        assertEquals(Arrays.asList(2, 10, "9"), shown(0));
    }

    @Test
    public void doSortSortsAgainByTheCurrentColumn() {
        click(1, 1);
        // A cell change does not re-sort the view; only doSort does.
        data.setValueAt(0, 2, 1);
        assertEquals(Arrays.asList("c", null, "b", "a"), shown(0));
        sorter.doSort();
        // Counts are now null, 0, 1, 2 for c, a, null, b.
        assertEquals(Arrays.asList("c", "a", null, "b"), shown(0));
    }

    @Test
    public void insertedAndDeletedRowsShowTheModelOrderAndKeepTheSelection() {
        click(1, 1);
        // View row 2 is "b", model row 0.
        table.setRowSelectionInterval(2, 2);
        data.addRow(new Object[] { "d", 0, true });
        // With sorting on insert off, the view falls back to the unsorted model order.
        assertEquals(Arrays.asList("b", "c", "a", null, "d"), shown(0));
        // The selection follows "b" to view row 0.
        assertEquals(0, table.getSelectedRow());
        data.removeRow(1);
        assertEquals(Arrays.asList("b", "a", null, "d"), shown(0));
        assertEquals("b", table.getValueAt(table.getSelectedRow(), 0));
        data.setColumnCount(1);
        // After a column change, doSort sorts by column 0 ascending.
        sorter.doSort();
        assertEquals(Arrays.asList(null, "a", "b", "d"), shown(0));
    }

    @Test
    public void sortOnRowInsertDeleteFollowsTheLatestSortAndColumnZeroAfterAHeaderChange() {
        click(2, 1);
        // From here on, inserts and deletes re-sort the rows.
        sorter.setSortOnRowInsertDelete(true);
        data.addRow(new Object[] { "a", 0, false });
        // The new "a" has Active false, so it lands after "c", the other false row.
        assertEquals(Arrays.asList("a", "c", "a", "b", null), shown(0));
        data.setColumnCount(1);
        // A column change re-sorts by column 0 ascending.
        assertEquals(Arrays.asList(null, "a", "a", "b", "c"), shown(0));
    }

    @Test
    public void indexesMapViewRowsToModelRowsAndBack() {
        click(1, 1);
        // After the Count sort, view rows c, null, b, a are model rows 1, 3, 0, 2.
        assertEquals(1, sorter.getIndex(0));
        assertEquals(2, sorter.getIndex(3));
        assertEquals(3, sorter.getPresentedIndex(2));
        assertEquals(0, sorter.getPresentedIndex(1));
        // Rows below zero or at the row count have no mapping either way.
        for (int row : new int[] { -1, 4 }) {
            try {
                sorter.getIndex(row);
                fail("getIndex(" + row + ")");
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
            try {
                sorter.getPresentedIndex(row);
                fail("getPresentedIndex(" + row + ")");
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
        }
    }

    @Test
    public void removedHeaderListenerStopsSorting() {
        // Once the header listener is removed, a click no longer changes the order.
        sorter.removeMouseListenerToHeaderInTable();
        click(1, 1);
        assertEquals(Arrays.asList("b", "c", "a", null), shown(0));
    }
}
