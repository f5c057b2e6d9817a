package com.ibm.common.services.notes;

import com.ibm.rcp.csiviews.dialogbox.MessageIcon;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Registered as the listener for mouse and key presses on the select button; handleEvent does the
 * work.
 */
class BrowseDialog extends Dialog implements Listener {

	private StringBuffer _url;
	private Text _dbPathControl;
	/**
	 * Read-only combo of view display names. It is enabled only while a usable database is loaded,
	 * which okPressed uses as its test.
	 */
	private Combo _viewCombo;
	/**
	 * UNID of the view that was selected when OK was pressed; getURL appends it to _url.
	 */
	private String _viewUNID;
	/**
	 * Maps a database path to a database id, as filled by the parser. It holds at most one entry,
	 * because the parser keeps only the last database it saw.
	 */
	private Map _dbMap;
	/**
	 * Maps a view display name to its view UNID. In contacts mode it holds only the views whose
	 * names match the contact aliases.
	 */
	private Map _viewsMap;
	/**
	 * Placeholder shown in the path field while no database is selected; it is restored when a
	 * selection fails.
	 */
	private String _defaultPathStr;
	/**
	 * Either "application" or "teamroom", as passed by the two callers. It is appended to resource
	 * keys to pick type-specific texts.
	 */
	private String _type;
	
	//support existing contacts
	private String _protocolFrameset=null;
	
	/**
	 * Value of _protocolFrameset that switches the dialog to contacts mode; the checks below
	 * compare the same literal, ignoring case.
	 */
	public static final String CONTACT_PROTOCOL_FRAMESET = "notescontacts";
	
	//only views whose names contain one of these aliases are offered for contacts
	private static final String TEAMROOM_CONTACTS_ALIAS = "Contacts";
	private static final String TEAMROOM_CONTACTS_ALIAS_PEOPLE = "My Contacts";
	private static final String TEAMROOM_CONTACTS_ALIAS_PEOPLEDISPLAY = "PeopleDisplay";

	/**
	 * Separator inside a database path key; only the text after its first occurrence is shown to
	 * the user.
	 */
	private static final String EXC_EXC = "!!";

	
	
	
    private static String CLAZZ_NAME = BrowseDialog.class.getName();

    /**
     * Logged message keys are looked up in the plug-in resource bundle named by Activator.
     */
    private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME, Activator.getResourceBundleName());
    
    /**
     * Runs off the UI thread under ModalContext, so it must not touch widgets. It only fills
     * _dbMap and _viewsMap, which handleEvent reads after the run returns.
     */
    private IRunnableWithProgress _ipcRequest = new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    	String message;
    	// Contacts mode asks for all views and filters them by name below; otherwise the request
    	// itself asks only for calendar views.
    	if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
    		message = "<request><getdesignobj kind=\"view\"></getdesignobj></request>";
    	}else{
    		message = "<request><getdesignobj kind=\"view\" filter=\"calendar\"></getdesignobj></request>";
    	}

    	// Only slot 0 is read back, as the bytes of the XML reply.
    	byte[][] resultingBytes = new byte[2][];
    	Activator.getDefault().getDispatcherService().sendMessage(message, resultingBytes);
    		
    	ByteArrayInputStream bais = new ByteArrayInputStream(resultingBytes[0]);
    	
        try {
            DialogParser parser = new DialogParser ( bais );
            parser.Parse();

        	// If the reply names no database with both a path and an id, _dbMap stays null and
        	// handleEvent resets the dialog.
        	_dbMap = parser.getDBPathMap();
        	
        	//support existing contacts
        	if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
    			Map tmpmap = parser.getViewsMap();
        		// With no views at all, _viewsMap is left null, which handleEvent treats as an
        		// empty selection.
        		if(null == tmpmap||null == tmpmap.entrySet()) return;
        		Iterator iter = tmpmap.entrySet().iterator();
        		_viewsMap = new HashMap();
        		while (iter.hasNext()){
        			Map.Entry entry = (Map.Entry)iter.next();
        			Object key = entry.getKey();
        			// This is a case-sensitive substring match, so names such as "Contacts", "My
        			// Contacts" or "Team Contacts (PeopleDisplay)" all pass.
        			if (((String)key).contains(TEAMROOM_CONTACTS_ALIAS_PEOPLE) ||((String)key).contains(TEAMROOM_CONTACTS_ALIAS)
        					||((String)key).contains(TEAMROOM_CONTACTS_ALIAS_PEOPLEDISPLAY) ){
        				_viewsMap.put(key, entry.getValue());
        			} 
        		}
        	}else{
            	_viewsMap = parser.getViewsMap();
        	}
        } catch (ParserException pe) {
            // A parse failure is only logged. The maps stay null as handleEvent left them, so the
            // dialog falls back to its defaults.
            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "ModalContext.run", "err.notesbrowsedialog.fetchdesign", pe);
        }
        }
    };

    public BrowseDialog(Shell parentShell, String type) {
        super(parentShell);
        _type = type;
    }
    
    /**
     * Must be called before open(). A null value, or any value other than "notescontacts" in any
     * case, gives the calendar texts and the calendar request.
     */
    public void setProtocalFrameset(String protocolFrameset) {
    	_protocolFrameset = protocolFrameset;
    }

    protected void configureShell(Shell shell)
    {
    	if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
    		shell.setText( NotesInternalMessages.getString("str.notesbrowsedialog.title.contact") );
    	}else{
    		shell.setText( NotesInternalMessages.getString("str.notesbrowsedialog.title") );
    	}
        super.configureShell( shell );
     
    }

    /**
     * The OK button stays disabled until handleEvent has loaded a database that has views.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
    	super.createButtonsForButtonBar( parent );

        //
        //default setting is disable until all data is available
        //

        getButton( IDialogConstants.OK_ID ).setEnabled(false);
    }
    
    protected Control createDialogArea( Composite parent )
    {
        Composite content = new Composite( parent, SWT.NONE );
        GridLayout cgl = new GridLayout( 2, false );
        cgl.marginHeight = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_MARGIN );
        cgl.marginWidth = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_MARGIN );
        cgl.verticalSpacing = convertVerticalDLUsToPixels( IDialogConstants.VERTICAL_SPACING );
        cgl.horizontalSpacing = convertHorizontalDLUsToPixels( IDialogConstants.HORIZONTAL_SPACING );
        content.setLayout(cgl);

        
        //now set the size
        //Hard coded the width. 
        GC gc = new GC(parent.getDisplay());
        
        GridData cgd = new GridData (GridData.FILL_HORIZONTAL);
        // Makes the dialog about 82 average characters wide; for example, 7-pixel characters give
        // a 574-pixel hint. The GC is needed only for the font metrics, so it is disposed right
        // after.
        cgd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 82;
        content.setLayoutData(cgd);
        gc.dispose();

        final Composite descpComp = new Composite(content, SWT.NONE);
        descpComp.setLayout(new GridLayout( 2, false ));
        descpComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label desp = new Label( descpComp, SWT.NONE );
        //add hints
        if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
        	desp.setText(NotesInternalMessages.getString("str.notesbrowsedialog.addcontact"));        	
        }else{
        	desp.setText(NotesInternalMessages.getString("str.notesbrowsedialog.addcalendar")); 
        }
         desp.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
  
        final MessageIcon ttIcon = new MessageIcon( descpComp, SWT.NONE );
 		ttIcon.setImage( 
 				Activator.getDefault().getImageRegistry().get(Activator.HELP_ICON) );
 		ttIcon.setLayoutData( new GridData( SWT.BEGINNING ) );
	
 		if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
 	 		//now set tooltip
 	 		ttIcon.setToolTipText(NotesInternalMessages.getString("str.notesbrowsedialog.addcontact"),
 	 				NotesInternalMessages.getString("str.notesbrowsedialog.addcontact.tooltip." + _type));
 		}else{
 	 		//now set tooltip
 	 		ttIcon.setToolTipText(NotesInternalMessages.getString("str.notesbrowsedialog.addcalendar"),
 	 				NotesInternalMessages.getString("str.notesbrowsedialog.addcalendar.tooltip." + _type));
 		}

 		// The help icon is this composite's only tab stop, so tabbing into the composite lands on
 		// the icon and its tooltip.
 		descpComp.setTabList(new Control[] { ttIcon });

       	//moves focus to the help icon and passes traversal on to the parent
       	Listener accListener = new Listener() {
				// Shared by descpComp and viewComp. event.widget is the composite the listener is
				// attached to, not the icon.
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.Traverse:
						// Traversal is allowed and forwarded to the parent, so Tab moves on to the
						// next entry in content's tab list.
						event.doit = true;
						((Composite)event.widget).getParent().notifyListeners(SWT.Traverse, event);
						break;
					// Focus arriving on the composite is pushed to its first tab-list entry, the
					// help icon. On Mac OS X the icon is also sent the FocusIn event by hand.
					case SWT.FocusIn:
						((Composite)event.widget).getTabList()[0].forceFocus();
						if(Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX))
							((Composite)event.widget).getTabList()[0].notifyListeners(SWT.FocusIn, event);
						break;
					// Each composite removes the shared listener from itself when it is disposed.
					case SWT.Dispose:
						((Composite)event.widget).removeListener(SWT.Traverse, this);
						((Composite)event.widget).removeListener(SWT.FocusIn, this);
						((Composite)event.widget).removeListener(SWT.Dispose, this);
						break;
					}
				}
       	};
       	descpComp.addListener(SWT.Traverse, accListener);
       	descpComp.addListener(SWT.FocusIn, accListener);
       	descpComp.addListener(SWT.Dispose, accListener);
       	
        Button brwsBtn = new Button( content, SWT.NONE );
        brwsBtn.setText( NotesInternalMessages.getString("str.notesbrowsedialog.selectapp." + _type) );
        brwsBtn.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_END ) );
        // Both events go to handleEvent, which ignores every key other than Enter, keypad Enter
        // and Space.
        brwsBtn.addListener(SWT.MouseDown,this);
        brwsBtn.addListener(SWT.KeyDown,this);

        _dbPathControl = new Text( content, SWT.BORDER );
        // Only displays the selected database; the user cannot type a path.
        _dbPathControl.setEditable(false);
        GridData gdTxt = new GridData( GridData.FILL_HORIZONTAL);
        gdTxt.widthHint = content.getSize().x;
        gdTxt.horizontalSpan = 2;
        _dbPathControl.setLayoutData( gdTxt );
        // The placeholder key depends on both the mode and _type, e.g.
        // str.notesbrowsedialog.selectappwithcal.teamroom for a teamroom calendar.
        if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
            _defaultPathStr = NotesInternalMessages.getString("str.notesbrowsedialog.selectappwithcon." + _type);
            _dbPathControl.setText( _defaultPathStr );
            _dbPathControl.setToolTipText( _defaultPathStr );
        }else{
            _defaultPathStr = NotesInternalMessages.getString("str.notesbrowsedialog.selectappwithcal." + _type);
            _dbPathControl.setText( _defaultPathStr );
            _dbPathControl.setToolTipText( _defaultPathStr );
        }
        Label linelabel = new Label( content, SWT.NONE );
        GridData glinelb = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
        glinelb.horizontalSpan = 2;
        linelabel.setLayoutData( glinelb );

        final Composite viewComp = new Composite(content, SWT.NONE);
        viewComp.setLayout(new GridLayout( 2, false ));
        GridData gdViewComp = new GridData(GridData.FILL_HORIZONTAL);
        gdViewComp.widthHint = content.getSize().x;
        gdViewComp.horizontalSpan = 2;
        viewComp.setLayoutData(gdViewComp);
        Label viewLabel = new Label( viewComp, SWT.NONE );
        if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
        	viewLabel.setText( NotesInternalMessages.getString("str.notesbrowsedialog.selectview.contact") );
        }else{
        	viewLabel.setText( NotesInternalMessages.getString("str.notesbrowsedialog.selectview") );
        }
        viewLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_FILL ) );
 
        final MessageIcon icon = new MessageIcon( viewComp, SWT.NONE );
 		icon.setImage( 
 				Activator.getDefault().getImageRegistry().get( Activator.HELP_ICON) );
 		icon.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_FILL ) );

 		if ("notescontacts".equalsIgnoreCase(_protocolFrameset)){
 	 		//now set tooltip
 			icon.setToolTipText( NotesInternalMessages.getString("str.notesbrowsedialog.selectview.contact"),
 	 				NotesInternalMessages.getString("str.notesbrowsedialog.selectview.tooltip." + _type + ".contact") );
 		}else{
 	 		//now set tooltip
 			icon.setToolTipText( NotesInternalMessages.getString("str.notesbrowsedialog.selectview"),
 	 				NotesInternalMessages.getString("str.notesbrowsedialog.selectview.tooltip." + _type) );
 		}
	      
 	    viewComp.setTabList(new Control[] { icon });
 	    viewComp.addListener(SWT.Traverse, accListener);
 	    viewComp.addListener(SWT.FocusIn, accListener);
 	    viewComp.addListener(SWT.Dispose, accListener);
 	    
        _viewCombo = new Combo( content, SWT.BORDER | SWT.READ_ONLY);
        GridData gd = new GridData( GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 3;
        _viewCombo.setLayoutData( gd );
        // Stays disabled until handleEvent has loaded views.
        _viewCombo.setEnabled(false);

        // Tab order is: help text, select button, path field, view help, view combo.
        content.setTabList(new Control[] { descpComp, brwsBtn,_dbPathControl, viewComp, _viewCombo} );

        
        return content;
    }

    public void handleEvent(Event event) {
    	switch (event.type) {
	    	case SWT.KeyDown : if (
	    		( event.keyCode != SWT.CR ) && ( event.keyCode != SWT.SPACE ) && ( event.keyCode != SWT.KEYPAD_CR ) 
	    	 ) {
	    		break;
	    	}
	    	// Enter and Space fall through and act like a mouse click
	    	case SWT.MouseDown :
	    	 	// Cleared first, so that results of an earlier selection cannot survive a failed
	    	 	// request.
	    	 	_viewsMap = null;
	    	 	_dbMap = null;
	    	 	_url = null;
	    	 	
		    	try {
		            // With fork set to true, _ipcRequest runs in its own thread while the display
		            // keeps processing events. Exceptions come back wrapped and are only logged.
		            ModalContext.run(_ipcRequest, true, new NullProgressMonitor(),
		            	PlatformUI.getWorkbench().getDisplay());
		        } catch (InvocationTargetException ite) {
		            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "handleEvent", "err.notesbrowsedialog.fetchdesign", ite);
		        } catch (InterruptedException ie) {
		        	LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "handleEvent", "err.notesbrowsedialog.fetchdesign", ie);
		        }
		        
		    	// With no database or no views, the controls go back to their defaults and OK is
		    	// disabled, so getURL returns null.
		    	if ((_dbMap == null) || (_dbMap.isEmpty()) || (_viewsMap == null) || (_viewsMap.isEmpty())) { 		
		    		
		    		_dbPathControl.setText(_defaultPathStr); 
		    		_dbPathControl.setToolTipText( _defaultPathStr );
		    		_url = null;
		    		_viewCombo.removeAll();
		    		_viewCombo.setEnabled(false); 
		    		getButton(IDialogConstants.OK_ID).setEnabled(false);
		    		return;
		    	} 

	    		// _dbMap holds a single entry, so the first entry is the database; its key is the
	    		// path and its value is the id.
	    		Map.Entry entry = (Map.Entry) _dbMap.entrySet().iterator().next();
	    		String dbPath = (String) entry.getKey();
	
	    		//take the display name, it is not really safe if someone 
	    		//have 2 "!!" in the path
	    		if (dbPath.indexOf(EXC_EXC) != -1)
	    			dbPath = dbPath.substring( dbPath.indexOf(EXC_EXC) + 2 );
	    		_dbPathControl.setText(dbPath);
	    		_dbPathControl.setToolTipText( dbPath );
	    		_url = new StringBuffer( "notes:///" ).append( entry.getValue() ).append( '/' );
	    		_viewCombo.setEnabled(true);
	    		getButton(IDialogConstants.OK_ID).setEnabled(true);
	    		String viewList[] = new String[ _viewsMap.size() ];
	    		viewList = (String [])_viewsMap.keySet().toArray( viewList );
	    		// Names are sorted in natural String order, with upper case before lower case, and
	    		// the first one is preselected.
	    		Arrays.sort( viewList ); 
	  
	    		_viewCombo.setItems(viewList);
	    		_viewCombo.select(0); 
	    	
				break;
	    	default : 
    	}
    }

    protected void okPressed()
    {
    	//maybe not be initialized, if cant get browser selection
    	if (_viewCombo.isEnabled()) {
    		// The combo text is a key of _viewsMap, because the combo items came from its key set.
    		// When the combo is disabled, _viewUNID keeps its previous value.
    		_viewUNID = (String) _viewsMap.get(_viewCombo.getText());
    	}
    	super.okPressed();
    	
    }
    
    public String getURL() {
    	return (_url == null) ? null : _url.toString() + _viewUNID;
    }
    
}
