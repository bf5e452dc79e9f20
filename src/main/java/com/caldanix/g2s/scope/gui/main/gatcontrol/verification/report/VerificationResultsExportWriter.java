/*
 * Builds a single-sheet Excel workbook that reports GAT component verification and writes it to a
 * file. The constructor creates the workbook and a landscape sheet that is fitted to the page and
 * centred horizontally. execute sets the document's title, creator and description, then fills the
 * sheet. saveAs streams the workbook to disk, so it is called after execute. The sheet has a
 * header block in rows 0 to 3, a blank row 4, column titles in row 5 and one row per record from
 * row 6.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.verification.report;

import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.gui.main.gatcontrol.verification.VerificationRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.PrintOrientation;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import uber.prime.utils.DateUtil;
import uber.prime.utils.StreamUtil;

public class VerificationResultsExportWriter {
    /**
     * Each constant's value equals its suffix; CELL_0 to CELL_19 are the twenty report columns in
     * the order that processResults writes them.
     */
    private static final int CELL_0 = 0;
    private static final int CELL_1 = 1;
    private static final int CELL_10 = 10;
    private static final int CELL_11 = 11;
    private static final int CELL_12 = 12;
    private static final int CELL_13 = 13;
    private static final int CELL_14 = 14;
    private static final int CELL_15 = 15;
    private static final int CELL_16 = 16;
    private static final int CELL_17 = 17;
    private static final int CELL_18 = 18;
    private static final int CELL_19 = 19;
    private static final int CELL_2 = 2;
    private static final int CELL_3 = 3;
    private static final int CELL_4 = 4;
    private static final int CELL_5 = 5;
    private static final int CELL_6 = 6;
    private static final int CELL_7 = 7;
    private static final int CELL_8 = 8;
    private static final int CELL_9 = 9;
    private static final int ROW_0 = 0;
    private static final int ROW_1 = 1;
    private static final int ROW_2 = 2;
    private static final int ROW_3 = 3;
    /**
     * There is no ROW_4: that row is never created, which leaves a blank line between the header
     * block and the table.
     */
    private static final int ROW_5 = 5;

    /**
     * The workbook and sheet are shared by every method and live for the whole writer instance.
     */
    private final XSSFWorkbook wb;
    private final XSSFSheet resultsSheet;

    public VerificationResultsExportWriter() {
        wb = new XSSFWorkbook();
        resultsSheet = wb.createSheet("GAT Verification Results");
        XSSFPrintSetup printSetup = resultsSheet.getPrintSetup();
        printSetup.setOrientation(PrintOrientation.LANDSCAPE);
        resultsSheet.setFitToPage(true);
        resultsSheet.setHorizontallyCenter(true);
    }

    public void execute(final String componentDigestFile, final String egmId, final String result, final List<VerificationRecord> verificationRecords) {
        // Document properties are set before the content; both act on the same workbook that
        // saveAs writes.
        updateDocumentProperties("GAT Component Verification Report");
        processResults(componentDigestFile, egmId, result, verificationRecords);
    }

    /**
     * Writes the workbook to f through a FileOutputStream, which replaces any existing file
     * content. Exceptions are rethrown unchanged, and the finally block closes the stream on
     * success and on failure.
     */
    public void saveAs(final File f) throws Exception {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            wb.write(os);
        } catch (Exception e) {
            throw e;
        } finally {
            StreamUtil.close(os);
        }
    }

    /**
     * The title comes from the argument and the creator is a fixed literal. The description joins
     * the product abbreviation and version from Version with a space.
     */
    protected void updateDocumentProperties(final String reportTitle) {
        POIXMLProperties documentProperties = wb.getProperties();
        POIXMLProperties.CoreProperties coreProperties = documentProperties.getCoreProperties();
        coreProperties.setTitle(reportTitle);
        coreProperties.setCreator("Example Software LLC");
        coreProperties.setDescription(Version.getInstance().getProductAbbreviation() + " " + Version.getInstance().getVersion());
    }

    private void processResults(final String componentDigestFile, final String egmId, final String result, final List<VerificationRecord> verificationRecords) {
        // column widths are given in units of 1/256 of a character
        resultsSheet.setColumnWidth(CELL_0, 256 * 16);
        // Example: 256 * 16 = 4096 units gives a column 16 characters wide.
        resultsSheet.setColumnWidth(CELL_1, 256 * 16);
        resultsSheet.setColumnWidth(CELL_2, 256 * 25);
        resultsSheet.setColumnWidth(CELL_3, 256 * 12);
        resultsSheet.setColumnWidth(CELL_4, 256 * 12);
        resultsSheet.setColumnWidth(CELL_5, 256 * 16);
        resultsSheet.setColumnWidth(CELL_6, 256 * 16);
        resultsSheet.setColumnWidth(CELL_7, 256 * 16);
        resultsSheet.setColumnWidth(CELL_8, 256 * 16);
        resultsSheet.setColumnWidth(CELL_9, 256 * 20);
        resultsSheet.setColumnWidth(CELL_10, 256 * 20);
        resultsSheet.setColumnWidth(CELL_11, 256 * 12);
        resultsSheet.setColumnWidth(CELL_12, 256 * 12);
        // Columns 13 to 16 hold the expected and actual verify result and GAT exec strings, and
        // each gets 40 characters (10240 units).
        resultsSheet.setColumnWidth(CELL_13, 256 * 40);
        resultsSheet.setColumnWidth(CELL_14, 256 * 40);
        resultsSheet.setColumnWidth(CELL_15, 256 * 40);
        resultsSheet.setColumnWidth(CELL_16, 256 * 40);
        resultsSheet.setColumnWidth(CELL_17, 256 * 16);
        resultsSheet.setColumnWidth(CELL_18, 256 * 16);
        resultsSheet.setColumnWidth(CELL_19, 256 * 16);

        // Row 0 holds only the report title, in the first cell.
        XSSFRow dataTitle = resultsSheet.createRow(ROW_0);
        dataTitle.createCell(CELL_0).setCellValue("GAT Component Verification Report" );

        // Rows 1 to 3 pair a label in column 0 with its value in column 1: EGM id, digest file
        // name and overall result.
        XSSFRow dataEgmId = resultsSheet.createRow(ROW_1);
        dataEgmId.createCell(CELL_0).setCellValue("EGM ID :");
        dataEgmId.createCell(CELL_1).setCellValue(egmId);

        XSSFRow dataDigest = resultsSheet.createRow(ROW_2);
        dataDigest.createCell(CELL_0).setCellValue("Digest File :");
        dataDigest.createCell(CELL_1).setCellValue(componentDigestFile);

        XSSFRow dataResult = resultsSheet.createRow(ROW_3);
        dataResult.createCell(CELL_0).setCellValue("Result :");
        dataResult.createCell(CELL_1).setCellValue(result);

        // These column titles must stay in the same order as the cell writes in the loop below,
        // since both use the same CELL indices.
        XSSFRow dataRow = resultsSheet.createRow(ROW_5);
        dataRow.createCell(CELL_0).setCellValue("Component ID");
        dataRow.createCell(CELL_1).setCellValue("Component Type");
        dataRow.createCell(CELL_2).setCellValue("Description");
        dataRow.createCell(CELL_3).setCellValue("Is Enabled");
        dataRow.createCell(CELL_4).setCellValue("Is Identified");
        dataRow.createCell(CELL_5).setCellValue("Algorithm Type");
        dataRow.createCell(CELL_6).setCellValue("Seed Supported");
        dataRow.createCell(CELL_7).setCellValue("Salt Supported");
        dataRow.createCell(CELL_8).setCellValue("Offsets Supported");
        dataRow.createCell(CELL_9).setCellValue("Seed");
        dataRow.createCell(CELL_10).setCellValue("Salt");
        dataRow.createCell(CELL_11).setCellValue("Start Offset");
        dataRow.createCell(CELL_12).setCellValue("End Offset");
        dataRow.createCell(CELL_13).setCellValue("Expected Verify Result");
        dataRow.createCell(CELL_14).setCellValue("Actual Verify Result");
        dataRow.createCell(CELL_15).setCellValue("Expected Gat Exec");
        dataRow.createCell(CELL_16).setCellValue("Actual Gat Exec");
        dataRow.createCell(CELL_17).setCellValue("Verify State");
        dataRow.createCell(CELL_18).setCellValue("Last Updated");
        dataRow.createCell(CELL_19).setCellValue("Component Result");

        // Data starts on the row after the titles. Example: three records fill rows 6, 7 and 8,
        // and an empty list leaves only the header block and titles.
        int rowCount = ROW_5 + 1;
        for (final VerificationRecord record : verificationRecords) {
            XSSFRow dataData = resultsSheet.createRow(rowCount);
            rowCount++;

            dataData.createCell(CELL_0).setCellValue(record.getComponentId());
            // The component type and the result are written through toDisplayable without a null
            // check. Algorithm and verify state use the record's AsString getters, which give an
            // empty string for null.
            dataData.createCell(CELL_1).setCellValue(record.getComponentType().toDisplayable());
            dataData.createCell(CELL_2).setCellValue(record.getDescription());
            // Flags are written as boolean cells and the offsets as numbers, with the long widened
            // to double. An untouched end offset appears as -1.
            dataData.createCell(CELL_3).setCellValue(record.isEnabled());
            dataData.createCell(CELL_4).setCellValue(record.isIdentified());
            dataData.createCell(CELL_5).setCellValue(record.getAlgorithsTypeAsString());
            dataData.createCell(CELL_6).setCellValue(record.isSeedSupported());
            dataData.createCell(CELL_7).setCellValue(record.isSaltSupported());
            dataData.createCell(CELL_8).setCellValue(record.isOffsetsSupported());
            dataData.createCell(CELL_9).setCellValue(record.getSeed());
            dataData.createCell(CELL_10).setCellValue(record.getSaltAsString());
            dataData.createCell(CELL_11).setCellValue(record.getStartOffset());
            dataData.createCell(CELL_12).setCellValue(record.getEndOffset());
            dataData.createCell(CELL_13).setCellValue(record.getExpectedVerifyResult());
            dataData.createCell(CELL_14).setCellValue(record.getActualVerifyResult());
            dataData.createCell(CELL_15).setCellValue(record.getExpectedGatExec());
            dataData.createCell(CELL_16).setCellValue(record.getActualGatExec());
            dataData.createCell(CELL_17).setCellValue(record.getVerifyStateAsString());
            // The timestamp is formatted through DateUtil.format and stored as text, not as a
            // spreadsheet date cell.
            dataData.createCell(CELL_18).setCellValue(DateUtil.format(record.getLastUpdated()));
            dataData.createCell(CELL_19).setCellValue(record.getResult().toDisplayable());
        }
    }
}
