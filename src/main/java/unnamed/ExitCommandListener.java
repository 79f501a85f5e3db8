/*
 * Handles any command by clearing the display's current screen, then wakes a thread waiting on
 * this listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ExitCommandListener
        implements CommandListener {
    private Display display;

    public ExitCommandListener(Display display) {
        this.display = display;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // notify may only be called while holding this object's monitor, hence the synchronized
        // block.
        synchronized (this) {
            command.getCommandType();
            this.display.setCurrent(null);
            notify();
        }
    }
}
