/*
 * Lists script variables in a table and lets the user add, edit, delete and toggle the default
 * flag of each one. This works through button actions, double-clicks and PnlVariableEditor
 * dialogs. Variables are copied from the source map into a local list at construction, and every
 * add, edit or delete re-sorts that list and rebinds it to the table. With forceSave set, each
 * change also replaces the global variable list in the configuration and saves it; otherwise
 * callers read the result through getVariables. Read-only variables cannot be edited or deleted.
 */
package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import static com.caldanix.common.gui.buttons.ButtonFacade.isMatch;
import static com.caldanix.common.gui.layout.LayoutHelper.makeStockButtonPanel;
import static com.caldanix.common.gui.layout.LayoutHelper.pinToTheWestAndCenter;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The Class PnlVariableTable.
 */
public final class PnlVariableTable extends PnlFrameHarness implements ActionListener, InterfaceDialogable {
	
	
	/** The Constant HEIGHT2. */
	private static final int HEIGHT2 = 400;
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The Constant WIDTH2. */
	private static final int WIDTH2 = 600;
	
	/**
	 * The main method.
	 * 
	 * @param args the arguments
	 */
	public static void main( final String[ ] args ) {
		// Standalone harness: a null source and null title give an empty table with only the
		// button row above it.
		new PnlVariableTable( null, null ).executeHarness( "Variable Editor", WIDTH2, HEIGHT2 );
		
	}
	
	/** The force save. */
	private final boolean forceSave;
	
	/** The local variables. */
	private List< Variable > localVariables;
	
	/** The table. */
	private PnlBasicTable table;
	
	/** The variable source. */
	private final VariableMap variableSource;
	
	/**
	 * Instantiates a new pnl variable table.
	 * 
	 * @param variableSource the variable source
	 * @param optionalTitle the optional title
	 */
	public PnlVariableTable( final VariableMap variableSource, final String optionalTitle ) {
		// Without forceSave nothing is written to the configuration, and changes stay in the local
		// list.
		this( variableSource, optionalTitle, false );
		
	}
	
	/**
	 * Instantiates a new pnl variable table.
	 * 
	 * @param variableSource the variable source
	 * @param optionalTitle the optional title
	 * @param forceSave the force save
	 */
	public PnlVariableTable( final VariableMap variableSource,
			final String optionalTitle,
			final boolean forceSave ) {
		super();
		this.variableSource = variableSource;
		this.forceSave = forceSave;
		// The list must be filled before initComponents, which hands it to the table.
		this.populateVariableList();
		this.initComponents( optionalTitle );
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed( final ActionEvent e ) {
		
		// Stock button ids: 108 new, 110 edit, 109 delete, 139 toggle default.
		if ( isMatch( e.getSource(), 108 ) ) {
			
			// A null variable puts the editor in create mode, which checks the new name against
			// the current local list.
			final PnlVariableEditor editor = new PnlVariableEditor( this.localVariables, null );
			
			final DlgGenericDialog dlg = new DlgGenericDialog( editor );
			
			dlg.loadAndGo( this );
			
			if ( dlg.isResultPositive() ) {
				final Variable newVar = new Variable(
						editor.getVName(), editor.getVType(), editor.getDeviceClass(), editor.getVValue(), editor
								.getVDescription() );
				
				this.localVariables.add( newVar );
				
				this.updateList();
				
				if ( this.forceSave ) {
					this.saveGlobalVariables();
				}
				
			}
			
		} else if ( isMatch( e.getSource(), 110 ) ) {
			
			this.editSelected();
			
		} else if ( isMatch( e.getSource(), 109 ) ) {
			
			if ( this.table.isSomethingSelected() ) {
				final Variable variable = ( Variable ) this.table
						.getTable().getSelectedObject();
				
				if ( variable.isReadOnly() ) {
					DialogFacade.alertError( this, "You cannot delete this variable '" + variable.getName()
							+ "'.  It is read-only.", "Read Only Error" );
					return;
				}
				
				if ( DialogFacade.askDeleteQuestion( this ) ) {
					// Removal relies on Variable equality to find the selected object in the local
					// list.
					this.localVariables.remove( this.table.getTable().getSelectedObject() );
					
					this.updateList();
					
					if ( this.forceSave ) {
						this.saveGlobalVariables();
					}
					
				}
			}
			
		} else if ( isMatch( e.getSource(), 139 ) ) {
			
			if ( this.table.isSomethingSelected() ) {
				final Variable variable = ( Variable ) this.table
						.getTable().getSelectedObject();
				
				//					If this is a read-only variable, we have a special case.

				if ( variable.isReadOnly() ) {
					
					//						Set other read-only variables false

					for ( final Variable v : this.localVariables ) {
						
						// Read-only variables form one group of their own. After this loop and the
						// next statement, exactly one read-only variable is default, whatever its
						// device class.
						if ( v.isReadOnly() ) {
							v.setDefault( false );
						}
						
					}
					
					//						Set this one true.

					variable.setDefault( true );
					
				} else {
					
					// For other variables the flag is switched off if set. If not set, it is
					// cleared from every variable of the same device class, read-only ones
					// included, and then set on this one. For example, with A and B in one class
					// and A default, toggling B leaves only B default.
					if ( variable.isDefault() ) {
						variable.setDefault( false );
					} else {
					
						for ( final Variable v : this.localVariables ) {
							
							if ( v.getDeviceClass().equals( variable.getDeviceClass() ) ) {
								v.setDefault( false );
							}
							
						}
						
						variable.setDefault( true );
					}
				}
				
				// Only flags changed and the list holds the same members, so the table is just
				// refreshed rather than re-sorted through updateList.
				this.table.getTable().fireUpdate();
				
				if ( this.forceSave ) {
					this.saveGlobalVariables();
				}
				
			}
			
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl() {
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Save";
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Script Variable Editor";
	}
	
	/**
	 * Gets the variables.
	 * 
	 * @return the variables
	 */
	public Collection< Variable > getVariables() {
		return this.localVariables;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		return true;
	}
	
	/**
	 * Edits the selected.
	 */
	protected void editSelected() {
		
		if ( this.table.isSomethingSelected() ) {
			
			final Variable var = ( Variable ) this.table
					.getTable().getSelectedObject();
			
			if ( var.isReadOnly() ) {
				DialogFacade.alertError( this, "You cannot edit this variable '" + var.getName()
						+ "'.  It is read-only.", "Read Only Error" );
				return;
			}
			
			// Passing the variable selects edit mode, so the uniqueness check is skipped.
			final PnlVariableEditor editor = new PnlVariableEditor( this.localVariables, var );
			
			final DlgGenericDialog dlg = new DlgGenericDialog( editor );
			
			dlg.loadAndGo( this );
			
			if ( dlg.isResultPositive() ) {

				// The edited variable is replaced rather than modified. The new instance is built
				// only from the editor's five values, so its default flag is whatever that
				// constructor sets, not the old one's.
				this.localVariables.remove( var );

				this.localVariables.add( new Variable(
						editor.getVName(), editor.getVType(), editor.getDeviceClass(), editor.getVValue(), editor
								.getVDescription() ) );

				this.updateList();
				
				if ( this.forceSave ) {
					this.saveGlobalVariables();
				}
				
			}
			
		}
		
	}
	
	/**
	 * Inits the components.
	 * 
	 * @param optionalTitle the optional title
	 */
	private void initComponents( final String optionalTitle ) {
		this.setLayout( new BorderLayout() );
		
		// The table is bound to the same list instance that updateList later sorts and passes back
		// in.
		this.table = new PnlBasicTable( Variable.class,
				this.localVariables );
		
		// A double click on the table opens the editor for the current selection.
		this.table.getTable().setMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( final MouseEvent e ) {
				// Only a click count of exactly two opens the editor, so a third rapid click does
				// not open it again.
				if ( e.getClickCount() == 2 ) {
					PnlVariableTable.this.editSelected();
				}
			}
		} );
		
		// Toggle Default is added beside the stock buttons, and actionPerformed handles its events
		// as id 139.
		final JButton jbDefault = ButtonFacade.getStockButtonById( 139, this, "Toggle Default" );

		// With a title, the button row is pinned west and the centered title takes the remaining
		// width.
		if ( optionalTitle != null ) {
			
			final JLabel jlblTitle = new JLabel( optionalTitle );
			jlblTitle.setFont( FontFacade.BIG_BOLD );
			jlblTitle.setForeground( Color.BLUE );
			jlblTitle.setHorizontalAlignment( SwingConstants.CENTER );
			
			this.add( pinToTheWestAndCenter( makeStockButtonPanel( this, new Component[ ] { jbDefault } ), jlblTitle ),
					BorderLayout.NORTH );
			
		} else {
			this.add( makeStockButtonPanel( this, new Component[ ] { jbDefault } ), BorderLayout.NORTH );
		}
		
		this.add( this.table, BorderLayout.CENTER );

	}
	
	/**
	 * Populate variable list.
	 */
	private void populateVariableList() {
		this.localVariables = new ArrayList<>();
		
		if ( this.variableSource != null ) {
			
			// References are copied into a new list, so adding and removing here leaves the source
			// map's list unchanged. setDefault, however, still changes the shared Variable
			// objects.
			for ( final Variable v : this.variableSource.getVariables() ) {
				this.localVariables.add( v );
			}
		}
	}
	
	/**
	 * Save global variables.
	 */
	private void saveGlobalVariables() {
		// The global list is cleared and refilled from this table, so it wholly replaces what was
		// stored before; then the configuration is written.
		ConfigOptions.getConfig().getGlobalVariables().clear();

		for ( final Variable v : this.getVariables() ) {
			ConfigOptions.getConfig().getGlobalVariables().add( v );
		}

		ConfigOptions.getConfig().save();
	}
	
	/**
	 * Update list.
	 */
	private void updateList() {
		// Sorting uses Variable's natural order, so new or edited rows move to their sorted
		// position.
		Collections.sort( this.localVariables );
		this.table.setList( this.localVariables );
	}
}
