/*
 * Loads outcome records from one XML file on disk. It parses the whole file, validates it against
 * the schema held by the base class, then builds one record per outcome-record child of the root
 * element through the base class's reflective newInstance.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import java.io.File;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.W3CUtils;

public class OutcomeRecordLoaderFile extends OutcomeRecordLoaderSkeleton {
    /**
     * Path is the uber.core.config property, or "../conf" when that is unset, followed by
     * "/outcome.xml".
     */
    private final static String DEFAULT_FILE = PropertiesUtil
            .getProperty( "uber.core.config", "../conf" )
            + "/outcome.xml";

    private final File inputFile;

    public OutcomeRecordLoaderFile() throws OutcomeRecordLoaderSkeletonException {
        this( DEFAULT_FILE );
    }

    public OutcomeRecordLoaderFile(final String fileName)
            throws OutcomeRecordLoaderSkeletonException {
        super();
        this.inputFile = new File( fileName );
        // Checking here means a missing file fails when the loader is constructed, not later
        // during loading.
        if ( !this.inputFile.exists() ) {
            LoggerFacade.warnf("Input file of %s does not exist.", fileName);
            throw new OutcomeRecordLoaderFileException( "Input file of "
                    + fileName + " does not exist." );
        }
    }

    @Override
    public Collection<? extends OutcomeRecord> loadRecords() {
        Collection<OutcomeRecord> records = CollectionUtil
                .newConcurrentArrayList( "records" );

        // One failure while parsing, validating or building any record abandons the whole loop.
        // The error is only logged, so the caller gets the records built so far, possibly none.
        try {
            // Read the file to xml, validate and turn into Document.
            Document document = W3CUtils.parse( inputFile );
            validate( new XmlContent( document ) );

            // Start looking for outcome-records.
            for ( Element element : W3CUtils.toElementIterator( document
                    .getDocumentElement(), "outcome-record" ) ) {
                records.add( newInstance( element ) );
            }
        }
        catch ( Exception t ) {
            LoggerFacade.errorf("Error reading %s. (%s)", inputFile.getName(), t.getMessage());
        }

        // Never null. An empty result makes the manager start with no themes.
        return records;
    }

    public static final class OutcomeRecordLoaderFileException extends
            OutcomeRecordLoaderSkeletonException {
        private static final long serialVersionUID = 1L;

        OutcomeRecordLoaderFileException(final String msg) {
            super( msg );
        }
    }
}
