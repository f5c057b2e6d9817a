/*
 * Exercises the contact delegate in two ways: listing a contacts folder against the aggregated
 * primary design, and typeahead search by account. The listing job runs twice over a freshly
 * cleared registry. The first store's columns carry attribute names and the second's only aliases,
 * and each document prints with its key, position and the primary columns. The typeahead job
 * registers a federated store at the URL the delegate derives for a personal account. It then
 * registers an alias-only store at a team URL, tied to a team account through the accounts
 * manager. Each search's results print together with the store's remaining reference count.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.contact.NotesContactInternalContentDelegate;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contacts: a contributed contacts list mapped into the primary contacts view, and name typeahead
 * over the personal and the team contacts.
 */
public class ContactJobs {

	public static final String CONTACTS_URL = "notes:///0000000000000E01/Contacts";
	public static final String ACCOUNT = "Ann Author";
	public static final String TEAM_ACCOUNT = "Sales";
	public static final String TEAM_URL = "notes://team/teams/sales.nsf";

	public static boolean run(String job) throws Exception {
		if (job.equals("contacts")) {
			contacts();
			return true;
		}
		if (job.equals("typeahead")) {
			typeahead();
			return true;
		}
		return false;
	}

	// the design of the client's aggregated contacts view: one attribute column per field shown
	public static FolderDesign primaryDesign() {
		List columns = new ArrayList();
		// Each column carries only an attribute and no alias.
		columns.add(column("Name", null, "CONTACTNAME$"));
		columns.add(column("Company", null, "COMPANY$"));
		columns.add(column("Email", null, "EMAIL$"));
		columns.add(column("Phone", null, "PHONE$"));
		return new FolderDesign(columns);
	}

	// a contacts database whose My Contacts folder (its first folder) lists three contacts, the
	// middle one without an email. federated: the design has attributes and an ISFEDERATED$
	// column; else it has only aliases.
	public static Store contactsStore(boolean federated) {
		List columns = new ArrayList();
		// In the federated design, Phone and Company have attributes but no alias, while in the
		// other design they have aliases but no attribute; Name and E-mail keep their aliases
		// either way.
		columns.add(column("Name", "ContactName", federated ? "CONTACTNAME$" : null));
		columns.add(column("E-mail", "Email", federated ? "EMAIL$" : null));
		columns.add(column("Phone", federated ? null : "Phone", federated ? "PHONE$" : null));
		columns.add(column("Company", federated ? null : "CompanyName", federated ? "COMPANY$" : null));
		if (federated)
			columns.add(column("", null, "ISFEDERATED$"));
		Store store = new Store("", "names.nsf");
		RuntimeFolder folder = store.addFolder("($Contacts)", new FolderDesign(columns));
		store.setSpecialFolder(SpecialFolder.MY_CONTACTS, folder);
		// The three summaries get distinct Date(1) to Date(3) values; the second has a name column
		// only, so it has no email, phone or company columns at all.
		folder.addSummary(new Date(1), contact(new String[] { "Ann Lee", "ann@example.com", "555-0101", "Acme" }));
		folder.addSummary(new Date(2), contact(new String[] { "Bob Ray" }));
		folder.addSummary(new Date(3), contact(new String[] { "Cy Wu", "cy@example.com", "555-0103", "Globex" }));
		return store;
	}

	// the host's call for a contacts contribution: the source names the store's URL and its folder
	public static List listContacts(Store store, String url, BaseDocumentListingProfile profile) throws Exception {
		DataSource source = new DataSource("Contacts");
		source.setUniqueId(url);
		source.setRuntimeFolder(store.getFolder(store));
		NotesContactInternalContentDelegate delegate = new NotesContactInternalContentDelegate();
		delegate.setFolderDesign(primaryDesign());
		// contacts() reads each returned summary by the indices of primaryDesign's four columns.
		return delegate.getDocuments(source, profile);
	}

	public static void addTeamAccount(String name, String url) {
		Account account = new Account(name);
		// The team database's URL is stored in the account's server property.
		account.setProperty("server", url);
		AccountsManagerFactory.getAccountsManager().addAccount(account);
	}

	private static void contacts() throws Exception {
		List design = primaryDesign().getColumns();
		// Pass 0 builds the federated store and pass 1 the alias-only one; clearing first leaves
		// only the current store registered at CONTACTS_URL.
		for (int i = 0; i < 2; i++) {
			CSIDelegateUtil.clear();
			Store store = contactsStore(i == 0);
			CSIDelegateUtil.register(CONTACTS_URL, store);
			System.out.println(i == 0 ? "mapped by attribute:" : "mapped by alias:");
			List docs = listContacts(store, CONTACTS_URL, new DocumentListingProfile());
			for (int d = 0; d < docs.size(); d++) {
				DocumentSummary doc = (DocumentSummary) docs.get(d);
				StringBuffer line = new StringBuffer("  " + doc.getDocumentKey().getUniqueId() + " at " + doc.getPosition() + ":");
				for (int c = 0; c < design.size(); c++)
					line.append(" " + ((FolderDesignColumn) design.get(c)).getDisplayName() + "=" + doc.getColumn(c).getColumnValue());
				System.out.println(line);
			}
		}
	}

	private static void typeahead() throws Exception {
		CSIDelegateUtil.clear();
		Store personal = contactsStore(true);
		NotesContactInternalContentDelegate delegate = new NotesContactInternalContentDelegate();
		// The registry key is taken from the delegate's own URL derivation for the account name
		// rather than written out here.
		CSIDelegateUtil.register(delegate.getUniqueDBUrl(ACCOUNT), personal);
		print("personal contacts of " + ACCOUNT, delegate.search(new SearchEntry(ACCOUNT, "notesContacts")), personal);

		Store team = contactsStore(false);
		CSIDelegateUtil.register(TEAM_URL, team);
		// The account is added before the search and links TEAM_ACCOUNT to TEAM_URL through its
		// server property.
		addTeamAccount(TEAM_ACCOUNT, TEAM_URL);
		print("team contacts of " + TEAM_ACCOUNT, new NotesContactInternalContentDelegate().search(new SearchEntry(TEAM_ACCOUNT, "notesTeamContacts")), team);
	}

	private static void print(String title, ServiceQueryResult[] results, Store store) {
		System.out.println(title + ": " + results.length + " results");
		for (int i = 0; i < results.length; i++)
			System.out.println("  " + results[i].getKey() + " shows \"" + ((IPerson) results[i].getData()).getDisplayId() + "\"");
		// The count is read after the search has returned, once per store.
		System.out.println("  references left on the store: " + store.getReferenceCount());
	}

	private static FolderDesignColumn column(String name, String alias, String attribute) {
		List attributes = new ArrayList();
		// A null attribute leaves the list empty rather than holding null.
		if (attribute != null)
			attributes.add(attribute);
		return new FolderDesignColumn(name, alias, DataType.TEXT, attributes);
	}

	private static DocumentSummary contact(String[] values) {
		DocumentSummary summary = new DocumentSummary();
		for (int i = 0; i < values.length; i++)
			summary.getColumns().add(new DocumentSummaryColumn(i, DataType.TEXT, values[i], null));
		return summary;
	}
}
