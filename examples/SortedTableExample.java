import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import se.elnolia.cello.em.fm.common.model.impl.SortedTableModel;
import se.elnolia.cello.em.fm.common.view.impl.SortedTable;

/**
 * Opens a window with a sortable table. Click a column header to sort by it,
 * click it again to reverse the order.
 */
public class SortedTableExample {

    public static void main(String[] args) {
        DefaultTableModel data = new DefaultTableModel(new Object[][] {
                { "Fan", 3, true },
                { "Power", 12, false },
                { "Clock", null, true },
                { "Link", 7, null },
                { "Alarm", 1, false } }, new Object[] { "Name", "Count", "Active" });
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("SortedTable");
            frame.add(new JScrollPane(new SortedTable(new SortedTableModel(data))));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
