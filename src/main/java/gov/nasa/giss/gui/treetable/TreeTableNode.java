package gov.nasa.giss.gui.treetable;

/** This class (along with the model) form an alternative tree model that makes
 * it easier to enter into TreeTable models.  
 */
	
public abstract class TreeTableNode
	{
		/* ********* List methods that define the TreeTableNode layout in a tree ********* */
		
		private TreeTableNode parent_;
		
		/**
		 * Null for a root node.
		 */
		public TreeTableNode getParent ()
			{return parent_;}
		
		public void setParent(TreeTableNode parent)
			{parent_ = parent;}
		
		
		public abstract int getChildCount();
		public abstract Object[] getChildren();

		
		
		/* ********* Path methods that give location in the tree model ********************* */

		/**
		 * Returns the path to the node, as an array of nodes, retrieved from
		 * the parents.
		 *
		 * @return a new array giving the nodes from the root to this
		 * node
		 */
		public TreeTableNode[] getPath() 
			{return getPathToRoot(this, 0);}
		
		
		/**
		 * Builds the parents of node up to and including the root node
		 * (where the original node is the maximum depth node in the
		 * returned array).
		 */
		public TreeTableNode[] getPathToRoot(TreeTableNode aNode, int depth) 
			{
		    TreeTableNode[] retNodes;
		    // Check for null, in case someone passed in a null node, or
		    // they passed in an element that isn't rooted at root.
		    if (aNode == null) 
		    	{
		        if (depth == 0) return null;
		        retNodes = new TreeTableNode[depth];
		    	}
		    else 
		    	{
		        depth++;
		        retNodes  = getPathToRoot(aNode.getParent(), depth);
		        retNodes[retNodes.length - depth] = aNode;
		    	}
		    return retNodes;			
			}
		
		/**
		 * Returns the root of the tree that contains this node.  The root is
		 * the ancestor with a null parent.
		 *
		 * @see #isNodeAncestor
		 */
		public TreeTableNode getRoot() 
			{
		    // Since this node is never null, the path has at least one entry, and entry 0 is the
		    // ancestor with a null parent.
		    TreeTableNode[] ptr = getPath();
		    if (ptr == null) return this;
		    if (ptr.length == 0) return this;
		    return ptr[0];
			}
			
		/**
		 * Returns true if <code>anotherNode</code> is an
		 * ancestor of this node -- if it is this node, this node's
		 * parent, or an ancestor. Also returns true for a null node.
		 *
		 * @see #getRoot
		 */
		public boolean isNodeAncestor(TreeTableNode anotherNode) 
			{
		    if (anotherNode == this || anotherNode == null) return true;
		    TreeTableNode[] path = getPath();
		    if (path == null) return false;
		    
		    // The path includes this node itself, so the loop also covers anotherNode == this.
		    for (TreeTableNode node : path)
		    	if (anotherNode == node) return true; 
		    return false;
			}		
	
		@Override
		public String toString()
			{return getName();}
		
		public abstract Object getObject();
		public abstract String getName ();
	}
