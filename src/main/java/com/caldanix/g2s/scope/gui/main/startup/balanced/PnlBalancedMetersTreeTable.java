/*
 * Shows a balanced meters analysis result as an expandable tree table inside a dialog panel and
 * lets the user export it to Excel. Each top-level entry of the artifact becomes a root row, and
 * child rows are built lazily from an entry's components when the tree first asks for them. After
 * building the table, the constructor expands every row whose status is NONE, recursing into its
 * children, so rows with a PASS or FAIL status start collapsed. The export button opens a save
 * dialog and hands the artifact and the error-only checkbox to
 * BalancedMetersReportExportFileWriter.
 */
package com.caldanix.g2s.scope.gui.main.startup.balanced;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult.SsBalancedMetersAnalyzerEntry;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult.SsBalancedMetersAnalyzerResultStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumnModel;

import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;

public final class PnlBalancedMetersTreeTable extends JPanel implements InterfaceDialogable, ActionListener {

   /**
    * Id of the stock export button; actionPerformed matches the event source against it.
    */
   private static final int BUTTON_EXPORT_TO_EXCEL = 185;
   private static final int COLUMN0 = 0;
   private static final int COLUMN0_WIDTH_WIDTH = 250;
   private static final int COLUMN1 = 1;
   private static final int COLUMN1_WIDTH_WIDTH = 20;
   private static final int COLUMN2 = 2;
   private static final int COLUMN2_WIDTH_WIDTH = 100;
   private static final int COLUMN3 = 3;
   private static final int COLUMN3_WIDTH_WIDTH = 100;
   private static final Dimension INTERCELL_SPACING = new Dimension(0, 0);
   private static final int ROW_HEIGHT = 18;
   private static final long serialVersionUID = 1L;
   /**
    * The same artifact feeds the tree rows and the Excel export.
    */
   private final SsBalancedMetersAnalyzerArtifact artifact;
   private JCheckBox jcbErrorOnly;
   private JLabel jlblScriptName;
   private TreeTable treeTable;

   /**
    * initComponents must run first, since expanding needs the treeTable it creates.
    */
   public PnlBalancedMetersTreeTable(final SsBalancedMetersAnalyzerArtifact artifact) {
      this.artifact = artifact;
      initComponents();
      expandSomeChidren();
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // Only the export button is handled; any other source is ignored.
      if (ButtonFacade.isMatch(e.getSource(), BUTTON_EXPORT_TO_EXCEL)) {
         performExportBalancedReport();
         return;
      }
   }

   public JComponent getMainControl() {
      return this;
   }

   @Override
   public String getPositiveButtonText() {
      return null;
   }

   public String getTitle() {
      return "Balanced Meters Analyzer Result";
   }

   /**
    * Needs jlblScriptName, which initComponents creates during construction.
    */
   public void setScriptName(final String scriptName) {
      jlblScriptName.setText(scriptName);
   }

   public boolean validateControl() {
      return true;
   }

   /**
    * Only rows with status NONE are expanded, and only their children are visited, so a PASS or
    * FAIL row stays collapsed and hides its whole subtree.
    */
   private void expandChild(final BalancedMetersMapRow row) {
      if (row.getStatus() == SsBalancedMetersAnalyzerResultStatus.NONE) {
         // The row index is looked up on each call because earlier expansions may have shifted it.
         treeTable.expandRow(treeTable.getRowIndex(row), true);

         for (int i = row.getChildrenCount(); i > 0; i--) {
            expandChild((BalancedMetersMapRow) row.getChildAt(i - 1));
         }
      }
   }

   private void expandSomeChidren() {
      // Walks the visible rows from the last to the first: expanding a row inserts rows beneath
      // it, which leaves the indices of the rows above, still to be visited, unchanged.
      for (int i = treeTable.getRowCount(); i > 0; i--) {
         BalancedMetersMapRow row = (BalancedMetersMapRow) treeTable.getRowAt(i - 1);
         expandChild(row);
      }
   }

   /**
    * One root row per top-level entry, in the artifact's order; deeper rows are built on demand by
    * getChildren.
    */
   private List<BalancedMetersMapRow> getRootRows() {
      List<BalancedMetersMapRow> roots = new ArrayList<>();
      for (SsBalancedMetersAnalyzerEntry e : artifact.getResult().getEntries()) {
         roots.add(new BalancedMetersMapRow(e));
      }
      return roots;
   }

   private void initComponents() {
      setLayout(new BorderLayout(5, 5));

      final BalancedMetersMapTableModel model = new BalancedMetersMapTableModel(getRootRows());
      treeTable = new TreeTable(model);
      // Sorting is off so rows keep the artifact's order.
      treeTable.setSortable(false);
      treeTable.setRowHeight(ROW_HEIGHT);
      treeTable.setShowTreeLines(true);
      treeTable.setShowGrid(false);
      treeTable.setIntercellSpacing(INTERCELL_SPACING);

      final TableColumnModel tcm = treeTable.getColumnModel();
      tcm.getColumn(COLUMN1).setPreferredWidth(COLUMN1_WIDTH_WIDTH);
      tcm.getColumn(COLUMN0).setPreferredWidth(COLUMN0_WIDTH_WIDTH);
      tcm.getColumn(COLUMN2).setPreferredWidth(COLUMN2_WIDTH_WIDTH);
      tcm.getColumn(COLUMN3).setPreferredWidth(COLUMN3_WIDTH_WIDTH);

      jcbErrorOnly = new JCheckBox("Export errors only");
      jlblScriptName = new JLabel();
      jlblScriptName.setBorder(new EmptyBorder(0, 5, 0, 0));

      // North strip: the script name label on the left and, on the right, the error-only checkbox
      // beside the export button.
      add(LayoutHelper.pinToTheWestAndCenterAndEast(LayoutHelper.labelComponent("Script", jlblScriptName, FontFacade.STANDARD, Color.BLUE), new JLabel(),
      LayoutHelper.addTitledBorderTo("", LayoutHelper.pinToCenterAndEast(jcbErrorOnly, ButtonFacade.getStockButtonById(BUTTON_EXPORT_TO_EXCEL, this, "Export to Excel")))), BorderLayout.NORTH);

      add(new JScrollPane(treeTable), BorderLayout.CENTER);
   }

   private void performExportBalancedReport() {
      // The checkbox picks the suggested file name, for example export-errors-balanced-meters.xlsx
      // when checked and export-balanced-meters.xlsx otherwise.
      final String prefix = jcbErrorOnly.isSelected() ? "export-errors" : "export";
      final String exportFileName = prefix + "-balanced-meters.xlsx";
      JFileChooser fc = new JFileChooser();
      fc.setFileFilter(new FileFilter() {
         @Override
         public boolean accept(final File file) {
            // Directories are accepted so the user can browse into them; other files are shown
            // only when their extension equals ".xlsx" exactly, which is case-sensitive.
            if (file.isDirectory()) {
               return true;
            }
            return FileUtil.getExtension(file).equals(".xlsx");
         }

         @Override
         public String getDescription() {
            return "*.xlsx";
         }
      });
      // Starts in the Desktop folder under the user's home directory.
      fc.setCurrentDirectory(new File(PropertiesUtil.getProperty("user.home") + File.separator + "Desktop"));
      fc.setSelectedFile(new File(exportFileName));
      int returnVal = fc.showSaveDialog(this);
      // Cancelling or closing the dialog writes nothing; a new writer is built for each export.
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         final File file = fc.getSelectedFile();
         try {
            final BalancedMetersReportExportFileWriter bmrExportWriter = new BalancedMetersReportExportFileWriter();
            bmrExportWriter.execute(artifact, jcbErrorOnly.isSelected());
            bmrExportWriter.saveAs(file);
            DialogFacade.showInformational(this, "Balanced Meters Analysis data exported.\n" + file.getAbsolutePath(), "Export Balanced Meters Analysis");
         } catch (Exception exp) {
            DialogFacade.alertError(this, "Failed to export balanced meters. " + exp.getMessage(), "Failed");
         }
      }
   }

   /**
    * Tree row wrapping one analyzer entry; its cells read straight from the entry, and its
    * children are created once and then cached.
    */
   public class BalancedMetersMapRow extends AbstractExpandableRow implements Comparable<Object> {

      private List<?> children;
      private final SsBalancedMetersAnalyzerEntry entry;

      BalancedMetersMapRow(final SsBalancedMetersAnalyzerEntry entry) {
         this.entry = entry;
      }

      /**
       * Every row compares equal to every other, so no ordering is imposed among rows.
       */
      @Override
      public int compareTo(final Object other) {
         return 0;
      }

      /**
       * On the first call this builds one child per component and stores them through setChildren,
       * which also links each child to this row; later calls return that list. An entry with no
       * components caches an empty list, so it is not rebuilt.
       */
      public List<?> getChildren() {
         if (children != null) {
            return children;
         }

         List<BalancedMetersMapRow> nodes = new ArrayList<>();

         // one child row per component entry
         for (SsBalancedMetersAnalyzerEntry e : entry.getComponents()) {
            nodes.add(new BalancedMetersMapRow(e));
         }

         this.setChildren(nodes);
         return nodes;
      }

      public String getName() {
         return entry.getTitle();
      }

      public SsBalancedMetersAnalyzerResultStatus getStatus() {
         return entry.getStatus();
      }

      public String getValue1() {
         return entry.getValue1();
      }

      public String getValue2() {
         return entry.getValue2();
      }

      /**
       * Column 1 shows an icon rather than text; any column outside 0 to 3 yields the text
       * Unknown.
       */
      public Object getValueAt(final int col) {
         switch (col) {
         case COLUMN0:
            return getName();

         case COLUMN1:
            if (entry.getStatus() == SsBalancedMetersAnalyzerResultStatus.FAIL) {
               return CaldanixImageFactory.getProductionIcon("standard/Overlay-Error.png");
            } else if (entry.getStatus() == SsBalancedMetersAnalyzerResultStatus.PASS) {
               return CaldanixImageFactory.getProductionIcon("standard/Overlay-Valid.png");
            } else {
               // A blank icon for NONE, so the column still returns an ImageIcon as getColumnClass
               // declares.
               return new ImageIcon();
            }

         case COLUMN2:
            return getValue1();

         case COLUMN3:
            return getValue2();

         default:
            return "Unknown";
         }
      }

      /**
       * Passing null clears the children without linking anything; each element must be a Row or
       * the cast fails.
       */
      public void setChildren(final List<?> list) {
         children = list;

         // link each child row back to this row
         if (children != null) {
            for (int i = 0; i < children.size(); i++) {
               Row row = (Row) children.get(i);
               row.setParent(this);
            }
         }
      }
   }

   /**
    * Supplies the four column names and types and a fixed background per column; isCellStyleOn
    * returning true turns these styles on.
    */
   public static class BalancedMetersMapTableModel extends TreeTableModel<Row> implements StyleModel {

      protected static final String[] COLUMN_NAMES = new String[] {
      "Name", "", "Value 1", "Value 2"
      };
      private static final CellStyle CELL_STYLE_DELETED = new CellStyle();
      private static final CellStyle CELL_STYLE_NAME = new CellStyle();
      private static final CellStyle CELL_STYLE_NEW = new CellStyle();
      private static final CellStyle CELL_STYLE_VALUE = new CellStyle();
      private static final int COLUMN0 = 0;
      private static final int COLUMN1 = 1;
      private static final int COLUMN2 = 2;
      private static final int COLUMN3 = 3;
      private static final long serialVersionUID = 1L;

      /**
       * The four styles are static, so each new model sets the same backgrounds on the shared
       * instances again.
       */
      BalancedMetersMapTableModel(final List<BalancedMetersMapRow> rows) {
         super(rows);
         CELL_STYLE_NAME.setBackground(ColorPalette.LT_BLUE);
         CELL_STYLE_VALUE.setBackground(ColorPalette.LT_GOLDENROD_YELLOW);
         CELL_STYLE_NEW.setBackground(ColorPalette.ANTIQUE_WHITE);
         CELL_STYLE_DELETED.setBackground(ColorPalette.PEACH_PUFF2);
      }

      /**
       * Style depends only on the column, never on the row: name cells light blue, Value 1
       * goldenrod, Value 2 antique white, and the status column gets null.
       */
      public CellStyle getCellStyleAt(final int row, final int col) {
         switch (col) {
         case COLUMN0:
            return CELL_STYLE_NAME;
         case COLUMN1:
            return null;
         case COLUMN2:
            return CELL_STYLE_VALUE;
         case COLUMN3:
            return CELL_STYLE_NEW;
         default:
            return null;
         }
      }

      @Override
      public Class<?> getColumnClass(final int columnIndex) {
         switch (columnIndex) {
         case COLUMN0:
            return String.class;
         case COLUMN1:
            return ImageIcon.class;
         case COLUMN2:
            return String.class;
         case COLUMN3:
            return String.class;
         default:
            return super.getColumnClass(columnIndex);
         }
      }

      @Override
      public int getColumnCount() {
         // Column count follows COLUMN_NAMES, so a column added there also needs cases in the
         // switches above and in getValueAt.
         return COLUMN_NAMES.length;
      }

      @Override
      public String getColumnName(final int column) {
         // An index outside the array throws ArrayIndexOutOfBoundsException.
         return COLUMN_NAMES[column];
      }

      public boolean isCellStyleOn() {
         return true;
      }
   }
}
