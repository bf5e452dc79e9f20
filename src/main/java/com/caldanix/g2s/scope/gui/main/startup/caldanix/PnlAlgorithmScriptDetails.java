/*
 * Shows one smart host definition's metadata as a read-only panel: author, host type, and the
 * creation and last-modified timestamps, each as a named label, gathered in a labelled panel that
 * fills the center. The values are read once during construction, so later changes to the
 * definition are not shown.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import static com.caldanix.common.gui.layout.LayoutHelper.getNamedLabelField;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.utils.DateUtil;

/**
 * The Class PnlAlgorithmScriptDetails.
 */
public final class PnlAlgorithmScriptDetails extends JPanel {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The host definition. */
	private final CaldaNixSmartHostDef hostDefinition;
	
	/**
	 * Instantiates a new pnl algorithm script details.
	 * 
	 * @param hostDefinition the host definition
	 */
	public PnlAlgorithmScriptDetails( final CaldaNixSmartHostDef hostDefinition ) {
		super();
		// The field must be set before initComponents runs, because building the labels reads the
		// definition's metadata.
		this.hostDefinition = hostDefinition;
		this.initComponents();
	}
	
	/**
	 * Inits the components.
	 */
	private void initComponents() {
		this.setLayout( new BorderLayout() );
		
		final JLabel author = getNamedLabelField( "Author : ", this.hostDefinition.getMetadata().getAuthor() );
		final JLabel hostType = getNamedLabelField( "Host Type : ", this.hostDefinition.getMetadata().getSchemaType() );
		// Both timestamps use the same pattern: date and time joined by a literal T, to the
		// second, with no zone.
		final JLabel createDate = getNamedLabelField( "Create Date : ",
				DateUtil.format( this.hostDefinition.getMetadata().getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss" ) );
		final JLabel lastModified = getNamedLabelField( "Last Modified : ",
				DateUtil.format( this.hostDefinition.getMetadata().getLastModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss" ) );
		
		// Controls appear in this array's order, so create date sits between author and host type.
		final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, new Component[ ] {
				author, createDate, hostType, lastModified,
		} );
		
		this.add( lcp, BorderLayout.CENTER );
	}
}
