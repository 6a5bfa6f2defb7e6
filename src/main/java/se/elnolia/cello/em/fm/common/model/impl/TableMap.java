package se.elnolia.cello.em.fm.common.model.impl;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that wraps another table model. It passes every call on to
 * the wrapped model, and every change of the wrapped model on to its own
 * listeners. Subclasses override what they change, such as the row order.
 */
public class TableMap extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    /** The wrapped model. */
    protected TableModel model;

    /**
     * Sets the wrapped model and listens to its changes.
     * 
     * @param model
     *            with TablesModel
     */
    void setModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
        return model.getValueAt(aRow, aColumn);
    }

    @Override
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        model.setValueAt(aValue, aRow, aColumn);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    @Override
    public Class<?> getColumnClass(int aColumn) {
        return model.getColumnClass(aColumn);
    }

    @Override
    public boolean isCellEditable(int aRow, int aColumn) {
        return model.isCellEditable(aRow, aColumn);
    }

    /**
     * Hands a change of the wrapped model on to the listeners of this model.
     * 
     * @param e
     *            TableModelEvent
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(e);
    }
}
