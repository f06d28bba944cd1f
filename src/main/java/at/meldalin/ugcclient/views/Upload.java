/*
 * Shows upload progress and handles the cancel, result and error popups. The constructor registers
 * the view with the upload handler and builds a list whose two update items are bound to that
 * handler with kinds 2 and 1. popupState records which popup is open, and the popup answer events
 * act on it. State 1 cancels the uploads, state 2 retries the connection, and other states only
 * close the popup. Events 45231 and 45232 always close the popup and end in view 1.
 */
package at.meldalin.ugcclient.views;

import at.meldalin.app.gui.data.NGBackGroundList;
import at.meldalin.app.gui.data.NGCommandBar;
import at.meldalin.app.gui.data.NGTextItem;
import at.meldalin.app.gui.data.NGUpdateTextItem;
import at.meldalin.app.gui.data.NGWaiting;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.ugcclient.core.Configuration;

import javax.microedition.lcdui.Image;

public class Upload extends View {

    private Image homeIcon;
    /**
     * 0 marks the finish popup, 1 the cancel question, 2 no connection and 3 not identified.
     */
    private int popupState = 0;			//what kind of popup is active?

    public Upload(GUIManager gm, ViewManager vm) {
        super(gm, vm, 0);
        // Lets the upload handler hold this view before the list is built.
        super.viewManager.getUploadHandler().setUploadView(this);
        try {
            // A failed load is only logged, and every popup then gets a null icon.
            homeIcon = Image.createImage(getClass().getResourceAsStream("/home_inactive15x15.png"));
        } catch (Exception e) {
            Debug.appenderror(" UhomeI " + e.toString());
        }

        ListElement list = new NGBackGroundList(GUIManager.SIZE_FLOATING, 50, 0, 0, GUIManager.ALL_CENTRAL, false, true, 0, this, Configuration.backgroundimage);
        //uploadheader
        NGTextItem title, status, sentLabel;
        NGUpdateTextItem typeCounts, sentData;
        title = new NGTextItem(GUIManager.SIZE_NODECL, 20, 0, 0, this, false, 0);
        title.addString("UPLOAD", GUIManager.boldlarge, 16777215, NGTextItem.CENTER);
        list.addElement(title);
        // Bound to the upload handler with kind 2; sentData below uses kind 1 with the same
        // handler.
        typeCounts = new NGUpdateTextItem(GUIManager.SIZE_NODECL, 20, 0, 0, this, viewManager.getUploadHandler(), 2);
        typeCounts.addString("Fotos, Videos", GUIManager.plainmedium, 16777215, NGTextItem.CENTER);
        list.addElement(typeCounts);
        list.addElement(new Spacer(GUIManager.SIZE_FIX, 10, 0, 0));
        NGWaiting waiting = new NGWaiting(this);
        list.addElement(waiting);
        list.addElement(new Spacer(GUIManager.SIZE_FIX, 10, 0, 0));

        status = new NGTextItem(GUIManager.SIZE_NODECL, 20, 0, 0, this, false, 0);
        status.addString("Uploading...", GUIManager.plainsmall, 16777215, NGTextItem.CENTER);
        list.addElement(status);
        sentLabel = new NGTextItem(GUIManager.SIZE_NODECL, 20, 0, 0, this, false, 0);
        sentLabel.addString("Übertragene Daten: ", GUIManager.plainsmall, 16777215, NGTextItem.CENTER);
        list.addElement(sentLabel);
        sentData = new NGUpdateTextItem(GUIManager.SIZE_NODECL, 20, 0, 0, this, viewManager.getUploadHandler(), 1);
        sentData.addString("Übertragene Daten: ", GUIManager.plainsmall, 16777215, NGTextItem.CENTER);
        list.addElement(sentData);

        root.addElement(list);
        commandBar = new NGCommandBar(this);
        commandBar.setRightText("Abbrechen");
        setContent(commandBar);
    }

    /**
     * Both branches return false. Hiding the view only removes the top layer.
     */
    public boolean setVisible(boolean b) {
        if (b) {
            setContent(root);
            return false;
        }
        guiManager.removeTopLayer();
        return false;
    }

    public void sendEvent(int event) {
        super.sendEvent(event);
        switch (event) {
            case GUIManager.RSK:
                popupState = 1;
                viewManager.showPopup("Upload abbrechen", "Wollen Sie wirklich alle Uploads abbrechen?", "", "Ja", null, "Nein", homeIcon, this);
                break;

            // This event removes the top layer only for the cancel question (state 1); after the
            // other popups it leaves the layers as they are.
            case 45233:
                if (popupState == 1) {
                    guiManager.removeTopLayer();		//keep viewing the upload-view when pressing "no" on the popup (asking to cancel the upload)
                }
                break;

            case 45231:
            // The popup is closed before acting on popupState. Every state, including 0 and 3,
            // then switches to view 1.
            case 45232:
                guiManager.removeTopLayer();
                switch (popupState) {
                    case 1:
                        viewManager.getUploadHandler().cancelUpload();
                        break;

                    case 2:
                        // After the no connection popup, this asks the net handler to connect
                        // again.
                        viewManager.getNetManager().nethandler.tryConnect();
                        break;

                    default:
                        break;
                }
                viewManager.setView(1, false);
                break;

            default:
                break;
        }
    }

    /**
     * Sets popupState to 0 so that an answer only closes the popup and returns to view 1. For
     * example, nrFailed 2 and uploadSize 5 give the failure title and the text "Der Upload war bei
     * 2 von 5 nicht erfolgreich!". With nrFailed 0 the success text is shown.
     */
    public final void showFinishpopup(int nrFailed, int uploadSize) {
        popupState = 0;
        viewManager.showPopup((nrFailed > 0) ? "Upload fehlgeschlagen" : "Upload abgeschlossen", (nrFailed > 0) ? "Der Upload war bei " + nrFailed + " von " + uploadSize + " nicht erfolgreich! Beim nächsten Programmstart wird erneut versucht diese Dateien zu senden." : "Ihr Foto/Video können Sie und Ihre Freunde ab sofort im Internet unter www.fotoportal.example ansehen und kommentieren.", null, "OK", null, null, homeIcon, this);
    }

    /**
     * State 2 makes the answer to this popup start a new connection attempt.
     */
    public final void showNoConnectionPopup() {
        popupState = 2;
        viewManager.showPopup("Keine Verbindung", "Es besteht keine Verbindung zum Server. Bitte versuchen Sie es später noch einmal.", null, "OK", null, null, homeIcon, this);
    }

    /**
     * State 3 has no case of its own, so the answer only closes the popup and returns to view 1.
     */
    public final void showNotIdentifiedPopup() {
        popupState = 3;
        viewManager.showPopup("Nicht erkannt", "Sie wurden vom System nicht erkannt. Sie können das Programm nutzen, aber keine Daten auf den Server laden.", null, "OK", null, null, homeIcon, this);
    }
}
