/*
 * Wraps a tree-table model in a table whose tree column is drawn by a renderer tree (tree_), while
 * the other columns come through an adapter table model. One shared selection wrapper keeps table
 * rows and tree paths selected together. Mouse clicks, popup triggers and up/down key releases all
 * end in fireSelectionMade, which maps click counts to the three TreeTableSelectionEvent ids and
 * passes the event to each registered TreeTableSelectionListener. Most tree queries, path
 * selection, expansion and icon setters forward to tree_, so tree_ is created first in the
 * constructor.
 */
package gov.nasa.giss.gui.treetable;

import gov.nasa.giss.gui.table.GissTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/** This class binds a TreeTableModel and TreeTableNode into a component suitable for the
 *  on-screen display.  The class operates by letting the selection in the table drive 
 *  the selection in the tree.
 *  
 *  In addition to the standard JTable interfaces, aspects have been added to easily access tree nodes.
 *  The table also encapsulates its tree component through {@link #getTree()}.
 */
	

public class TreeTable extends GissTable
	{
		/** The renderer and editor for the tree cell */
		protected TreeTableCellRenderer tree_;
		
		/** Adapter presenting the tree model as a table model */
		protected TreeTableModelAdapter ttmAdapter_;
		
		public TreeTable(TreeTableModel model)
			{
				// The renderer is built before the adapter because the adapter takes it, and
				// nodeForRow later reads nodes through that adapter.
				tree_ = new TreeTableCellRenderer(model, this);
				ttmAdapter_ = new TreeTableModelAdapter(model, tree_);
				super.setModel(ttmAdapter_);

				// The wrapper becomes the tree's selection model and its list model becomes the
				// table's, so selecting a row or a path updates both views from one source.
				ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(this);
				tree_.setSelectionModel(selectionWrapper);  // this is what keeps the tree and list selections the same.
				setSelectionModel(selectionWrapper.getListSelectionModel());
		
				TableColumnModel tcm = getColumnModel();
				int ccount = tcm.getColumnCount();

				// create renderers to defeat the use of trees in String columns
				for (int i=0; i<ccount; ++i)
					{
						// Columns whose model class is String get a plain renderer with the
						// model's alignment, so only columns reporting TreeTableModel.class fall
						// to the tree renderer set below.
						Class c = model.getColumnClass(i);
						if (c == String.class)
							{
							   int align = model.getColumnAlignment(i);
							   DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
							   tcr.setHorizontalAlignment(align);
							   tcm.getColumn(i).setCellRenderer(tcr);
							}
					}

				setDefaultRenderer(TreeTableModel.class, tree_);
				
				setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(this));

				// Goes through the overridden setRowHeight, which also gives tree_ the same height
				// so tree rows line up with table rows.
				setRowHeight(19);
				// With column selection off, a click selects a whole row, which matches one tree
				// path per row.
				getColumnModel().setColumnSelectionAllowed(false);
				
				addMouseListener(new MouseAdapter ()
					{
					// Popup triggers are checked on both press and release because platforms
					// report them on different events.
					@Override
					public void mousePressed(MouseEvent e)
						{if (e.isPopupTrigger()) doPopup (e);}
					
					@Override
					public void mouseReleased(MouseEvent e)
						{if (e.isPopupTrigger()) doPopup (e);}

					@Override
					public void mouseClicked(MouseEvent e)
						{
						// Reports the node last selected in the tree; the click count picks the
						// event id, so 1 gives SELECTION_MADE and 2 or more gives
						// SELECTION_MADE_2.
						Object node  = getLastSelectedPathComponent();
						fireSelectionMade(node, e.getClickCount(), e.getModifiers(), e.getPoint());						
						}

					private void doPopup(MouseEvent e)
						{	
							Point p = e.getPoint();
							Object node = nodeForPoint(p);
							// A point outside any node ends the popup here without selecting or
							// firing anything.
							if (node == null) return;
							// preselect the node as JTree does
							int row = rowAtPoint(p);
							
							TreePath treePath = tree_.getPathForRow(row);

							// Selecting the path before firing means listeners that read the
							// selection see the node under the pointer; the count -1 marks the
							// event as SELECTION_MADE_3.
							TreeTable.this.setSelectionPath(treePath);
							
							// report the popup selection to listeners
							fireSelectionMade(node,-1,e.getModifiers(),p);
							
						}
					});
				
				addKeyListener(new KeyAdapter ()
					{
					@Override					
					public void keyReleased(KeyEvent e)
						{
						// Only up and down arrow releases report a selection, with count 1 and no
						// point, so they fire as SELECTION_MADE.
						if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
							{
								Object node  = getLastSelectedPathComponent();
								fireSelectionMade(node, 1, e.getModifiers(), null);						
							}
						}
					});
					
			}

		
        public void updateUI()
        	{
            super.updateUI();
            // The superclass constructor can call updateUI before tree_ is assigned, hence the
            // check; once tree_ exists, it and a new editor are refreshed for the new look and
            // feel.
            if (tree_ != null) {
                tree_.updateUI();
                setDefaultEditor(TreeTableModel.class,
                                 new TreeTableCellEditor(this));
            }
            // Promptly reset the background color.
            LookAndFeel.installColorsAndFont(this, "Tree.background",
                                             "Tree.foreground", "Tree.font");
        	}
        
        private boolean allowEditing_;
		public boolean isAllowEditing ()
			{return allowEditing_;}
		
		
        public TreePath getSelectionPath() { return tree_.getSelectionPath(); }
        public void addSelectionPath(TreePath path) { tree_.addSelectionPath(path); }
        public void setSelectionPath(TreePath path) { tree_.setSelectionPath(path); }
		
		public Object getLastSelectedPathComponent ()
			{return tree_.getLastSelectedPathComponent();}
				
		public void addTreeSelectionListener (TreeSelectionListener l)
			{tree_.addTreeSelectionListener(l);}

		public Object nodeForRow (int row)
			{return ttmAdapter_.nodeForRow(row);}
		

			
		public Object nodeForPoint (Point pt)
			{
			// A null point yields null without consulting the table.
			if (pt == null) return null;
			return ttmAdapter_.nodeForRow(rowAtPoint (pt));
		 	}
		
		/**
		 * Returns the true editing row, unlike getEditingRow, which hides edits in the tree
		 * column.
		 */
		public int realEditingRow()
			{return editingRow;}
		
		/**
		 * Reports -1 while the tree column is being edited, so callers of getEditingRow see no
		 * edit there; sizeColumnsToFit uses realEditingRow to find the true row.
		 */
		public int getEditingRow() 
			{return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;}
						
		
        @Override
		public void sizeColumnsToFit(int resizingColumn)
        	{
            // For a full refit with the tree in column 0, that column's preferred width is first
            // set to the tree's preferred width, then the columns are sized; with -1 the super
            // call below runs a second time.
            if (resizingColumn == -1 && 
                    getColumnClass(0) == TreeTableModel.class) {
                    super.getColumnModel().getColumn(0).
                                      setPreferredWidth(tree_.getPreferredSize().width);
                    super.sizeColumnsToFit(-1);
                }
                super.sizeColumnsToFit(resizingColumn);
                // A live editor in the tree column is moved to its cell's new rectangle, since the
                // column widths may have changed under it.
                if (getEditingColumn() != -1 && getColumnClass(editingColumn)==TreeTableModel.class) {
                    Rectangle cellRect=getCellRect(realEditingRow(), getEditingColumn(),false);
                    Component component=getEditorComponent();
                    component.setBounds(cellRect);
                    component.validate();
                }
            
        	}
        
        @Override
        public void setRowHeight(int rowHeight) 
        	{
            super.setRowHeight(rowHeight);
            // The null check covers calls made before tree_ is assigned; the comparison skips the
            // update when both heights already match.
            if (tree_ != null && tree_.getRowHeight() != rowHeight) tree_.setRowHeight(getRowHeight());
        	}
        
        public JTree getTree ()
        	{return tree_;}
        
        public boolean isRootVisible ()
        	{return tree_.isRootVisible();}
        
        public void setRootVisible(boolean isVisible)
        	{tree_.setRootVisible(isVisible);}
        
        public void setLeafIcon(Icon icon) 
			{
			// Icons change only when the tree uses a DefaultTreeCellRenderer; with any other
			// renderer the call has no effect.
			TreeCellRenderer tcr = tree_.getCellRenderer();
			if (tcr instanceof DefaultTreeCellRenderer) ((DefaultTreeCellRenderer) tcr).setLeafIcon(icon);
			}
		
        public void setClosedIcon(Icon icon) 
	     	{
	     	TreeCellRenderer tcr = tree_.getCellRenderer();
	     	if (tcr instanceof DefaultTreeCellRenderer) ((DefaultTreeCellRenderer) tcr).setClosedIcon(icon);
	     	}
    	
        public void setOpenIcon(Icon icon) 
	     	{
	     	TreeCellRenderer tcr = tree_.getCellRenderer();
	     	if (tcr instanceof DefaultTreeCellRenderer) ((DefaultTreeCellRenderer) tcr).setOpenIcon(icon);
	     	}
        
		
		public boolean isExpanded (int row)
			{return tree_.isExpanded(row);}
		
		public void expandRow(int row)
			{tree_.expandRow(row);}
		
		public void expandPath(TreePath tp)
			{tree_.expandPath(tp);}
		
		public int getRowForPath (TreePath path)
			{return tree_.getRowForPath(path);}
		
	    public synchronized void addSelectionListener(TreeTableSelectionListener  l) 
	    	{
	        // Listeners are kept in the component's shared listener list under their own class
	        // key, apart from other listener types stored there.
	        listenerList.add(TreeTableSelectionListener.class, l);
	    	}

	    public synchronized void removeSelectionListener(TreeTableSelectionListener  l) 
	    	{
	        listenerList.remove(TreeTableSelectionListener.class, l);
	    	}

	    protected void fireSelectionMade(Object node, int clicks, int modifiers, Point point)
	    	{
	    	// Maps the count: -1 (popup) gives SELECTION_MADE_3, 0 or 1 gives SELECTION_MADE, and
	    	// 2 or more gives SELECTION_MADE_2; a double click with count 2 therefore fires
	    	// SELECTION_MADE_2.
	    	if (clicks == -1 )
	    		{
	    		
	    		fireSelectionMade(new TreeTableSelectionEvent(this, node, TreeTableSelectionEvent.SELECTION_MADE_3, modifiers, point)); 
	    		}
	    	else if (clicks < 2) fireSelectionMade(new TreeTableSelectionEvent(this, node, TreeTableSelectionEvent.SELECTION_MADE, modifiers, point) ); 
	    	else fireSelectionMade(new TreeTableSelectionEvent(this, node, TreeTableSelectionEvent.SELECTION_MADE_2, modifiers, point) ); 
	    	}
	    
  
	    protected void fireSelectionMade(TreeTableSelectionEvent e) 
	    	{
	         // Guaranteed to return a non-null array
	        EventListener[] listeners = listenerList.getListeners(TreeTableSelectionListener.class);
	        int i;
	        // Each listener receives the same event object, in the order the list returns them.
	        for (i = 0; i < listeners.length; i++) 
	        	{
	            ((TreeTableSelectionListener)listeners[i]).selectionMade(e);
	        	}
	    	}
 
	}
