/*
 * Backs up selected key store and XML files from an installation's conf directory into a backup
 * directory, or copies them back on install. The constructor picks the direction and does all the
 * work, so subclass overrides of loadConfiguration, getConfiguration and getVersion run before the
 * subclass constructor body. A backup also writes backup.properties, recording host id, host path,
 * schema version and both ports read from conf/config.xml, plus any extra keys a subclass adds.
 */
package com.caldanix.g2s.smarthost.main.common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;

public abstract class CommonSmartHostConfigBackupSkeleton<T extends CommonSmartHostConfigOptionsSkeleton>
{
    public static final String BACKUP_CONFIG_FILE_NAME = "backup.properties";
    public static final String BACKUP_DIRECTORY_NAME = "backup";

    public static final String PARAM_NAME_HOST_ID = "host-id";
    public static final String PARAM_NAME_HOST_PATH = "host-path";
    public static final String PARAM_NAME_SCHEMA_VERSION = "schema-version";
    public static final String PARAM_NAME_SOAP_PORT = "soap-port";
    public static final String PARAM_NAME_SSL_PORT = "ssl-port";

    protected CommonSmartHostConfigBackupSkeleton( final File installDir )
    {
        this( installDir, false );
    }

    protected CommonSmartHostConfigBackupSkeleton( final File installDir, final boolean install )
    {
        // Both directories are resolved from the absolute install path, so /opt/app gives
        // /opt/app/conf and /opt/app/backup.
        final File configDir = new File( installDir.getAbsoluteFile() + File.separator + "conf" );
        final File backupDir = new File( installDir.getAbsoluteFile() + File.separator + BACKUP_DIRECTORY_NAME );

        LoggerFacade.infof( "ConfigDir: %s   BackupDir: %s", configDir.getAbsoluteFile(), backupDir.getAbsoluteFile() );

        if ( install )
        {
            performInstall( configDir, backupDir );
        }
        else
        {
            performBackup( configDir, backupDir );
        }
    }

    /**
     * Hook for subclass keys; it runs before the standard keys are put, so a subclass entry under
     * one of the PARAM_NAME keys is replaced.
     */
    protected void addAdditionalProperties( final Properties configProperties, final T options )
    {
        // Does nothing...
    }

    protected final void copyBackupFiles( final File fromDirectory, final File toDirectory )
    {
        LoggerFacade.infof( "From Directory = %s    To Directory = %s", fromDirectory, toDirectory );
        // Only the target directory is created here; the source must already exist, and only its
        // direct entries are checked.
        if ( !toDirectory.exists() )
        {
            FileUtil.mkdir( toDirectory );
        }

        for ( final File file : fromDirectory.listFiles() )
        {
            if ( isBackupFile( file ) )
            {
                FileUtil.copy( file, new File( toDirectory + File.separator + file.getName() ) );
            }
        }
    }

    protected final void createConfigProperties( final File configDir, final File backupDir )
    {
        final File backupPropertyFile = new File( backupDir.getAbsoluteFile() + File.separator + BACKUP_CONFIG_FILE_NAME );

        // Deleting first means a missing config.xml leaves a properties file with only the header,
        // not stale values from an earlier backup.
        if ( backupPropertyFile.exists() )
        {
            backupPropertyFile.delete();
        }

        try
        {
            final Properties configProperties = PropertiesUtil.newProperties();

            final File configFile = new File( configDir.getAbsoluteFile() + File.separator + "config.xml" );

            if ( configFile.exists() )
            {
                loadConfiguration( configFile );
                final T options = getConfiguration();
                addAdditionalProperties( configProperties, options );

                configProperties.put( PARAM_NAME_HOST_ID, TextUtil.newString( options.getHostId().getValue() ) );
                configProperties.put( PARAM_NAME_HOST_PATH, options.getHostPath() );
                configProperties.put( PARAM_NAME_SCHEMA_VERSION, options.getSchemaVersion() );
                configProperties.put( PARAM_NAME_SOAP_PORT, TextUtil.newString( options.getSoapPort() ) );
                configProperties.put( PARAM_NAME_SSL_PORT, TextUtil.newString( options.getSslPort() ) );
            }

            try ( final FileOutputStream out = new FileOutputStream( backupPropertyFile ) )
            {
                // The header comment is the product abbreviation and the full version joined by an
                // underscore.
                configProperties.store( out, getVersion().getProductAbbreviation() + "_" + getVersion().getVersionFull() );
            }
        }
        catch ( final Exception e )
        {
            // Failures are logged at info level and not rethrown, so the files already copied by
            // performBackup stay in place.
            LoggerFacade.infof( "Error storing the backup configuration file %s", e.getMessage() );
        }
    }

    protected abstract T getConfiguration();

    protected abstract InterfaceProductVersion getVersion();

    protected final boolean isBackupFile( final File file )
    {
        // Matching ignores case: any .jks or .p12 key store, plus scep-config.xml,
        // security-manager.xml and webserver.xml by exact name. config.xml and backup.properties
        // do not match, so install never copies them back into conf.
        if ( ".jks".equalsIgnoreCase( FileUtil.getExtension( file ) ) ||
                ".p12".equalsIgnoreCase( FileUtil.getExtension( file ) ) ||
                "scep-config.xml".equalsIgnoreCase( file.getName() ) ||
                "security-manager.xml".equalsIgnoreCase( file.getName() ) )
        {
            return true;
        }
        else if ( "webserver.xml".equalsIgnoreCase( file.getName() ) )
            return true;
        else
        {
            return false;
        }
    }

    protected abstract void loadConfiguration( final File configFile );

    protected final void performBackup( final File configDir, final File backupDir )
    {
        if ( !backupDir.exists() )
        {
            backupDir.mkdir();
        }

        copyBackupFiles( configDir, backupDir );
        createConfigProperties( configDir, backupDir );
    }

    protected final void performInstall( final File configDir, final File backupDir )
    {
        // With no backup directory there is nothing to restore, and conf is left untouched.
        if ( !backupDir.exists() )
        {
            return;
        }

        copyBackupFiles( backupDir, configDir );
    }


}
