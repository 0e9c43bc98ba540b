/*
 * Keeps a dialog's size and position in ConfigManager properties so they carry over between
 * showings. Each key is a prefix (the given id, else the class name) plus a suffix such as
 * .size.width. The constructor restores the saved values and centres the dialog on its owner when
 * no location was stored. The component listener then records later resizes and moves, and dispose
 * writes the properties out.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs;

import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Dialog posiada wlasciwosc zapamietywania swojego polozenia i wielkosci. Klasy
 * pochodna moze wykorzystac te wlasciwosc.
 */
public class AbstractPropertiesDialog extends AbstractDialog implements
   ComponentListener {

   private static final long serialVersionUID = 5987846056168797153L;

   private static final String PROP_SIZE_WIDTH = ".size.width";

   private static final String PROP_SIZE_HEIGHT = ".size.height";

   private static final String PROP_LOCATION_X = ".location.x";

   private static final String PROP_LOCATION_Y = ".location.y";

   /**
    * id okna, ktore bedzie identyfikowane przy korzystaniu z ConfigManagera.
    */
   private String id = null;

   /**
    * Zero means no baseline size has been recorded yet; the first resize event fills it in.
    */
   private int startWidth = 0;

   private int startHeight = 0;

   private int startLocationX = 0;

   private int startLocationY = 0;

   private boolean sizeFlag = false;

   /**
    * Set once both saved coordinates were found and applied.
    */
   private boolean locationFlag = false;

   protected ConfigManager configManager = null;

   public AbstractPropertiesDialog(java.awt.Frame parent, boolean modal) {
      this(parent, modal, null);
   }

   public AbstractPropertiesDialog(java.awt.Frame parent, boolean modal,
                                   String _id) {
      super(parent, modal);
      configManager = ConfigManager.getInstance();
      id = _id;
      // The saved size must be applied before centring, because setLocationByOwner uses this
      // dialog's width and height.
      setSizeAndLocation();
      if (!locationFlag) {
         setLocationByOwner();
      }
      addComponentListener(this);
   }

   @Override
   public void dispose() {
      super.dispose();
      // Properties are saved after disposal, so any size or position recorded while the dialog was
      // open is persisted.
      configManager.saveProperties();
   }

   /**
    * Metoda zostala przeslonieta, w sytuacjach kiedy zawartosc okna zostanie
    * odsloni?ieta po okresleniu rozmiaru okna ( maksymalizacja/minimalizacja
    * okna ) metoda pomija te rozmiary.
    */
   @Override
   public void componentResized( ComponentEvent componentEvent ) {
      // The first event only records the baseline; later events store the current size whenever it
      // differs from that baseline. The baseline is never updated, so every later change is
      // written.
      if (startWidth == 0 || startHeight == 0) {
         startWidth = getWidth();
         startHeight = getHeight();
      } else {

         if (startWidth != getWidth() || startHeight != getHeight()) {
            configManager.setProperty(getPropertyPrefix() + PROP_SIZE_WIDTH,
               getWidth());
            configManager.setProperty(getPropertyPrefix() + PROP_SIZE_HEIGHT,
               getHeight());
         }
      }
   }

   @Override
   public void componentMoved( ComponentEvent componentEvent ) {

      int x = (int) getLocation().getX();
      int y = (int) getLocation().getY();
      // A baseline with x or y at zero counts as unset, so a dialog sitting at the screen's left
      // or top edge re-records its baseline on each move instead of saving.
      if (startLocationX == 0 || startLocationY == 0) {
         startLocationX = x;
         startLocationY = y;
      } else {
         if (startLocationX != x || startLocationY != y) {
            configManager.setProperty(getPropertyPrefix() + PROP_LOCATION_X, x);
            configManager.setProperty(getPropertyPrefix() + PROP_LOCATION_Y, y);
         }
      }
   }

   @Override
   public void componentShown( ComponentEvent componentEvent ) {
      setSizeAndLocation();
      // With no stored location, the dialog is re-centred each time it is shown, and that position
      // is saved at once.
      if (!locationFlag) {
         setLocationByOwner();
         configManager.setProperty(getPropertyPrefix() + PROP_LOCATION_X,
            (int) getLocation().getX());
         configManager.setProperty(getPropertyPrefix() + PROP_LOCATION_Y,
            (int) getLocation().getY());
      }
   }

   @Override
   public void componentHidden( ComponentEvent componentEvent ) {

   }

   /**
    * Example: id "sign" gives keys such as sign.size.width; without an id the fully qualified
    * class name is used instead.
    */
   protected String getPropertyPrefix() {
      if (id != null) {
         return id;
      } else {
         return this.getClass().getName();
      }
   }

   private void setSizeAndLocation() {
      Integer width =
         configManager.getPropertyInt(getPropertyPrefix() + PROP_SIZE_WIDTH);
      Integer height =
         configManager.getPropertyInt(getPropertyPrefix() + PROP_SIZE_HEIGHT);
      // Size and location are each applied only when both of their values are stored.
      if (width != null && height != null) {
         setSize(width, height);
         sizeFlag = true;
      }

      Integer locationX =
         configManager.getPropertyInt(getPropertyPrefix() + PROP_LOCATION_X);
      Integer locationY =
         configManager.getPropertyInt(getPropertyPrefix() + PROP_LOCATION_Y);
      if (locationX != null && locationY != null) {
         setLocation(locationX, locationY);
         locationFlag = true;
      }

   }

   private void setLocationByOwner() {
      Window owner = this.getOwner();
      int x = 0;
      int y = 0;

      // Example: an owner at (100,100) sized 800x600 and a dialog of 400x300 give
      // x=100+(800-400)/2=300 and y=100+(600-300)/2=250. A dialog with no size yet takes the
      // owner's top-left corner.
      if (this.getWidth() > 0 && this.getHeight() > 0) {
         x =
            (int) owner.getLocation().getX()
               + (owner.getWidth() - this.getWidth()) / 2;
         y =
            (int) owner.getLocation().getY()
               + (owner.getHeight() - this.getHeight()) / 2;
      } else {
         x = (int) owner.getLocation().getX();
         y = (int) owner.getLocation().getY();
      }
      setLocation(x, y);

   }
}
