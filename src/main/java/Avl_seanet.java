import java.applet.Applet;
import java.awt.Font;
import java.awt.Graphics;

public class Avl_seanet extends Applet 
{   
    public void init()
    {
    }
    public void paint(Graphics va_yo)
    {
        va_yo.setFont(new Font("consolas",Font.PLAIN,16));
        va_yo.drawString("Welcome to Java!!",50,60);
    }
}
