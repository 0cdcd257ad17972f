/*
 * Applet whose paint step draws a fixed greeting in a 16-point plain font at (50, 60).
 */
import java.applet.Applet;
import java.awt.Font;
import java.awt.Graphics;

public class Avl_seanet extends Applet 
{   
    public void init()
    {
    }
    public void paint(Graphics g)
    {
        g.setFont(new Font("consolas",Font.PLAIN,16));
        g.drawString("Welcome to Java!!",50,60);
    }
}
