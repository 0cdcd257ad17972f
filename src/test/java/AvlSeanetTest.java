/*
 * Starts the Avl_seanet applet in a 300 by 100 frame. It checks that the applet's paint output
 * matches, pixel for pixel, a greeting drawn at (50, 60) in a plain 16-point font, and that the
 * greeting really leaves ink.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import org.junit.Test;

public class AvlSeanetTest {
  /**
   * Both boards start as the same white 300 by 100 RGB image with black as the current colour, so
   * any pixel difference comes from the painter alone.
   */
  static BufferedImage board(Consumer<Graphics> painter) {
    BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 300, 100);
    g.setColor(Color.black);
    painter.accept(g);
    return image;
  }

  @Test
  public void welcomeIsWrittenOnTheBoard() throws Exception {
    AppletViewer viewer = AppletViewer.start("Avl_seanet", 300, 100);
    assertTrue(viewer.applet.isShowing());
    BufferedImage shown = board(viewer.applet::paint);
    BufferedImage expected = board(g -> {
      g.setFont(new Font("consolas", Font.PLAIN, 16));
      g.drawString("Welcome to Java!!", 50, 60);
    });
    int ink = 0;
    for (int x = 0; x < 300; x++)
      for (int y = 0; y < 100; y++) {
        assertEquals(expected.getRGB(x, y), shown.getRGB(x, y));
        if (shown.getRGB(x, y) != Color.white.getRGB()) ink++;
      }
    // Every pixel already matched, so this only requires the greeting to leave more than 100
    // non-white pixels; two blank boards cannot pass.
    assertTrue(ink > 100);
    // The frame is disposed directly: dispose does not fire the viewer's windowClosing handler,
    // which would stop the applet and exit the JVM.
    viewer.frame.dispose();
  }
}
