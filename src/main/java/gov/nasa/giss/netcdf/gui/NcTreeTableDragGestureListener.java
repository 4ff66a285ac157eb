/*
 * Starts a copy drag when the user drags a plottable NcVariable that is selected in a TreeTable.
 * The drag image is the node drawn by the tree's own cell renderer, and the transfer carries the
 * variable's parent dataset and its name. The listener also passes itself to startDrag as the
 * drag-source listener.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.DragGhost;
import gov.nasa.giss.gui.treetable.TreeTable;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.TransferableNcVariable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;

import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * Listener for copy drag events.  This starts a drag
 * for a selected plottable treetable variable.
 * 
 */
public class NcTreeTableDragGestureListener
extends DragSourceAdapter
implements DragGestureListener
{
   private TreeTable jtt_;
   
   public NcTreeTableDragGestureListener(TreeTable jtt)
   {
      jtt_ = jtt;
   }

   public void dragGestureRecognized(DragGestureEvent dge)
   {
      // Only the last selected node is used. Any other node type, or a variable that is not
      // plottable, starts no drag.
      NcNode node = (NcNode) jtt_.getLastSelectedPathComponent();
      if (! (node instanceof NcVariable))
         return;
      
      NcVariable ncvar = (NcVariable)node;
      if (! ncvar.isPlottable())
         return;
      
      // setup jLabel and send it along
      JTree tree = jtt_.getTree();
      // Asks the renderer to draw the node as an unselected, collapsed leaf at row 0 without
      // focus, and casts the result to JLabel.
      JLabel lbl = (JLabel) tree.getCellRenderer()
                      .getTreeCellRendererComponent(tree, node, false, false,
                                                    true, 0, false);
      
      // Sizes the label to the selected row's bounds so the ghost image matches the row as drawn.
      Rectangle rect = tree.getPathBounds(jtt_.getSelectionPath());
      lbl.setSize((int)(rect.getWidth()), (int)(rect.getHeight()));

      // Uses the copy cursor and offsets the image 5 px right and down. The variable's parent is
      // cast to NcDataset for the transferable.
      dge.startDrag(DragSource.DefaultCopyDrop, 
                    new DragGhost(lbl),
                    new Point(5,5), //offset
                    new TransferableNcVariable(
                           (NcDataset)ncvar.getParent(), ncvar.getName()), 
                    this);
   }
   
}
