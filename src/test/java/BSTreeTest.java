/*
 * Builds BSTree instances from space-separated keys and compares their shape text, from
 * TreeCheck.shape, with hand-traced results after inserts, removals and splays. The larger runs
 * insert and remove a scrambled 30-key sequence and call TreeCheck.valid after every step, so
 * order, parent links and the balance or colour rules hold throughout. The traversal test walks a
 * node's subtree from its first to its last node in each order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// The rules that the jobs rest on: BSTree's operations in each kind, and BTNode's orders.
public class BSTreeTest {
  /**
   * BST to RBL are the kind codes given to the BSTree constructor. ZIGZIG and SINGLE are the
   * splay-step argument: -1 splays by zig-zig and zig-zag steps, 1 by single rotations, as the two
   * splays of the same chain show.
   */
  static final int BST = 0, AVL = 1, SPL = 2, RBL = 3, ZIGZIG = -1, SINGLE = 1;

  static BSTree tree(int kind, String keys) {
    BSTree t = new BSTree(kind);
    // Keys go in in the order written, so the text fixes the shape of a plain BST; a splay-kind
    // tree gets zig-zig steps.
    for (String k : keys.split(" ")) t.insert(new BTData(k), ZIGZIG);
    return t;
  }

  static String shape(BSTree t) {
    return TreeCheck.shape(t.root);
  }

  // 1, 2, .. 30 in a scrambled order
  static List<String> keys() {
    List<String> keys = new ArrayList<>();
    // 31 is prime and 7 is not a multiple of it, so i*7 mod 31 gives each of 1..30 exactly once
    // (i=1 gives 7, i=5 gives 35 mod 31 = 4). The three-digit padding makes text order equal
    // number order.
    for (int i = 1; i <= 30; i++) keys.add(String.format("%03d", i * 7 % 31));
    return keys;
  }

  @Test
  public void keysCompareAsSidesInTextOrder() {
    assertEquals(-1, new BTData("100").compareTo(new BTData("900")));
    assertEquals(1, new BTData("900").compareTo(new BTData("100")));
    assertEquals(0, new BTData("100").compareTo(new BTData("100")));
    // The empty string sorts before any non-empty text, so an empty key lies LEFT of every other
    // key.
    assertEquals(-1, new BTData("").compareTo(new BTData("100")));
  }

  @Test
  public void avlInsertionRotatesOnceOutsideAndTwiceInside() {
    assertEquals("020(010,030)", shape(tree(AVL, "010 020 030")));
    // 030 010 020 and 010 030 020 put the third key on the inside, so a double rotation is needed
    // to reach the same balanced 020.
    assertEquals("020(010,030)", shape(tree(AVL, "030 010 020")));
    assertEquals("020(010,030)", shape(tree(AVL, "010 030 020")));
    BSTree t = new BSTree(AVL);
    for (String k : keys()) {
      t.insert(new BTData(k), ZIGZIG);
      TreeCheck.valid(t);
    }
    // insert returns null for a duplicate key.
    assertNull("a key already there", t.insert(new BTData("007"), ZIGZIG));
  }

  @Test
  public void avlRemovalRebalancesUpward() {
    BSTree t = tree(AVL, "020 010 030 040");
    // Without 010, 020 has an empty left side and a right side two deep (030 then 040), so a
    // single left rotation at 020 lifts 030. In the next tree 040 holds 030 on its left, so a
    // double rotation is needed.
    t.remove(new BTData("010"), -1, ZIGZIG);
    assertEquals("030(020,040)", shape(t));
    t = tree(AVL, "020 010 040 030");
    t.remove(new BTData("010"), -1, ZIGZIG);
    assertEquals("030(020,040)", shape(t));
    // A key that is not present makes remove return null and leaves the shape untouched.
    assertNull(t.remove(new BTData("099"), -1, ZIGZIG));
    assertEquals("030(020,040)", shape(t));

    t = new BSTree(AVL);
    for (String k : keys()) t.insert(new BTData(k), ZIGZIG);
    for (String k : keys().subList(0, 20)) {
      t.remove(new BTData(k), -1, ZIGZIG);
      assertNull(t.locateBST(new BTData(k)));
      TreeCheck.valid(t);
    }
  }

  @Test
  public void redBlackInsertionAndRemovalRecolourAndRotate() {
    BSTree t = tree(RBL, "010 020 030");
    assertEquals("020(010,030)", shape(t));
    // Colour 1 is red and 2 is black, as TreeCheck reads them: the rotation leaves black 020 with
    // two red children.
    assertEquals(1, t.root.lchild.color);
    t.insert(new BTData("040"), ZIGZIG);
    // 040 hangs under red 030 and its uncle 010 is also red, so the fix recolours both 010 and 030
    // black instead of rotating.
    assertEquals("recoloured", 2, t.root.lchild.color);
    t = new BSTree(RBL);
    for (String k : keys()) {
      t.insert(new BTData(k), ZIGZIG);
      TreeCheck.valid(t);
    }
    for (String k : keys().subList(5, 30)) {
      t.remove(new BTData(k), -1, ZIGZIG);
      assertNull(t.locateBST(new BTData(k)));
      TreeCheck.valid(t);
    }
  }

  @Test
  public void splayBringsTheLastNodeReachedToTheRootByStepsOrSingleRotations() {
    BSTree t = tree(BST, "010 020 030 040");
    // Zig-zig on 040 (parent 030, grandparent 020) makes 040 the parent of 030, which becomes the
    // parent of 020. A last single rotation with 010 lifts 040 to the root, and 030(020,-) moves
    // over as 010's right child.
    t.splay(t.locateBST(new BTData("040")), ZIGZIG);
    assertEquals("040(010(-,030(020,-)),-)", shape(t));
    t = tree(BST, "010 020 030 040");
    // Each single rotation lifts 040 by one level, so the old chain keeps its order under 040's
    // left side: 010, then 020, then 030.
    t.splay(t.locateBST(new BTData("040")), SINGLE);
    assertEquals("040(010(-,020(-,030)),-)", shape(t));
    t = tree(BST, "040 010 030 020");
    // 030 is a right child and its parent 010 is a left child, so one zig-zag step puts 030 above
    // both nodes with 010 on the left and 040 on the right.
    t.splay(t.locateBST(new BTData("030")), ZIGZIG);
    assertEquals("zig-zag", "030(010(-,020),040)", shape(t));

    t = tree(SPL, "050 020 080 010 030");
    // A splay-kind tree splays each inserted key to the root, so the last key inserted, 030, is at
    // the top.
    assertEquals("030", t.root.key.getKey());
    t.search(new BTData("080"), ZIGZIG);
    assertEquals("080", t.root.key.getKey());
    // 025 is absent. The search stops at the last node on its path, and that node is splayed
    // instead.
    t.search(new BTData("025"), ZIGZIG);
    assertEquals("the last node reached", "020", t.root.key.getKey());
    t.remove(new BTData("030"), -1, ZIGZIG);
    assertNull(t.locateBST(new BTData("030")));
    assertEquals("050", t.root.key.getKey());
    TreeCheck.valid(t);
  }

  @Test
  public void removingANodeWithTwoChildrenTakesTheSuccessorOrThePredecessor() {
    // With -1, 040 is replaced by its successor 050, the leftmost node under 060. With 1, 050 is
    // then replaced by its predecessor 030, the rightmost node under 020.
    BSTree t = tree(BST, "040 020 060 010 030 050 070");
    t.remove(new BTData("040"), -1, ZIGZIG);
    assertEquals("050(020(010,030),060(-,070))", shape(t));
    t.remove(new BTData("050"), 1, ZIGZIG);
    assertEquals("030(020(010,-),060(-,070))", shape(t));
    // 060 has only the right child 070, which moves up into its place whatever the pred/succ
    // argument is.
    t.remove(new BTData("060"), 1, ZIGZIG);
    assertEquals("one child", "030(020(010,-),070)", shape(t));
  }

  @Test
  public void isAVLcompliantFindsAnUnbalancedSubtree() {
    BSTree t = tree(BST, "040 020 060 010 030 050");
    assertTrue(t.isAVLcompliant(t.root));
    // 005 and then 001 form a two-node chain under 010, whose right side is empty, so 010's
    // subtree is no longer AVL.
    t.insert(new BTData("005"), ZIGZIG);
    t.insert(new BTData("001"), ZIGZIG);
    assertFalse(t.isAVLcompliant(t.root));
  }

  static String visit(BTNode root, int order) {
    StringBuilder s = new StringBuilder();
    // The walk starts at the first node of the order within this subtree and stops at its last
    // node. Stopping there matters for a subtree, because the next node in the order lies outside
    // it: after 020's subtree, in-order would go on to 040.
    for (BTNode p = root.getFirstIn(order), last = root.getLastIn(order); p != null; p = p == last ? null : p.getNextIn(order))
      s.append(p.key.getKey()).append(' ');
    return s.toString().trim();
  }

  @Test
  public void traversalFunctionsVisitTheFourOrders() {
    BTNode root = tree(BST, "040 020 060 010 030 070 025 080").root;
    assertEquals("010 020 025 030 040 060 070 080", visit(root, MODE.INORDER));
    assertEquals("040 020 010 030 025 060 070 080", visit(root, MODE.PREORDER));
    assertEquals("010 025 030 020 080 070 060 040", visit(root, MODE.POSTORDER));
    // Order 3 visits the tree level by level, from left to right on each level.
    assertEquals("040 020 060 010 030 070 025 080", visit(root, 3));
    assertEquals("subtree", "010 020 025 030", visit(root.lchild, MODE.INORDER));
    assertEquals("subtree", "010 025 030 020", visit(root.lchild, MODE.POSTORDER));
  }
}
