/*
 * Writes a balanced meters analysis result to an Excel workbook held in memory, then to a file.
 * The constructor creates the single sheet and its print setup. execute fills the sheet in a fixed
 * order: error-only flag, document properties, header row, data rows, footer. saveAs then writes
 * the workbook out. Entries are written depth-first, one row each, with components indented under
 * their parent, and rowCount carries the next free row index through the recursive calls.
 */
package com.caldanix.g2s.scope.gui.main.startup.balanced;

import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult.SsBalancedMetersAnalyzerEntry;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult.SsBalancedMetersAnalyzerResultStatus;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HeaderFooter;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ooxml.POIXMLProperties.CoreProperties;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import uber.prime.utils.StreamUtil;

public final class BalancedMetersReportExportFileWriter {

   private static final int CELL_0 = 0;
   private static final int CELL_1 = 1;
   private static final int CELL_2 = 2;
   private static final int CELL_3 = 3;
   /**
    * Column widths are given in 1/256ths of a character, so a width of N * EIGHT_BIT_SHIFT is
    * about N characters wide.
    */
   private static final int EIGHT_BIT_SHIFT = 256;
   private static final String REPORT_TITLE = "Balanced Meters Report";
   private static final int ROW_0 = 0;
   private static final int ROW_1 = 1;
   private final XSSFSheet balancedReportSheet;
   /**
    * Set by execute and read by getTitle and addRecord, so it must be set before either runs.
    */
   private boolean isErrorOnly;
   /**
    * Next row index to write; processData resets it to ROW_1 because row 0 holds the header.
    */
   private int rowCount;
   private final XSSFWorkbook wb = new XSSFWorkbook();

   public BalancedMetersReportExportFileWriter() {
      balancedReportSheet = wb.createSheet(REPORT_TITLE);
      // Freezes the first row so the header stays visible while scrolling, and repeats it at the
      // top of every printed page.
      balancedReportSheet.createFreezePane(0, 1);
      balancedReportSheet.setPrintGridlines(true);
      balancedReportSheet.setRepeatingRows(CellRangeAddress.valueOf("1:1"));

      final XSSFPrintSetup printSetup = balancedReportSheet.getPrintSetup();
      printSetup.setFitHeight((short) 999);
      printSetup.setFitWidth((short) 1);
      balancedReportSheet.setFitToPage(true);
      balancedReportSheet.setHorizontallyCenter(true);
   }

   /**
    * The flag must be assigned before the properties and footer are written, since both take their
    * title from getTitle, which appends " - Errors Only" when it is set.
    */
   public void execute(final SsBalancedMetersAnalyzerArtifact artifact, final boolean errorOnly) {
      isErrorOnly = errorOnly;          // set the error only flag
      updateDocumentProperties();       // setup the document properties
      createHeader();                   // setup the header of the report
      processData(artifact);             // pull the data out of the scripting artifact and add to report
      updateFooter();                   // update the footer of the report
   }

   /**
    * Writes the whole workbook to the file, replacing its contents; any exception from opening or
    * writing passes to the caller.
    */
   public void saveAs(final File f) throws Exception {
      final FileOutputStream os = new FileOutputStream(f);
      wb.write(os);
      StreamUtil.close(os);
   }

   protected void processData(final SsBalancedMetersAnalyzerArtifact artifact) {
      rowCount = ROW_1;
      // Only top-level entries are iterated here; addRecord recurses into each entry's components,
      // starting with no indent.
      for (SsBalancedMetersAnalyzerEntry r : artifact.getResult().getEntries()) {
         addRecord(r, "");
      }
   }

   protected void updateDocumentProperties() {
      final POIXMLProperties documentProperties = wb.getProperties();
      final CoreProperties coreProperties = documentProperties.getCoreProperties();
      coreProperties.setTitle(getTitle());
      coreProperties.setCreator("Sample Software Co.");
      coreProperties.setDescription(Version.getInstance().getProductAbbreviation() + " " + Version.getInstance().getVersion());
   }

   private void addRecord(final SsBalancedMetersAnalyzerEntry record, final String tab) {
      // In error-only mode a PASS entry is skipped together with all its components, since the
      // recursion below is never reached, even if a component failed.
      if (isErrorOnly && record.getStatus() == SsBalancedMetersAnalyzerResultStatus.PASS) {
         return;
      }

      final XSSFRow row = balancedReportSheet.createRow(rowCount++);

      // The name is indented by the accumulated prefix: a top-level entry gets none, its component
      // five spaces, and a component of that ten.
      row.createCell(CELL_0).setCellValue(tab + record.getTitle());

      final XSSFCell cStatus = row.createCell(CELL_1);
      // NONE is shown as an empty cell; every other status is shown by its enum name.
      cStatus.setCellValue(record.getStatus() == SsBalancedMetersAnalyzerResultStatus.NONE ? "" : record.getStatus().toString());
      final CellStyle cellStyle = wb.createCellStyle();
      cellStyle.setAlignment(HorizontalAlignment.CENTER);
      cStatus.setCellStyle(cellStyle);

      row.createCell(CELL_2).setCellValue(record.getValue1());
      row.createCell(CELL_3).setCellValue(record.getValue2());

      // Components are written directly below their parent, so the sheet follows the tree in
      // depth-first order.
      for (SsBalancedMetersAnalyzerEntry r : record.getComponents()) {
         addRecord(r, tab + "     ");
      }
   }

   private void createHeader() {
      // One centered, bold, light blue style is shared by the Status and both Value headers; the
      // Name header needs its own left-aligned copy.
      final CellStyle cellStyle = wb.createCellStyle();
      cellStyle.setAlignment(HorizontalAlignment.CENTER);
      cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      cellStyle.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());

      final XSSFFont font = wb.createFont();
      font.setBold(true);
      cellStyle.setFont(font);

      balancedReportSheet.setColumnWidth(CELL_0, 100 * EIGHT_BIT_SHIFT);
      balancedReportSheet.setColumnWidth(CELL_1, 10 * EIGHT_BIT_SHIFT);
      balancedReportSheet.setColumnWidth(CELL_2, 25 * EIGHT_BIT_SHIFT);
      balancedReportSheet.setColumnWidth(CELL_3, 25 * EIGHT_BIT_SHIFT);

      final XSSFRow dataRow = balancedReportSheet.createRow(ROW_0);
      final XSSFCell cName = dataRow.createCell(CELL_0);

      final CellStyle csName = wb.createCellStyle();
      csName.setAlignment(HorizontalAlignment.LEFT);
      csName.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      csName.setFillForegroundColor(IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex());
      csName.setFont(font);

      cName.setCellValue(" Name");
      cName.setCellStyle(csName);

      final XSSFCell cStatus = dataRow.createCell(CELL_1);
      cStatus.setCellValue("Status");
      cStatus.setCellStyle(cellStyle);

      final XSSFCell cValue1 = dataRow.createCell(CELL_2);
      cValue1.setCellValue("Value 1");
      cValue1.setCellStyle(cellStyle);

      final XSSFCell cValue2 = dataRow.createCell(CELL_3);
      cValue2.setCellValue("Value 2");
      cValue2.setCellStyle(cellStyle);
   }

   private String getTitle() {
      // For example, with the flag set the title is "Balanced Meters Report - Errors Only".
      final String errorsOnly = isErrorOnly ? " - Errors Only" : "";
      return REPORT_TITLE + errorsOnly;
   }

   private void updateFooter() {
      final Footer footer = balancedReportSheet.getFooter();
      footer.setLeft(Version.getInstance().getProductAbbreviation() + " " + Version.getInstance().getVersion());
      footer.setCenter(getTitle());
      // page() and numPages() insert field codes that the spreadsheet program replaces with the
      // current page and page count when printing.
      footer.setRight("Page " + HeaderFooter.page() + " of  " + HeaderFooter.numPages());
   }
}
