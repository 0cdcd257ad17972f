/**
 * Binary tree node with parent links, so in-, pre- and post-order steps walk the links without a
 * stack. Breadth-first steps instead restart a queue from the root on every call.
 */
class BTNode extends BTSprite {
//  <<properties>>
  // constants
  final static int LEFT  = -1;
  final static int RIGHT =  1;
  final static int NONE  =  0;
  final static int EQUAL =  0;
  /**
   * getSide returns ERROR when the parent is set but neither of its child links points back to
   * this node.
   */
  final static int ERROR =666;

  BTNode parent, lchild, rchild;// edges
  int bf;  // Balance Factor (AVL), or delta factor (splay tree)
  int h;   // the height (AVL) ...
  int color;// for red-black tree
  BTData key;//Data or BST key

//<<Constructor>> //////////////////////////////////////////////
  public BTNode() {
    parent = lchild = rchild = null;
    bf = h = color = NONE;
    key = null;
  }
  public BTNode(BTData data) {
    parent = lchild = rchild = null;
    bf = h = color = NONE;
    // Stores a new BTData built from data.key, not data itself, so data must not be null.
    key = new BTData(data.key);
  }
  /**
   * Shares the parent, children and key object with n. Color is not copied and stays 0.
   */
  public BTNode(BTNode n) {
    parent = n.parent;
    lchild = n.lchild; 
    rchild = n.rchild;
    bf     = n.bf;
    h      = n.h;
    key = n.key;
  }
  public BTNode(int color) {
    parent = lchild = rchild = null;
    bf = h = NONE;
    this.color = color;
    key = null;
  }

//<<Methods>> //////////////////////////////////////////////////
  public BTNode getChild(int side) 
  {
    if (side==LEFT) return lchild;
    if (side==RIGHT) return rchild;
    // Any side other than LEFT or RIGHT yields the node itself.
    return this;
  }
  public BTNode getChild() {
    // With two children this returns the left one.
    return (lchild != null)? lchild : rchild;
  }
  public void setChild(int side, BTNode n)
  { if (side==LEFT) lchild=n;
    else if (side==RIGHT) rchild=n;
  }
  public int getSide() {  // get node's side according it's parent
    if (parent==null) return NONE;
    if (this==parent.lchild) return LEFT;
    else
    if (this==parent.rchild) return RIGHT;
    return ERROR;
  }
  public boolean hasTwoChildren() {
    return (lchild != null && rchild != null);
  }
  public boolean isLeaf() {
    return (lchild == null && rchild == null);
  }

//<<In-order Traversal Basic Functions>> ///////////////////////////////////////////////
  public BTNode firstInO() { // Get the first node (in-order): [Left] .. Root .. [Right]
    BTNode p;
    for(p=this; p.lchild != null; p=p.lchild) ;
    return p;
  }
  public BTNode lastInO() {  // Get the last node (in-order): [Left] .. Root .. [Right]
    BTNode p;
    for(p=this; p.rchild != null; p=p.rchild) ;
    return p;
  }
  public BTNode prevInO() {// Get the previous node (in-order)
    BTNode p=this, parent=null;
    if (p.lchild != null) { // has left child: find most right son
      parent = p.lchild.lastInO();
    }
    else {      // no left child: find thread node: parent and left visited
      while((parent=p.parent)!=null && p==parent.lchild) p=parent;
    }
    return parent;
  }
  public BTNode nextInO() {   // get next node: inorder
    BTNode p=this,parent=null;
    if (p.rchild != null) {  // has right child: get most left son
      parent = p.rchild.firstInO();
    }
    else {      // no right chld:find thread node: parent and left visited
      while((parent=p.parent)!=null && p == parent.rchild) p=parent;
    }
    return parent;
  }

//<<Preorder Traversal Functions>> /////////////////////////////////////////////////////////////
  public BTNode firstPrO() {  // get first node: pre-order Root -> child
    return this;
  }
  public BTNode lastPrO() {   // get last node: pre-order Root .. -> child[last]
    BTNode p = this;
    while(p.rchild != null || p.lchild!=null) {
      if (p.rchild != null) p=p.rchild; else p=p.lchild;
    }
    return p;
  }
  public BTNode prevPrO() {   // get previous node: pre-order
    BTNode p=this, parent=this.parent;
    // A right child with a left sibling is preceded by the last pre-order node of that sibling's
    // subtree. Otherwise the parent precedes it, which is null at the root.
    if (parent != null && parent.lchild!=null && p != parent.lchild) {
      return parent.lchild.lastPrO();
    }
    return parent;
  }
  public BTNode nextPrO() {   // get next node: pre-order
    BTNode p=this,next=null;
    if (p.lchild != null) next = p.lchild;
    else if (p.rchild != null) next = p.rchild;
    else { //find the nearest right node
      // For a leaf, climbs until it leaves a left subtree whose parent has a right child. Null
      // means the pre-order walk is finished.
      while((next=p.parent) != null)
        if (p != next.lchild || next.rchild == null) p=next;
        else { next=next.rchild; break; }
    }
    return next;
  }

//<<Postorder Traversal Functions>> //////////////////////////////////////
  public BTNode firstPoO() { // Get the first node: descend to the left child, else to the right child
    BTNode p=this, child=null; //find first left node
    while((child = (p.lchild==null)? p.rchild : p.lchild) != null) p=child;
    return p;
  }
  public BTNode lastPoO() {  // Get the last node: Root-parent
    return this;
  }
  public BTNode prevPoO() {  // Get previous node
    BTNode p=this, parent=null;
    if (p.rchild != null) parent = p.rchild; //parent.rightChild
    else if (p.lchild != null) parent = p.lchild;//parent.leftChild
    else {
      // For a leaf, climbs until it leaves a right subtree whose parent has a left child. That
      // left child is the predecessor; null means this is first.
      while((parent=p.parent) !=null)//find next parent with left child
        if (parent.lchild == null || p == parent.lchild) p=parent;
        else { parent=parent.lchild; break; }
    }
    return parent;
  }
  public BTNode nextPoO() {  // Get next Node
    BTNode parent=this.parent;
    // A left child with a right sibling is followed by the sibling subtree's first post-order
    // node; otherwise the parent follows.
    if (parent != null && this==parent.lchild && parent.rchild != null) parent = parent.rchild.firstPoO();
    return parent; //next parent
  }

//<<Breadth First Traversal Functions>> //////////////////////////////////////
  public BTNode firstBfO() { // Get the first node: Root
    return this;
  }
  public BTNode lastBfO() { // Get the last node: the last one visited level by level
    // Visits the whole subtree, so the cost is linear in its size.
    Queue queue = new Queue();
    BTNode node = this;     // Process root of the tree first
    queue.enqueue(this);    // store node into queue
    while(!queue.isEmpty()) {
      node = (BTNode) queue.dequeue();
      if (null != node.lchild) queue.enqueue(node.lchild);
      if (null != node.rchild) queue.enqueue(node.rchild);
    }
    return node;
  }
  public BTNode prevBfO() { // Get previous node: level[this-1, +Leftest]
    Queue queue = new Queue();
    BTNode node = this, prev=null;     // open tree root node
    // Climbs to the root so that breadth order spans the whole tree, not just this subtree.
    for(;null!=node.parent;node=node.parent);
    queue.enqueue(node);    // store root into queue
    while(!queue.isEmpty()) {
      node = (BTNode) queue.dequeue();
      if (null != node.lchild) queue.enqueue(node.lchild);
      if (null != node.rchild) queue.enqueue(node.rchild);
      if (this == node) return prev;
      else prev = node;
    }
    return prev;
  }
  public BTNode nextBfO() {  // Get next node: level[this+1, +Leftest]
    Queue queue = new Queue();
    BTNode node = this;     // open tree root node
    for(;null!=node.parent;node=node.parent);
    queue.enqueue(node);    // store root into queue
    while(!queue.isEmpty()) {
      node = (BTNode) queue.dequeue();
      if (null != node.lchild) queue.enqueue(node.lchild);
      if (null != node.rchild) queue.enqueue(node.rchild);
      // This node's children are already queued, so the next dequeue is its successor. Dequeue
      // gives null when this is the last node.
      if (this == node) return (BTNode) queue.dequeue();
    }
    return (BTNode) queue.dequeue();
  }

//<<Traversal by order>> (0=in-order, 1=pre-order, 2=post-order, 3=breadth first)
  public BTNode getFirstIn(int order) {
    // Order 3 selects breadth-first; any other unknown order returns this.
    if (order == MODE.INORDER) return firstInO();
    else if (order == MODE.PREORDER) return firstPrO();
    else if (order == MODE.POSTORDER) return firstPoO();
    else if (order == 3) return firstBfO();
    else return this;
  }
  public BTNode getPrevIn(int order) {
    if (order == MODE.INORDER) return prevInO();
    else if (order == MODE.PREORDER) return prevPrO();
    else if (order == MODE.POSTORDER) return prevPoO();
    else if (order == 3) return prevBfO();
    else return this;
  }
  public BTNode getNextIn(int order) {
    if (order == MODE.INORDER) return nextInO();
    else if (order == MODE.PREORDER) return nextPrO();
    else if (order == MODE.POSTORDER) return nextPoO();
    else if (order == 3) return nextBfO();
    else return this;
  }
  public BTNode getLastIn(int order) {
    if (order == MODE.INORDER) return lastInO();
    else if (order == MODE.PREORDER) return lastPrO();
    else if (order == MODE.POSTORDER) return lastPoO();
    else if (order == 3) return lastBfO();
    else return this;
  }

  /**
   * root must be this node or one of its ancestors, or p becomes null and p.parent throws
   * NullPointerException.
   */
  public int getDepth(BTNode root) {    // get depth
    BTNode p=this;
    int d=0;
    while(p != root) {
      p = p.parent; d++;
    }
    return d;
  }
  public int getWidth(BTNode r) {    // get width: distance bewteen nodes'
    int  width=0;
    BTNode p=this; //find difference in-O
    // diff comes from compareTo between this key and r's key. Each step moves in order toward r
    // and adds diff, so with ±1 results, 2 steps give width ±2. The loop stops early at null.
    int diff = r.compareSide(key);

    while(p!=r && p!=null) {
      p = p.getNext(-diff);
      width+=diff;
    }
    return width;
  }

  public int compareSide(BTData data) {
    return data.compareTo(key);
  }

  public BTNode getFirst(int side) {
    // LEFT reverses in-order direction, so its first node is the in-order last.
    return (side==LEFT)? lastInO() : firstInO();
  }
  public BTNode getNext(int side) {
    return (side==LEFT)? prevInO() : nextInO();
  }
  public BTNode getPrev(int side) {
    // Always the opposite step of getNext for the same side.
    return (side==LEFT)? nextInO() : prevInO();
  }
  public BTNode getLast(int side) {
    return (side==LEFT)? firstInO() : lastInO();
  }

}
