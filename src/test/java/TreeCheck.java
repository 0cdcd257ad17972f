import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// Test helper: a tree's shape as text, and the rules that a tree of each kind keeps.
class TreeCheck {
  static String shape(BTNode n) {
    if (n == null) return "-";
    // A leaf shows as its bare key; a missing child of an inner node shows as "-".
    if (n.isLeaf()) return n.key.getKey();
    return n.key.getKey() + "(" + shape(n.lchild) + "," + shape(n.rchild) + ")";
  }

  // key order, parent links, and AVL balance (with the stored factors) or red-black colours
  static void valid(BSTree t) {
    if (t.root == null) return;
    assertSame(null, t.root.parent);
    if (t.isRBL()) assertEquals("black root", 2, t.root.color);
    check(t, t.root, null, null);
  }

  // returns the height, or in a red-black tree the black height
  static int check(BSTree t, BTNode n, String low, String high) {
    if (n == null) return 0;
    String k = n.key.getKey();
    // Bounds are strict, so a repeated key fails.
    assertTrue(k + " in order", (low == null || low.compareTo(k) < 0) && (high == null || k.compareTo(high) < 0));
    if (n.lchild != null) assertSame(n, n.lchild.parent);
    if (n.rchild != null) assertSame(n, n.rchild.parent);
    int l = check(t, n.lchild, low, k), r = check(t, n.rchild, k, high);
    if (t.isAVL()) {
      assertTrue(k + " balanced", Math.abs(r - l) < 2);
      // The stored factor must equal right height minus left height.
      assertEquals(k + " balance factor", r - l, n.bf);
    }
    if (t.isRBL()) {
      assertEquals(k + " black heights", l, r);
      assertTrue(k + " red or black", n.color == 1 || n.color == 2);
      assertTrue(k + " red has black children", n.color == 2 || !t.isRed(n.lchild) && !t.isRed(n.rchild));
      // Empty subtrees count 0, and only black nodes add to the black height.
      return l + (n.color == 2 ? 1 : 0);
    }
    return Math.max(l, r) + 1;
  }
}
