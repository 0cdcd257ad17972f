/**
 * Binary search tree that runs as a plain BST, an AVL, a splay or a red-black tree, depending on
 * which mode flag is set; insert, remove and search dispatch to the matching variant. Each variant
 * starts with locate, which leaves the last visited node in hot and, in nextside, the side a
 * missing key would hang from, so add can attach a new node exactly there. All restructuring goes
 * through link and rotate, which keep parent pointers and the root field in step. Balance factors
 * are right height minus left height.
 */
class BSTree {
    public static final  int INSERT  =  1;
    public static final  int DELETE	 = -1;
    /**
     * Sides are -1 and 1, so negating a side gives the opposite one, which rotate and the fix-up
     * loops rely on.
     */
    private static final int LEFT    = -1;
    private static final int RIGHT   =  1;
    private static final int RED     =  1;
    private static final int BLACK   =  2;
	BTNode root	 =null;
	boolean AVL;
	boolean SPL;
	boolean RBL;
	/**
	 * hot and nextside are overwritten by each locate call and read by the insert and splay code,
	 * so they hold only until the next search.
	 */
	BTNode hot;
	int nextside;   //side of hot on which the searched key would hang
	
	public BSTree(int TreeType) 
	{
		setMode(TreeType, true);
	}

    /**
     * Turning a mode on clears the other two flags, and an unknown mode clears all, so setMode
     * never leaves more than one flag set; with none set, insert and remove use the plain BST
     * methods.
     */
    public void setMode(int Mode, boolean On)
    {
        switch (Mode)
        {
        case MODE.AVL:
            if (On) { AVL = true;  SPL = false; RBL = false;} 
            else     AVL = false;
            break;
        case MODE.SPL:
        	if (On) { SPL = true;  AVL = false; RBL = false;} 
            else     SPL = false;
        	break;
        case MODE.RBL:
            if (On) { RBL = true;  AVL = false; SPL = false;}
            else    RBL = false;
            break;
        default:
            AVL = false; SPL = false; RBL = false;
            break;
        }	
    }
    
	public boolean isAVL() { return AVL; }
	
	public boolean isSPL() { return SPL; }
	
    public boolean isRBL() { return RBL; }
	
    public void setRoot(BTNode T) { root = T; }
   
    public boolean isEmpty() { return root == null; }
   
	public int getDepth()                 
	{
	   	int h, d = 0;
        
        for (BTNode T = root; T != null; T = T.nextPrO())  // T 按照先序遍歷序列便歷
            if ((h = T.getDepth(root))>d) d = h;
        
	   	return d;
	} 
	
	public void destroy(BTNode p)        { p = null; } 
	
	public BTNode search(BTData e, int sway)    // 在二叉搜索樹中查找e
	{ 
		BTNode ptr = locate(e);
		if (isSPL()) splay(hot, sway);     // 最後被訪問的節點旋轉至根
		return ptr;
	} 
	
	public BTNode insert(BTData e, int sway)  // 向二叉搜索樹中插入節點e對象
	{
        if      (isSPL()) return insertSPL(e, sway);
		else if (isAVL()) return insertAVL(e);
		else if (isRBL()) return insertRBL(e);
        else              return insertBST(e);
	} 
	
	public BTNode remove(BTData e, int sway, int se)    //從二叉搜索樹中刪除關鍵碼e
	{
		if      (isAVL())  return removeAVL(e, sway);
        else if (isSPL())  return removeSPL(e, sway, se);
		else if (isRBL())  return removeRBL(e, sway);
        else               return removeBST(e, sway);
	}
	
	//*****************************  幾個基本操作   *****************************  
	
	public BTNode locate(BTData e)      // 在樹中查找關鍵碼e
	{                                  // 不成功時返回null，hot為失敗節點的父親
		BTNode Q=null, B = root;
		int side=0;
		// The loop stops when the child lookup yields B itself or nothing; on an empty tree hot is
		// null and nextside 0.
		while (B != null) 
		{			
			side = B.compareSide(e);
			Q = B.getChild(side);    // 轉向相應的一側
			if (Q == B || Q == null) break;
			B = Q;
		}
        hot = B; 
        nextside = side;
        return Q; 
	}
	

	public BTNode add(BTNode V, int L_or_R, BTData e) 
	{   
		BTNode node = new BTNode(e);
		         link(V,L_or_R,node);
		return node;
	}

	public BTNode remove(BTNode V)           // 刪除非空二叉樹中節點v（至多只有一個分支）
	{                                      // 返回，成功拆除節點的父親。
        BTNode W = V.getChild(); 
        BTNode U = V.parent;
		link(U,V.getSide(),W);
		destroy(V);
		return U; 
	} 
	
	
	public void link(BTNode V, int L_or_R, BTNode B)
	{
		if(B!=null)  B.parent = V;
        if(V!=null)  V.setChild(L_or_R,B);  //no parent: B becomes the root
        else  root = B;
	}
	
	/**
	 * Example with sway 1: p's left child N takes p's slot, p becomes N's right child, and N's old
	 * right subtree C becomes p's left subtree.
	 */
	public BTNode rotate(BTNode p, int sway)       // 將p向sway一側旋轉
	{                                  // 返回旋轉後子樹的根
		BTNode U = p.parent ;
		BTNode N = p.getChild(-sway);   // 將被提升的孩子
		BTNode C = N.getChild(sway);    // N 在sway一側的孩子，轉給p
        // C moves first, and p.getSide() is read while p still hangs from U, before the last link
        // makes N its parent.
        link(p, -sway, C);
        link(U,p.getSide(),N);
        link(N,sway,p);
        return N;
	}  

	/**
	 * Only keys move; the returned node is the one to unlink, and an in-order neighbour of a
	 * two-child node has at most one child.
	 */
	public BTNode swap(BTNode p, int side)          // 交換節點p和其中序直接前驅/後繼的數據
	{                                     // 返回的是前驅/後繼所在的節點（現存放原p的數據）
		BTNode s = getSuccessor(p, side);     // side==1時取中序直接前驅，否則取中序直接後繼
		swapData(p, s);
		return s;
	}
	
	public BTNode getSuccessor(BTNode p, int side) {
		return (side==1)?  p.prevInO(): p.nextInO(); 
	}
	
	public void swapData(BTNode a, BTNode b) 
	//pure swapping of the data in their BTData instance
	{
		BTData te = a.key ;
		            a.key = b.key ;
	                b.key = te    ;
	}
	public void removeAll()
	{
		BTNode ptn = (root == null) ? null : root.firstPoO();
		
		while (ptn != null) 
		{
			BTNode cur = ptn;
			ptn = cur.nextPoO();
 		 	destroy(cur);
		}

		root = null;	
	}
	
	//*********************** BST methods
	public BTNode locateBST(BTData obj)
	{
		BTNode b=root;
		int side;
		
		while (true) 
		{
			if (null == b)                
				break;
			side = b.compareSide(obj) ;
			if ( side == 0 ) 
				break;
			b = b.getChild(side);
		}//end of while
		return b; 
	}
	
	public BTNode insertBST(BTData en) 
	{
		BTNode p= null;
		
		if (root == null) p = add( null ,0, en);
		else if (null != (p=locate(en))) return null; //duplicate
		else             p = add(hot,nextside,en); 
	
		return p;
	}
	
	public void updateBF()    {  updateBF(root); } 
	
	/**
	 * Null counts as -1, so a leaf gets h 0 and bf 0; in red-black mode null counts 0 and only
	 * black nodes add one, giving black height.
	 */
	public int updateBF(BTNode r)        //post-order visit
	{//updateHeight
		if (null == r ) return isRBL()? 0:-1;
		int hr = updateBF(r.getChild(RIGHT));
		int hl = updateBF(r.getChild(LEFT));
		r.bf = hr - hl;    //R- L
		r.h= (hr>=hl) ? hr: hl; //child height
		if(!isRBL()||(BLACK == r.color)) r.h++;
		return r.h;
	}  //end-of-updateBF

	public BTNode removeBST(BTData e, int sway)//In BST TREE
	{
		BTNode node = locate(e) ;
		if (node == null) return null; //not found
		// A two-child node trades keys with its in-order neighbour on sway's side, so the node
		// actually unlinked has at most one child.
		if(node.hasTwoChildren())
			node = swap(node, sway);
		return remove(node);
	}

	//******************* AVL methods 

	public BTNode insertAVL(BTData e) 
	{
		BTNode node;
		
		if (root == null) 
			return add(null,0,e);
		if (null != locate(e)) 
			return null;
		node = add(hot, nextside, e);  //pure insertion in BST
		rebalanceAVL(hot, nextside, INSERT);	
		return node;
	} 

	public BTNode removeAVL(BTData e, int sway)
	{
		BTNode node = locate(e);  
		if (node == null) return null;//BTNode not found;
		if(node.hasTwoChildren())
			node = swap(node, sway);
		//success, rebalancing: start and direction (from parent to x)
		int direction = node.getSide();
		// direction is read before removal, since afterwards the node no longer hangs from parent;
		// it tells rebalanceAVL which side lost height.
		BTNode parent = remove(node);
		rebalanceAVL(parent, direction, DELETE); //DELETE
		
		return parent;
	}
	
	/**
	 * Example: inserting under the right of v with bf 0 makes bf 1, so height grew and the loop
	 * climbs to v's parent; had bf already been 1 the change would reach 2, so v is rotated
	 * instead.
	 */
	public void rebalanceAVL(BTNode v, int x_v, int sign)      //x_v: sign of x w.r.t. v
	{	
		while (v != null)     //go UP
		{ 
			if(v.bf != sign*x_v) 				// still balanced: adjust bf
				v.bf += sign*x_v;
			else  v = rotateAVL(v);             
 
			//stop once the subtree height no longer changes
			if(INSERT==sign)
				if(0==v.bf) break;        // good tree after insertion 
			// A deletion leaves the height unchanged when bf ends nonzero, and an insertion when
			// it ends at 0; rotateAVL returns the new subtree root, so the test and the climb
			// continue from it.
			if(DELETE==sign) 
				if(0!=v.bf) 	 break;	  // good tree after deletion 
			
			x_v = v.getSide();
			v = v.parent ;
		}
	}
	
	/**
	 * p.bf still holds the heavy side. An inside-leaning child needs a double rotation: the
	 * grandchild is first lifted over child, then over p. The new factors are set from the
	 * grandchild's bf before rotating.
	 */
	public BTNode rotateAVL(BTNode p) 
	{
		int sway =p.bf ;
		BTNode child = p.getChild(sway);
		//inside insertion ~> BF may be = 0
		if(child.bf==-sway)   //--slope=====v========^=====^  inside-child
		{
			BTNode grandchild = child.getChild(-sway);
			if (grandchild.bf==-sway){            //v*^
			    grandchild.bf=0;
				child.bf=sway;
				p.bf=0;              // until this point, rotated to be in line
			}
			else if (grandchild.bf==sway){        //^*v
			    grandchild.bf=0;
				child.bf=0;
				p.bf = -sway;        // sway rotated path (outerkid's sway=-sway)
			}
			else                             // ^*^ or v*v
			{
				p.bf=0; 
				child.bf=0;
			}
			rotate(child, sway);         //lift the in_line child
		}
		else if(child.bf== sway)   //--slope=====^========^=====^  outside-chld
		{
            p.bf=0;
            child.bf=0;
        }
        else if(child.bf== 0   )   //    (|)       (\|)    (/|)
		{
            // This case arises only on deletion: the single rotation leaves the subtree as high as
            // before, with bf -sway at the new root, which ends rebalanceAVL's deletion loop.
            p.bf=sway;
            child.bf=-sway;
        }
		return rotate(p, -sway);
	}
    
    public void balanceAVL(BTNode p) 
	{
		int sway =p.bf ;
        BTNode child;
		child=p.getChild(sway);
		int childSway =child.bf ;
		if(childSway==-sway)   //--slope=====v========^=====^  inside-child
		{
			BTNode grandchild = child.getChild(-sway);
			if (grandchild.bf==-sway){            //v*^
			    grandchild.bf=0;
				child.bf=sway;
				p.bf=0;              // until this point, rotated to be in line
			}
			else if (grandchild.bf==sway){        //^*v
			    grandchild.bf=0;
				child.bf = 0;
				p.bf = -sway;        // sway rotated path (outerkid's sway=-sway)
			}
			else                             // ^*^ or v*v
			{
				p.bf=0; 
				child.bf=0;
			}
		}
		else if(childSway==sway)   //--slope=====^========^=====^  outside-child
		{
            p.bf=0;
            child.bf=0;
        }
        else if(childSway== 0   )   //    (|)       (\|)    (/|)
		{
            child.bf=-sway;
        }
		return;
	}
    
	/**
	 * Recomputes heights at each node, overwriting bf, and returns false once any node's sides
	 * differ by two or more.
	 */
	public boolean isAVLcompliant(BTNode t) 
	{
    	if (null == t)	return true;
    	int hl = getHeight(t.getChild(LEFT ), 0);
    	int hr = getHeight(t.getChild(RIGHT), 0);
		t.bf = hr - hl;
    	boolean balanced = (hr - hl) < 2 && (hr - hl) > -2;  
        return balanced &&
			   isAVLcompliant(t.getChild(LEFT ))  &&
			   isAVLcompliant(t.getChild(RIGHT)) ;
	}
	
	/**
	 * With depth 0 a leaf returns 1, and a node whose only child is a leaf returns 2; null returns
	 * 0 at any depth.
	 */
	public int getHeight(BTNode r, int depth)
	{
		if  (r == null)      return 0;
		if  (r.isLeaf())     return depth +1;
		
		int hl = getHeight(r.getChild(LEFT ), depth+1);
		int hr = getHeight(r.getChild(RIGHT), depth+1);
		
		return hl>hr? hl: hr;
	}
	//**********************SPLAY SPLAY SPLAY SPLAY SPLAY SPLAY***************************  
    public  BTNode insertSPL(BTData e, int s) {
    	if (root == null)
    		return add(null, 0, e);
		BTNode node = locate(e);
		splay(hot, s);
		return (node != null) ? null : splitinsert(e);
	}
	 
	/**
	 * After the splay the root is e's in-order neighbour, so its subtree on e's side holds only
	 * keys beyond e. Example: root 5 and e 7 give ns -1; 5's right subtree becomes D's right
	 * subtree, and 5 becomes D's left child.
	 */
	public BTNode splitinsert(BTData e)      {
         BTNode D = new BTNode(e);
         int ns = root.compareSide(e) ;
                    ns = - ns;       //   1 or -1 
         BTNode T = root.getChild(-ns); 
         root.setChild(-ns, null);    //split off the subtree on e's side
         link(D,ns ,root);          //BY DEF of LINK, t.parent = D
         link(D,-ns,T);
         return root=D;
	}
    
	public BTNode removeSPL(BTData e, int sway, int se) {
    	BTNode x = locate(e);
		// The access path is splayed before the found check, so a failed removal still reshapes
		// the tree.
		splay(hot, se);
		if(x==null)
			 return null; 
		BTNode s = getSuccessor(x, sway) ;
		if (null != s)
		    splay(s, se);
		return remove(x);
    }
    
    public void   splay(BTNode v, int se) {
    	// With se 1 each step lifts v one level: a left child (side -1) is lifted by
    	// rotate(parent, 1). Otherwise zig-zig rotates the grandparent first, zig-zag lifts v
    	// twice, and a lone rotation finishes below the root.
    	if (1 == se)  //single rotations only
    		while (v!= root){
				rotate(v.parent,-v.getSide());
			} 
        else
    		while (v!= root) {
				BTNode parent = v.parent; 
				BTNode grandparent = parent.parent;
                int d=v.getSide();
                
                if( grandparent == null ) {
                    rotate(parent,-d);
                    continue;
                }//after, v~= root
                
                if(parent.getSide() == d) 
                {
                    rotate(grandparent,-d);
                    rotate(parent,-d);
                }//****zigzig****** 
                else if(parent.getSide() != d) 
                {
                    rotate(parent,-d);
                    rotate(grandparent,d);
                }//****zigzag******
			}//end of while
    }//end of method
    
    public boolean   isSPLcompliant()      {   return true;     }
	

	//*************************** R-B TREE methods
	    public BTNode insertRBL(BTData e) 
	{
        BTNode p;
        // Later nodes come in red, so black heights stay equal and only a red-red pair may need
        // fixing.
        if (root == null) {
        	root = add(null,0,e);
        	root.color = BLACK;
        	return root;
        }
        //locate------------check duplication			
        if (   null != locate(e))
        	return null;
        p = add(hot, nextside, e);
        p.color=RED;
        fixRBinsert(p);
        return p;
	}

	public void fixRBinsert(BTNode w) 
	{
		// A red uncle means recolouring and checking two levels up. Otherwise an inner w is lifted
		// over v and the roles swap, so the next pass sees the outer case, which recolours and
		// rotates the grandparent so the black v tops the subtree.
		while (w != root)
		{
			BTNode v = w.parent;
			if (v.color==BLACK)
				break;
            else 
			{
                BTNode grandparent = v.parent ;
                int d = v.getSide();
				BTNode u = grandparent.getChild(-d); 
				if (       u!=null 
					&& u.color==RED)   //repaint only    //_u
				{
					v.color = BLACK;
					u.color = BLACK;
					grandparent.color= RED;
					w = grandparent;
				}
				else
				{
					if      ( w.getSide() ==-d )
					{
						rotate(v,  d );
						w=v;
					}
					else if ( w.getSide() ==d ){
						v.color  = BLACK;
						grandparent.color = RED  ;
						rotate(grandparent,-d);
					}
				}
			}
		}
		// Recolouring can paint the root red, so it is reset here.
		root.color = BLACK;
    }


	public BTNode removeRBL(BTData e, int s)                            //Avl-alike
	{
		BTNode b = locate(e);  
		if (b == null) return null;//BTNode not found;
		if(b.hasTwoChildren())
			b = swap(b, s);
		// Removing a red node changes no black height, so only a black removal triggers
		// fixRBdelete.
		int color = b.color;
        //success, rebalancing: start and direction (from parent to x)
		int direction = b.getSide();
		BTNode p = remove(b);
		// Direction 0 is treated as the root case, and the surviving root is just painted black.
		if (root != null && direction == 0)
		{   root.color = BLACK;
		}
		else 
        if (p!=null && color == BLACK)
		fixRBdelete(p, direction);	
		return p;
	}
    
	/**
	 * c may be null, so p and s are refreshed only from a real c. A red brother b is rotated above
	 * p to give c a black brother; two black nephews make b red and move the deficit to p; a red
	 * near nephew alone is lifted over b; a red far nephew ends with one rotation of p and c set
	 * to root.
	 */
	public void fixRBdelete(BTNode p, int s)//p: parent, s: side of the removed child
	{
		BTNode c  = p.getChild(s);
		if (c!= null )
            if (c.color == RED)    {c.color=BLACK; return;}  //red child: repaint only
		while(c!=root && isBlack(c))
		{
				    if(null!=c) 
                    {    p=c.parent; s=c.getSide();   }
			        BTNode b= p.getChild(-s);
                    BTNode near = b.getChild( s);
                    BTNode far = b.getChild(-s);
                    
		    	if (b.color == RED) {                                  //red brother
		    		b.color = BLACK;
		    		p.color =RED  ;
		    		rotate(p, s);
		    	}// next loop after rotation
                else { //Brother is Black || null
					if ( isBlack(near) && isBlack(far) )
					{b.color =RED;
                        if (null==c) c = p;
                        else         c = c.parent;
                       }
                    else  //there is at least one RED kid   (a BLACK or NULL Brother)
                    if ( isBlack(far) && isRed(near)) {
                        
									b.color =RED ; near.color=BLACK;                  
							        rotate(b,-s);
                     }
                        else 
                        if ( isRed(far) ){
								b.color=p.color       ;     
								p.color=BLACK         ;
								far.color = BLACK     ;
                                rotate(p, s);
                                c = root              ;
                            }
			}
		}//end of while loop
		c.color = BLACK;
	}//end of method delete
	public boolean isRed(BTNode x){
        return (x!= null && x.color == RED);
	}
    /**
     * A null node counts as black, so the fix-up code can test empty leaves the same way.
     */
    public boolean isBlack(BTNode x){ 
        return (x== null || x.color ==BLACK);
	}
	
	public boolean isRBLcompliant(BTNode r) {return false;}  // incomplete here     

}//end of class
