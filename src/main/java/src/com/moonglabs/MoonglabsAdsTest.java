/*
 * Demonstrates the ad library in a standalone MIDlet that shows ads on a Form. The constructor
 * creates an AdManager for a 240x320 area with this MIDlet as listener, and startApp shows the
 * form with three commands. "Get New Ads" clears the form and calls fetchAds; adsReceived then
 * fills the form and stores the click URL that the Click command passes to openUrl.
 */
package src.com.moonglabs;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdManager;

public class MoonglabsAdsTest extends MIDlet implements CommandListener, AdListener {

    private Display display;
    public Form form;
    private Command getAdsCommand;
    private Command clickCommand;
    private Command exitCommand;
    private AdManager adLoader = null;
    private String adUrl = null;

    public MoonglabsAdsTest() {

        adLoader = new AdManager(this, "YOUR_APP_ID", 240, 320, this, "Other", "false");
        form = new Form("Get Ads");
        getAdsCommand = new Command("Get New Ads", Command.OK, 2);
        clickCommand = new Command("Click", Command.ITEM, 2);
        exitCommand = new Command("exit", Command.EXIT, 2);

    }

    public void startApp() {
        display = Display.getDisplay(this);
        form.append(AdManager.userAgent);
        form.append("Demo Ads");
        form.addCommand(getAdsCommand);
        form.addCommand(clickCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == getAdsCommand) {
            form.deleteAll();
            adLoader.fetchAds();
        } else if (c == clickCommand) {
            // adUrl stays null until an ad has been received.
            adLoader.openUrl(adUrl);
        } else if (c == exitCommand) {
            destroyApp(true);
        }
    }

    public void adsReceived(Vector ad) {
        try {
            Image adImage = (Image) ad.elementAt(0);
            // The text at element 3 is shown only when element 0 holds no image.
            String adText = (String) ad.elementAt(3);
            form.deleteAll();
            if (adImage != null) {
                form.append(adImage);
            } else {
                form.append(adText);
            }
            adUrl = (String) ad.elementAt(1);
            form.append(AdManager.userAgent);
            form.append("image size " + (adImage == null ? 0 : adImage.getHeight()));
            display.setCurrent(form);
        } catch (Exception e) {
            e.printStackTrace();
            form.append(e.toString());
        }
    }

    /**
     * Does nothing, so after a failed fetch the form stays empty because it was cleared when the
     * fetch began.
     */
    public void adsReceivedError(int err) {
    }
}
