/*
 * Keeps mystery controllers and their levels in memory and mirrors them to an XML file, with one
 * shared instance per process. The first getInstance call builds the instance from its file name;
 * later calls return that same instance until reset clears it. The constructor loads the file
 * through reload. Every mutating method except clear calls save, which rewrites the whole file and
 * then notifies the registered listeners. MysteryControllerRecord and its inner MysteryLevelRecord
 * each read themselves from a DOM element and write themselves back as text, so the attribute
 * names on the read side and the write side must match.
 */
package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;

import java.io.File;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class MysteryAwardsDatabase implements UberCollection {

   /**
    * The shared instance. It is set and cleared only inside the synchronized getInstance and reset
    * methods.
    */
   private static MysteryAwardsDatabase database = null;

   /**
    * Path of mystery-awards.xml, resolved through UberEnvironment.getConfigFile; used by the
    * no-argument getInstance.
    */
   private static final String DEFAULT_DATABASE = UberEnvironment.getConfigFile("/mystery-awards.xml");

   /**
    * Ids of the default controller and level that are created when nothing was loaded.
    */
   private static final int LEVEL_ID_1 = 1;
   private static final int MYSTERY_ID_0 = 0;

   public static MysteryAwardsDatabase getInstance() {
      return getInstance(DEFAULT_DATABASE);
   }

   public static synchronized MysteryAwardsDatabase getInstance(final String fileName) {
      return getInstance(fileName, false);
   }

   /**
    * The arguments matter only on the first call. Once an instance exists, a different file name
    * or virtual flag is ignored until reset runs.
    */
   public static synchronized MysteryAwardsDatabase getInstance(final String fileName, final boolean virtual) {
      if (database != null) {
         return database;
      }
      database = new MysteryAwardsDatabase(fileName, virtual);
      return database;
   }

   /**
    * The next getInstance then builds a new instance and reads its file again. The old object
    * keeps its data and its listeners.
    */
   public static synchronized void reset() {
      database = null;
   }

   // Escapes text for use inside a double-quoted XML attribute
   private static String escapeXml(final String value) {
      if (value == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(value.length());
      // For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
      for (char c : value.toCharArray()) {
         switch (c) {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            case '\'':
               sb.append("&apos;");
               break;
            default:
               sb.append(c);
         }
      }
      return sb.toString();
   }

   private final String fileName;

   /**
    * reload reads the file only if it was modified after this time. It starts at
    * DateUtil.ZERO_CALENDAR.
    */
   private Calendar lastCheckDate;

   private final List<MysteryAwardsDatabaseListener> listeners;

   private final List<MysteryControllerRecord> mysteryControllers;
   private final boolean virtual;

   /**
    * Set when parsing throws. It stops the constructor from writing the default controller over
    * the file that failed to load.
    */
   private boolean loadFailed;

   private MysteryAwardsDatabase(final String fileName, final boolean virtual) {
      this.fileName = fileName;
      this.virtual = virtual;
      this.lastCheckDate = DateUtil.ZERO_CALENDAR;
      this.listeners = CollectionUtil.newArrayList("listeners");
      this.mysteryControllers = CollectionUtil.newArrayList("mysteryControllers");

      // Loads the file first; a default controller 0 with one level is created and saved only when
      // nothing was loaded and loading did not fail.
      reload();
      if (this.mysteryControllers.isEmpty() && !this.loadFailed) {
         MysteryControllerRecord controller = new MysteryControllerRecord(MYSTERY_ID_0, "Mystery Casino Cash Prize Pool");
         controller.add(controller.new MysteryLevelRecord(LEVEL_ID_1, "Big Mystery!", G2sMeterValue.ONE_DOLLAR));
         this.mysteryControllers.add(controller);

         // Writes the default controller to the file. The listener list is still empty at this
         // point, so no one is notified.
         save();
      }
   }

   public void add(final MysteryControllerRecord controllerRecord) {
      // A controller without levels is rejected before it is added or saved.
      ValidateUtils.notEmpty(controllerRecord.getMysteryLevels());
      this.mysteryControllers.add(controllerRecord);
      save();
   }

   public void addListener(final MysteryAwardsDatabaseListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Clears memory only. Nothing is written and no listener is told until flush or another saving
    * call, which then writes an empty database.
    */
   public void clear() {
      this.mysteryControllers.clear();
   }

   public void flush() {
      save();
   }

   /**
    * Linear search by id. The first match is returned, and null means no controller has that id.
    */
   public MysteryControllerRecord getMysteryController(final int mysteryId) {
      for (MysteryControllerRecord controller : this.mysteryControllers) {
         if (controller.getMysteryId() == mysteryId) {
            return controller;
         }
      }

      return null;
   }

   /**
    * Returns the live list, so changes made through it skip both save and notification.
    */
   public List<MysteryControllerRecord> getMysteryControllers() {
      return this.mysteryControllers;
   }

   public int getSize() {
      return this.mysteryControllers.size();
   }

   /**
    * Raises the level's sequence number by one, then writes the file and notifies listeners.
    */
   public void increment(final MysteryControllerRecord.MysteryLevelRecord levelRecord) {
      levelRecord.increment();
      save();
   }

   public boolean isEmpty() {
      return this.mysteryControllers.isEmpty();
   }

   /**
    * Matches by mystery id, not by object identity, and removes only the first match. save runs
    * even when nothing matched.
    */
   public void remove(final MysteryControllerRecord controllerRecord) {
      for (int i = 0; i < this.mysteryControllers.size(); i++) {
         if (controllerRecord.getMysteryId() == this.mysteryControllers.get(i).getMysteryId()) {
            this.mysteryControllers.remove(i);
            break;
         }
      }

      save();
   }

   public void removeListener(final MysteryAwardsDatabaseListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Replaces the contents of the live list, not the list object, so lists returned earlier by
    * getMysteryControllers show the new controllers.
    */
   public void setMysteryControllers(final Collection<MysteryControllerRecord> mysteryControllers) {
      this.mysteryControllers.clear();
      this.mysteryControllers.addAll(mysteryControllers);
      save();
   }

   /**
    * Sets the level's amount from a raw count through G2sMeterValue.getInstance. If the controller
    * id or the level id is unknown, nothing changes and no save happens.
    */
   void update(final int mysteryId, final int levelId, final long currentValue) {
      MysteryControllerRecord controller = getMysteryController(mysteryId);
      if (controller != null) {
         MysteryControllerRecord.MysteryLevelRecord level = controller.getMysteryLevel(levelId);
         if (level != null) {
            level.setMysteryValueAmt(G2sMeterValue.getInstance(currentValue));
            save();
         }
      }
   }

   private void notifyChange() {
      for (final MysteryAwardsDatabaseListener listener : this.listeners) {
         listener.notifyChange();
      }
   }

   /**
    * Appends the controllers found in the file to the list without clearing it first.
    */
   private void reload() {
      // Perform some sanity checks to make sure the file is valid
      if (this.fileName == null) {
         return;
      }

      if (this.virtual) {
         return;
      }

      File file = new File(this.fileName);
      if (!file.exists()) {
         return;
      }
      if (file.lastModified() <= this.lastCheckDate.getTimeInMillis()) {
         return;
      }

      // The check time is recorded before the length test. An empty file therefore counts as read
      // and is not looked at again until it is modified.
      this.lastCheckDate = DateUtil.newInstance();
      if (file.length() == 0) {
         return;
      }

      synchronized (this.mysteryControllers) {
         try {
            Document document = W3CUtils.parse(file);
            // Controllers are read only when the document's first child is named
            // mystery-awards-database.
            if (document.getFirstChild().getLocalName().equals("mystery-awards-database")) {
               for (Element element : W3CUtils.toElementIterator(document.getFirstChild(), "mystery-controller")) {
                  MysteryControllerRecord record = new MysteryControllerRecord(element);
                  this.mysteryControllers.add(record);
               }
            }
         } catch (Exception e) {
            // A parse error is logged and recorded; controllers added before the failure stay in the list.
            this.loadFailed = true;
            LoggerFacade.errorf(e, "MysteryAwardsDatabase.reload: Unable to load the Mystery Awards Database - %s", this.fileName);
         }
      }
   }

   /**
    * Rewrites the whole file from the in-memory list while holding the list's lock. A write error
    * is only logged, and listeners are notified after each attempt, even a failed one. A virtual
    * database, or one without a file name, returns before notifying anyone.
    */
   private void save() {
      if (this.fileName == null) {
         return;
      }

      if (this.virtual) {
         return;
      }

      synchronized (this.mysteryControllers) {
         PrintWriter pw = null;

         try {
            // Opening a PrintWriter on the file truncates it, so the previous contents are lost as
            // soon as writing starts.
            pw = new PrintWriter(this.fileName);
            pw.println("<mystery-awards-database>");

            for (MysteryControllerRecord mysteryLevel : this.mysteryControllers) {
               mysteryLevel.toXML(pw);
            }

            pw.println("</mystery-awards-database>");
         } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to write out mystery awards database");
         } finally {
            FileUtil.close(pw);
         }
      }

      notifyChange();
   }

   /**
    * One controller: an id, a display name and its levels in insertion order.
    */
   public static class MysteryControllerRecord implements Displayable {

      private int mysteryId;
      private final List<MysteryLevelRecord> mysteryLevels;

      private String name;

      public MysteryControllerRecord(final int mysteryId, final String name) {
         this.mysteryId = mysteryId;
         this.name = name;
         this.mysteryLevels = CollectionUtil.newArrayList("mysteryLevels");
      }

      /**
       * Reads the name and mystery-id attributes plus every mystery-level child. A missing or
       * non-numeric mystery-id makes Integer.parseInt throw, and reload catches that.
       */
      MysteryControllerRecord(final Element root) {
         this.name = root.getAttribute("name");
         this.mysteryId = Integer.parseInt(root.getAttribute("mystery-id"));
         this.mysteryLevels = CollectionUtil.newArrayList("mysteryLevels");

         for (Element element : W3CUtils.toElementIterator(root, "mystery-level")) {
            this.mysteryLevels.add(new MysteryLevelRecord(element));
         }

      }

      public void add(final MysteryLevelRecord record) {
         this.mysteryLevels.add(record);
      }

      public int getMysteryId() {
         return this.mysteryId;
      }

      public MysteryLevelRecord getMysteryLevel(final int levelId) {
         for (MysteryLevelRecord record : this.mysteryLevels) {
            if (record.getLevelId() == levelId) {
               return record;
            }
         }

         return null;
      }

      public List<MysteryLevelRecord> getMysteryLevels() {
         return this.mysteryLevels;
      }

      public String getName() {
         return this.name;
      }

      public void remove(final MysteryLevelRecord mysteryLevel) {
         for (int i = 0; i < this.mysteryLevels.size(); i++) {
            if (this.mysteryLevels.get(i).getLevelId() == mysteryLevel.getLevelId()) {
               this.mysteryLevels.remove(i);
            }
         }
      }

      public void setMysteryId(final int mysteryId) {
         this.mysteryId = mysteryId;
      }

      public void setName(final String name) {
         this.name = name;
      }

      @Override
      public String toDisplayable() {
         return "Mystery Controller ID: " + this.mysteryId + ", Name: " + this.name + ", Levels: " + this.mysteryLevels.size();
      }

      @Override
      public String toString() {
         return "MysteryControllerRecord(mysteryId = " + this.mysteryId + ", name = " + this.name + ")";
      }

      /**
       * Writes, for example, <mystery-controller mystery-id="0" name="Mystery Casino Cash Prize
       * Pool">, then one line per level, then the closing tag.
       */
      public void toXML(final PrintWriter pw) {
         pw.print("<mystery-controller ");
         pw.printf("mystery-id=\"%s\" ", Integer.toString(this.mysteryId));
         pw.printf("name=\"%s\"", escapeXml(this.name));
         pw.println(">");
         for (MysteryLevelRecord mysteryLevel : this.mysteryLevels) {
            mysteryLevel.toXML(pw);
         }

         pw.println("</mystery-controller>");
      }

      /**
       * This is an inner class, so each level is bound to the controller that created it, as in
       * controller.new MysteryLevelRecord(...). getMysteryId reads that controller's current id.
       */
      public class MysteryLevelRecord implements MysteryDeviceLevelValue {

         private int levelId;
         private String levelName;
         private G2sMeterValue mysteryValueAmt;
         private long mysteryValueSequence;
         private String mysteryValueText;

         public MysteryLevelRecord(final int id, final String name, final G2sMeterValue value) {
            this.levelId = id;
            this.levelName = name;
            this.mysteryValueAmt = value;
            // The text starts empty rather than null, and the sequence starts at 0.
            this.mysteryValueText = "";
         }

         /**
          * Every attribute that toXML writes is required here: a missing numeric attribute makes
          * parseInt or parseLong throw.
          */
         MysteryLevelRecord(final Element root) {
            this.levelId = Integer.parseInt(root.getAttribute("level-id"));
            this.levelName = root.getAttribute("level-name");
            this.mysteryValueAmt = G2sMeterValue.getInstance(Long.parseLong(root.getAttribute("mystery-value-amt")));
            this.mysteryValueText = root.getAttribute("mystery-value-text");
            this.mysteryValueSequence = Long.parseLong(root.getAttribute("mystery-value-sequence"));
         }

         MysteryLevelRecord(final MysteryDeviceLevelValue value) {
            this.levelId = value.getLevelId();
            this.levelName = value.getLevelName();
            this.mysteryValueAmt = value.getMysteryValueAmt();
            this.mysteryValueText = value.getMysteryValueText();
            this.mysteryValueSequence = value.getMysteryValueSequence();
         }

         @Override
         public int getLevelId() {
            return this.levelId;
         }

         @Override
         public String getLevelName() {
            return this.levelName;
         }

         public int getMysteryId() {
            return MysteryControllerRecord.this.getMysteryId();
         }

         @Override
         public G2sMeterValue getMysteryValueAmt() {
            return this.mysteryValueAmt;
         }

         @Override
         public long getMysteryValueSequence() {
            return this.mysteryValueSequence;
         }

         @Override
         public String getMysteryValueText() {
            return this.mysteryValueText;
         }

         public void setLevelId(final int levelId) {
            this.levelId = levelId;
         }

         public void setLevelName(final String levelName) {
            this.levelName = levelName;
         }

         public void setMysteryId(final int mysteryId) {
            // ignored.
         }

         public void setMysteryValueAmt(final G2sMeterValue mysteryValueAmt) {
            this.mysteryValueAmt = mysteryValueAmt;
         }

         public void setMysteryValueSequence(final long mysteryValueSequence) {
            this.mysteryValueSequence = mysteryValueSequence;
         }

         public void setMysteryValueText(final String mysteryValueText) {
            this.mysteryValueText = mysteryValueText;
         }

         /**
          * Synchronized on the level so concurrent increments do not lose counts; the database
          * list is not locked.
          */
         synchronized void increment() {
            this.mysteryValueSequence = this.mysteryValueSequence + 1;
         }

         void toXML(final PrintWriter pw) {
            pw.print("<mystery-level ");
            pw.printf("level-id=\"%s\" ", Integer.toString(this.levelId));
            pw.printf("level-name=\"%s\" ", escapeXml(this.levelName));
            // The amount is written with formatAsCount and read back by the element constructor
            // with Long.parseLong.
            pw.printf("mystery-value-amt=\"%s\" ", this.mysteryValueAmt.formatAsCount());
            pw.printf("mystery-value-text=\"%s\" ", escapeXml(this.mysteryValueText));
            pw.printf("mystery-value-sequence=\"%s\" ", Long.toString(this.mysteryValueSequence));
            pw.println("/>");
         }
      }

   }
}
