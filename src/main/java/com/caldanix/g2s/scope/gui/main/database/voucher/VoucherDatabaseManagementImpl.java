/*
 * Connects the platform's voucher database service to the GUI's VoucherDatabaseManagement
 * interface. Voucher operations go straight to the service API held in api. The service's voucher
 * records come back wrapped in VoucherWrapper, which converts credit types, host actions and
 * voucher sources to and from facet strings. The three configuration flags are read and written in
 * ConfigOptions and reach the service only through notifyVoucherService. reloadApi runs from the
 * constructor and on platform start; it fetches the service, registers this object as its
 * XmlDatabaseListener and fires notifyChange, which passes service changes on to the single GUI
 * listener.
 */
package com.caldanix.g2s.scope.gui.main.database.voucher;

import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabase;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.common.gui.voucher.VoucherDatabaseManagement;
import com.caldanix.gsa.common.gui.voucher.VoucherDatabaseManagementSkeleton;
import com.caldanix.gsa.common.gui.voucher.VoucherDatabaseModelChanged;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import uber.core.database.xml.XmlDatabase;
import uber.core.database.xml.XmlDatabaseRecord;
import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

public final class VoucherDatabaseManagementImpl extends VoucherDatabaseManagementSkeleton
                                                                                          implements XmlDatabase.XmlDatabaseListener, Serializable
{
    /**
     * Number of vouchers that the no-argument allocateVouchers asks the service to allocate.
     */
    private final static int           DEFAULT_VOUCHER_COUNT = 25;
    private static final long          serialVersionUID      = 1L;
    /**
     * Null when waitForPlatformServiceApi returned null. getAllVouchers and notifyVoucherService
     * check for that, while the other service operations need a successful reloadApi first.
     */
    private VoucherDatabaseServiceApi   api;
    /**
     * Single GUI listener; addListener replaces any earlier one, and notifyChange does nothing
     * while it is null.
     */
    private VoucherDatabaseModelChanged listener;

    public VoucherDatabaseManagementImpl()
    {
        // Runs before any listener can be added, so the notifyChange at the end of reloadApi
        // reaches no GUI listener here.
        reloadApi();
    }

    @Override
    public void addListener( final VoucherDatabaseModelChanged l )
    {
        listener = l;
    }

    @Override
    public void allocateVouchers()
    {
        allocateVouchers( DEFAULT_VOUCHER_COUNT );
    }

    @Override
    public void allocateVouchers( final int count )
    {
        // The count goes to the service unchecked; the service decides how a zero or negative
        // count is handled.
        api.allocateVouchers( count );
    }

    @Override
    public VoucherDatabaseManagement.VoucherDbEntry assignVoucher( final EgmId egmId )
    {
        // The assigned record comes back wrapped, not copied, so edits through the returned entry
        // change that record.
        return wrap( api.assignVoucher( egmId ) );
    }

    @Override
    public void delete( final String validationId )
    {
        api.delete( validationId );
    }

    @Override
    public void deleteAllVouchers()
    {
        api.deleteAllVouchers();
    }

    @Override
    public void flush()
    {
        api.flush();
    }

    @Override
    public List<VoucherDatabaseManagement.VoucherDbEntry> getAllVouchers()
    {
        if ( api == null ) {
            // With no service, an empty list lets the GUI show no vouchers instead of failing.
            return new ArrayList<>();
        }
        return wrap( api.getAllVouchers() );
    }

    @Override
    public String[] getCreditTypes()
    {
        List<String> result = new ArrayList<>();
        // Facet strings in CreditType declaration order; VoucherWrapper.setCreditType turns such a
        // string back with CreditType.getInstance.
        for ( CreditType type : CreditType.values() ) {
            result.add( type.getFacet() );
        }

        return result.toArray( new String[0] );
    }

    @Override
    public String[] getHostActions()
    {
        List<String> result = new ArrayList<>();
        // These facets are what VoucherWrapper.setHostAction turns back through
        // HostAction.getInstance.
        for ( HostAction hostAction : HostAction.values() ) {
            result.add( hostAction.getFacet() );
        }

        return result.toArray( new String[0] );
    }

    @Override
    public String[] getVoucherSources()
    {
        List<String> result = new ArrayList<>();
        // Facets that VoucherWrapper.setVoucherSource turns back into VoucherSource values.
        for ( VoucherSource voucherSource : VoucherSource.values() ) {
            result.add( voucherSource.getFacet() );
        }

        return result.toArray( new String[0] );
    }

    @Override
    public String getVoucherValidationIdPattern()
    {
        return ConfigOptions.getConfig().getVoucherValidationIdPattern();
    }

    @Override
    public boolean isVoucherDeleteCurrent()
    {
        return ConfigOptions.getConfig().isVoucherDeleteCurrent();
    }

    @Override
    public boolean isVoucherRedemptionPersistent()
    {
        return ConfigOptions.getConfig().isVoucherRedemptionPersistent();
    }

    /**
     * The database argument is never read, which is why reloadApi can pass null.
     */
    @Override
    public void notifyChange( final XmlDatabase<? extends XmlDatabaseRecord> database )
    {
        if ( listener != null ) {
            listener.notifyChange();
        }
    }

    @Override
    public void notifyVoucherService()
    {
        // Sends the three values currently stored in ConfigOptions, so the setters below must run
        // first; when the service is absent the update is skipped without notice.
        if ( api != null ) {
            api.updateConfiguration(
                isVoucherDeleteCurrent(),
                isVoucherRedemptionPersistent(),
                getVoucherValidationIdPattern() );
        }

    }

    @Override
    public void setVoucherDeleteCurrent( final boolean flag )
    {
        // Changes only ConfigOptions; the service sees the new value after notifyVoucherService.
        ConfigOptions.getConfig().setVoucherDeleteCurrent( flag );

    }

    @Override
    public void setVoucherRedemptionPersistent( final boolean flag )
    {
        ConfigOptions.getConfig().setVoucherRedemptionPersistent( flag );
    }

    @Override
    public void setVoucherValidationIdPattern( final String pattern )
    {
        ConfigOptions.getConfig().setVoucherValidationIdPattern( pattern );
    }

    @Override
    public String toString()
    {
        return this.getClass().getSimpleName() + "()";
    }

    @Override
    public void unassignVoucher( final String validationId )
    {
        api.unassignVoucher( validationId );
    }

    void reloadApi() {
        // A null result replaces any service obtained earlier, so a failed reload leaves api null.
        api = SmartHostPlatformSingleton.getInstance().waitForPlatformServiceApi( VoucherDatabaseServiceApi.class );
        if ( api == null ) {
            LoggerFacade.warnf( "%s failed to get %s.",
                this.getClass().getSimpleName(),
                VoucherDatabaseServiceApi.class.getSimpleName() );
            return;
        }
        // Registers for change callbacks, then fires notifyChange once so that a listener already
        // set refreshes from the new service.
        api.addListener( this );
        notifyChange( null );
    }

    // ///////////////////////////////////////////////////////////////////////////
    // === Private Helpers

    private List<VoucherDatabaseManagement.VoucherDbEntry> wrap( final Collection<VoucherDatabase.VoucherValidationIdItemImpl> vouchers )
    {
        // One VoucherWrapper per record, in the collection's iteration order; the records are
        // wrapped, not copied.
        List<VoucherDatabaseManagement.VoucherDbEntry> list = new ArrayList<>();
        for ( VoucherDatabase.VoucherValidationIdItemImpl v : vouchers ) {
            list.add( wrap( v ) );
        }
        return list;
    }

    private VoucherDatabaseManagement.VoucherDbEntry wrap( final VoucherDatabase.VoucherValidationIdItemImpl voucher )
    {
        return new VoucherWrapper( voucher );
    }

    // ///////////////////////////////////////////////////////////////////////////
    // === Local Classes

    public static class VoucherWrapper implements VoucherDatabaseManagement.VoucherDbEntry
    {
        /**
         * The service's voucher record: every getter reads it and every setter writes it directly.
         * Enum values are turned into facet strings or codes and back.
         */
        private final VoucherDatabase.VoucherValidationIdItemImpl realVoucher;

        public VoucherWrapper( final VoucherDatabase.VoucherValidationIdItemImpl v )
        {
            realVoucher = v;
        }

        @Override
        public EgmId getAssignedTo()
        {
            return realVoucher.getAssignedTo();
        }

        @Override
        public String getCreditTypeFacet()
        {
            return realVoucher.getCreditType().getFacet();
        }

        @Override
        public Calendar getExpireDateTime()
        {
            return realVoucher.getExpireDateTime();
        }

        @Override
        public int getExpireDays()
        {
            return realVoucher.getExpireDays();
        }

        @Override
        public String getHostActionFacet()
        {
            return realVoucher.getHostAction().getFacet();
        }

        @Override
        public int getHostException()
        {
            // Exposes the host exception as its numeric code; setHostException maps a code back
            // with G2SVoucherHostException.getInstance.
            return realVoucher.getHostException().getCode();
        }

        @Override
        public String getLastChangeDateTime()
        {
            return DateUtil.formatXML( realVoucher.getLastChangeDate() );
        }

        @Override
        public String getSeed()
        {
            return realVoucher.getValidationSeed();
        }

        @Override
        public String getValidationId()
        {
            return realVoucher.getValidationId();
        }

        @Override
        public G2sMeterValue getVoucherAmount()
        {
            return realVoucher.getVoucherAmount();
        }

        @Override
        public String getVoucherAmountDisplay()
        {
            // The meter value is treated as millicents and formatted as display text by
            // TextUtil.formatMillicents.
            return TextUtil.formatMillicents( realVoucher.getVoucherAmount().getValue() );
        }

        @Override
        public long getVoucherSequence()
        {
            return realVoucher.getVoucherSequence();
        }

        @Override
        public String getVoucherSourceFacet()
        {
            return realVoucher.getVoucherSource().getFacet();
        }

        @Override
        public boolean isAssigned()
        {
            return realVoucher.isAssigned();
        }

        @Override
        public boolean isExpireCredits()
        {
            return realVoucher.isExpireCredits();
        }

        @Override
        public boolean isLargeWin()
        {
            return realVoucher.isLargeWin();
        }

        @Override
        public boolean isRedeemed()
        {
            return realVoucher.isRedeemed();
        }

        @Override
        public void setAssigned( final boolean assigned )
        {
            realVoucher.setAssigned( assigned );
        }

        @Override
        public void setAssignedTo( final EgmId assignedTo )
        {
            realVoucher.setAssignedTo( assignedTo );
        }

        @Override
        public void setCreditType( final String creditType )
        {
            // The facet string is converted with CreditType.getInstance; what an unknown facet
            // gives depends on that method.
            realVoucher.setCreditType( CreditType.getInstance( creditType ) );
        }

        @Override
        public void setExpireCredits( final boolean expireCredits )
        {
            realVoucher.setExpireCredits( expireCredits );
        }

        @Override
        public void setExpireDateTime( final Calendar expireDateTime )
        {
            realVoucher.setExpireDateTime( expireDateTime );
        }

        @Override
        public void setExpireDays( final int expireDays )
        {
            realVoucher.setExpireDays( expireDays );
        }

        @Override
        public void setHostAction( final String facet )
        {
            realVoucher.setHostAction( HostAction.getInstance( facet ) );
        }

        @Override
        public void setHostException( final int hostException )
        {
            realVoucher.setHostException( G2SVoucherHostException.getInstance( hostException ) );
        }

        @Override
        public void setLargeWin( final boolean largeWin )
        {
            realVoucher.setLargeWin( largeWin );
        }

        @Override
        public void setRedeemed( final boolean redeemed )
        {
            realVoucher.setRedeemed( redeemed );
        }

        @Override
        public void setVoucherAmount( final G2sMeterValue voucherAmount )
        {
            realVoucher.setVoucherAmount( voucherAmount );
        }

        /**
         * Takes an int, although getVoucherSequence returns a long.
         */
        @Override
        public void setVoucherSequence( final int voucherSequence )
        {
            realVoucher.setVoucherSequence( voucherSequence );
        }

        @Override
        public void setVoucherSource( final String facet )
        {
            realVoucher.setVoucherSource( VoucherSource.getInstance( facet ) );
        }

    }
}
