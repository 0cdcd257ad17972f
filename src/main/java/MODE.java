/**
 * Shared integer constants. Values repeat across groups, so a value only has meaning within its
 * own group.
 */
class MODE {
  ///////////////////////////////////////////////////////////////////////////////
  // Tree mode flags
  public static final int BST = 0;//Binary Search Tree
  public static final int AVL = 1;//Adelson-Velski Landis tree
  public static final int SPL = 2;//Splay tree
  public static final int RBL = 3;//Red-Black tree
  public static final int FID = 4;//Fibonacci Heap: lazy binomial queue
  public static final int TDA = 5;//Treap = Tree + Heap data structure
  public static final int SWP = 6;//swap red-black tree / 2-3 tree

  ///////////////////////////////////////////////////////////////////////////////
  // Tool-bar button states (0=On, 1=Off, 2=nonApplicable)
  public static final int ON  = 0;
  public static final int OFF = 1;
  public static final int NA  = 2;//command is not applicable

  public static final int TOOL_TREESIZE =  0;
  public static final int TOOL_SPEED =  1;
  public static final int TOOL_THOUGHT =  2;
  public static final int TOOL_DIRECTION =  3;
  public static final int TOOL_SHAPE =  4;
  public static final int TOOL_MUTE =  5;
  public static final int TOOL_SPL =  6;
  public static final int TOOL_RBL =  7;
  public static final int TOOL_AVL =  8;
  public static final int TOOL_FACTORS =  9;
  public static final int TOOL_ROTATE = 10;
  public static final int TOOL_SPLAY = 11;

  ///////////////////////////////////////////////////////////////////////////////
  public static final int CENTER= 5;//CENTER align
  /**
   * Same values as BTNode.LEFT and BTNode.RIGHT, so either set works with getChild and setChild.
   */
  public static final int LEFT = -1;
  public static final int RIGHT = 1;

  public static final int ASCEND = 1;
  public static final int DESCEND = -1;

  public static final int FINDMIN = -1;
  public static final int FINDMAX = 1;

  public static final int MINSPEED = 1;
  public static final int MAXSPEED = 10;
  public static final int SINGLE = 1;   //Tree: single link Binary Tree
  public static final int DOUBLE = 2;   //Tree: double links (parent) to Binary Tree
  public static final int BALANCE= 3;   //balance tree
  /**
   * SELECT equals BALANCE, and both equal SELECTED and RBL. They stay distinct only through the
   * field each one is stored in.
   */
  public static final int SELECT = 3;   //toolbar select value
  public static final int ROTATE = 4;   //rotation tree

  public static final int FLASH  = 1;
  public static final int SWAP   = 0;
  /**
   * Far above every other flag value here.
   */
  public static final int INVISIBLE = 100;

  public static final int STANDARD = 0;// Red-Black Tree Node color
  public static final int RED   = 1; // node is red colored
  public static final int BLACK = 2; // node is black colored

  public static final int ZIG = 1;//single rotation: left-left or right-right
  public static final int ZIGZIG = 2;//double rotation: LL then RR
  public static final int ZIGZAG = 3;//double rotation: RL then LR

  /**
   * These are the order codes for BTNode.getFirstIn and related methods; the value 3 selects
   * breadth-first order there.
   */
  public static final int INORDER=0;//Tree traversal: inorder
  public static final int PREORDER=1;//Tree traversal: preorder
  public static final int POSTORDER=2;//Tree traversal: postorder
  public static final int SELECTED=3; //selected node

  //state events
  public static final int LOCATING  = 4;
  public static final int INSERTING = 5;
  public static final int DELETING  = 6;
  public static final int REMOVE_ALL= 7;
  public static final int TRAVERSING= 8;
  public static final int BALANCING = 9;
  public static final int SPLAYING = 10;
  public static final int SWAPPING = 11;

  /**
   * The results start at 101, away from the in-progress events 4 to 11, so a single event field
   * can hold either.
   */
  public static final int INSERTED  = 101;
  public static final int DELETED   = 102;
  public static final int CREATED   = 103;//Tree event "created"
  public static final int LOCATED   = 104;
  public static final int NOTFOUND  = 105;//searched item not found
  public static final int SWAPPED   = 106;
  public static final int SPLAYED   = 107;

  public static final int RBINSERTED= 111;
  public static final int RBDELETED = 112;

  //ANIMATION stages:
  public static final int RBINSERT1 = 1;
  public static final int RBINSERT2 = 2;
  public static final int RBINSERT3 = 3;

  public static final int RBDELETE1 = 1;
  public static final int RBDELETE2 = 2;
  public static final int RBDELETE3 = 3;
  public static final int RBDELETE4 = 4;

  ///////////////////////////////////////////////////////////////////////////////
  public static final int[] COLOR ={0,1,2,3,3,
                                    3,3,4,4,2,3,2};

  public static final String[] BALL={"ball_green.gif","ball_red.gif","ball_steel.gif",
                "ball_blue.gif","ball_yellow.gif","ball_teal.gif","ball_darkblue.gif"};
  /**
   * Entries come in pairs for each direction: plain first, then flashing.
   */
  public static final String[] ARROW ={"arrow_left.gif","arrow_left_flash.gif","arrow_right.gif","arrow_right_flash.gif"};
  public static final String[] CIRCLE={"circle_black.gif","circle_red_flash.gif","circle_black_flash.gif",
                                        "circle_black_flash.gif"};
}
