/*
 * Feeds a JFace tree with three levels: a DeviceStore at the root, its families below it, and each
 * family's parts followed by its boards. hasChildren answers from the element type alone, so a
 * family always shows an expand arrow even when it has no parts or boards. getElements and
 * getChildren both return the store's families. For a family, getElements returns only the parts,
 * while getChildren also appends the boards.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.config.Board;
import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PackageTreeContentProvider implements ITreeContentProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public void inputChanged(final Viewer v, final Object oldInput, final Object newInput) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean hasChildren(final Object element) {
        // Answers by type without counting children. Parts, boards and anything else are leaves.
        if ((element instanceof DeviceStore)) {
            return true;
        } else if ((element instanceof Family)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getParent(final Object element) {
        // Families are treated as top-level. Any other type not listed also returns null.
        if ((element instanceof Family)) {
            return null;
        } else if ((element instanceof Part)) {
            Part part = (Part) element;
            return part.getFamily();
        } else if ((element instanceof Board)) {
            Board board = (Board) element;
            return board.getFamily();
        }
        return null;
    }

    @Override
    public Object[] getElements(final Object inputElement) {
        // A Family given as input yields only its parts, never its boards. An unknown input yields
        // null.
        if ((inputElement instanceof Family)) {
            Family family = (Family) inputElement;
            return family.getParts();
        } else if ((inputElement instanceof DeviceStore)) {
            DeviceStore ds = (DeviceStore) inputElement;
            return ds.getFamilies();
        }
        return null;
    }

    @Override
    public Object[] getChildren(final Object parentElement) {
        if ((parentElement instanceof DeviceStore)) {
            DeviceStore ds = (DeviceStore) parentElement;
            return ds.getFamilies();
        } else if ((parentElement instanceof Family)) {
            Family parentFamily = (Family) parentElement;
            Part[] parts = parentFamily.getParts();
            Board[] boards = parentFamily.getBoards();
            Object[] children;

            // Parts come first, then boards: 3 parts and 2 boards give 5 entries, with the boards
            // at indexes 3 and 4.
            if (parts.length > 0 && boards.length > 0) {
                children = new Object[parts.length + boards.length];
                System.arraycopy(parts, 0, children, 0, parts.length);
                System.arraycopy(boards, 0, children, parts.length, boards.length);
            } else if (parts.length > 0) {
                // When one array is empty, the other is returned as received from the family
                // without copying. With both empty, the empty boards array is returned.
                children = parts;
            } else {
                children = boards;
            }

            return children;
        }
        return null;
    }

}
