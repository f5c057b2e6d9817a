package com.ibm.common.services.notes;

import com.ibm.rcp.csiviews.dialogbox.IBrowseDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class NotesTeamroomBrowseDialog implements IBrowseDialog {

	//support existing contacts
	private String _protocolFrameset=null;
	
	
	
	public NotesTeamroomBrowseDialog() {
	}

	public String open() {
		 Shell shell = new Shell(SWT.CLOSE);
		 BrowseDialog dialog = new BrowseDialog(shell, "teamroom");
		//support existing contacts
		 dialog.setProtocalFrameset(_protocolFrameset);
		 
		 // Blocks until the dialog closes; the temporary parent shell is disposed afterwards
		 // either way.
		 int returnCode = dialog.open();
		 shell.dispose();
		 if (returnCode == Dialog.OK) { 
			 return ( dialog.getURL() );
		 } else {
			 return null;
		 }

	}

	/**
	 * Must be set before open() for the dialog to run in contacts mode.
	 */
	public void setProtocalFrameset(String p) {
		_protocolFrameset = p;
		
	}
}
