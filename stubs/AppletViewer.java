// Stand-in for the browser's applet host (an <applet> tag and the page around it), which cannot run here.
// AppletViewer <applet class> <width> <height>: creates the applet, gives it the host's stub and context,
// calls init() and start(), and shows it in a Frame of that size; closing the window stops and destroys it.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class AppletViewer implements AppletStub, AppletContext {
  final Applet applet;
  final Frame frame;
  final int width, height;
  final URL codeBase;

  public static void main(String[] args) throws Exception {
    start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
  }

  public static AppletViewer start(String name, int width, int height) throws Exception {
    return new AppletViewer((Applet) Class.forName(name).getDeclaredConstructor().newInstance(), width, height);
  }

  AppletViewer(Applet applet, int width, int height) {
    this.applet = applet;
    this.width = width;
    this.height = height;
    codeBase = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
    applet.setStub(this);
    frame = new Frame(applet.getClass().getName());
    frame.add(applet);
    frame.setSize(width, height);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    frame.addNotify();
    applet.init();
    applet.start();
    frame.setVisible(true);
  }

  // AppletStub: what the <applet> tag and the page give the applet
  public boolean isActive() { return true; }
  /**
   * The code base here; a browser gives the page's own URL.
   */
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  /**
   * Only width and height answer; a browser also gives the tag's params.
   */
  public String getParameter(String name) {
    if ("width".equalsIgnoreCase(name)) return String.valueOf(width);
    if ("height".equalsIgnoreCase(name)) return String.valueOf(height);
    return null;
  }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  // AppletContext: images and sounds; the page's other services do nothing here
  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showDocument(URL url) {}
  public void showDocument(URL url, String target) {}
  public void showStatus(String status) {}
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
