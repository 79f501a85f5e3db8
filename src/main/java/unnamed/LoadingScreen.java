/*
 * Draws a red loading caption and a thin progress bar along the bottom of a 240x320 screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LoadingScreen {
   

    int[][] dots = new int[][]{
        {119, 101, 2, 2},
        {127, 101, 2, 2},
        {135, 101, 2, 2},
        {143, 101, 2, 2},
        {151, 101, 2, 2}
    };

    int progressWidth;
    int progressHeight = 2;
    int frameCount = 0;

    public void advanceProgress() {
        // The width starts at 0 and steps by 3, so it stops growing after reaching 237.
        if(progressWidth<=235)
             progressWidth += 3;
       
    }

    public void paint(Graphics g) {
        g.setClip(0,0,240,320);
        g.setColor(0xFF,0,0);
        
        g.drawString("读取中......", 120, 160, Graphics.HCENTER | Graphics.BOTTOM);
        frameCount++;

        // Progress bar
        g.fillRect(4, 310, progressWidth, progressHeight);

    }
}
