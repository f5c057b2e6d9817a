/*
 * Tests NotesContactInternalContentDelegate against ContactJobs fixtures: listing a contacts store
 * into the primary contact columns and answering typeahead searches for personal and team
 * contacts. contactsStore(true) gives the backend design an ISFEDERATED$ column, so fields are
 * mapped by attribute; false leaves it out, so fields are mapped by column alias. Searches return
 * only contacts with an email, keyed by that email. They leave the reference counts of store and
 * folder at zero. Each test clears CSIDelegateUtil's registrations first.
 */
package com.ibm.common.services.notes.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.common.services.notes.example.ContactJobs;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContactsTest {

	@BeforeEach
	void reset() {
		CSIDelegateUtil.clear();
	}

	// each mapped summary: key, position, then the primary columns Name, Company, Email, Phone
	private static List mapped(List docs) {
		List lines = new ArrayList();
		for (int i = 0; i < docs.size(); i++) {
			DocumentSummary doc = (DocumentSummary) docs.get(i);
			// Keys are numbered USERCONTACTS_1, _2 and so on in listing order, and positions start
			// at 1, so a filtered listing renumbers its contacts.
			String line = doc.getDocumentKey().getUniqueId() + "@" + doc.getPosition();
			for (int c = 0; c < doc.getColumns().size(); c++)
				line += " " + doc.getColumn(c).getColumnValue();
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Renders each result as key=display id followed by a semicolon, in result order.
	 */
	private static String shown(ServiceQueryResult[] results) {
		String text = "";
		for (int i = 0; i < results.length; i++)
			text += results[i].getKey() + "=" + ((IPerson) results[i].getData()).getDisplayId() + ";";
		return text;
	}

	@Test
	void listingMapsByAttributeIntoThePrimaryColumns() throws Exception {
		Store store = ContactJobs.contactsStore(true);
		CSIDelegateUtil.register(ContactJobs.CONTACTS_URL, store);
		List docs = ContactJobs.listContacts(store, ContactJobs.CONTACTS_URL, new DocumentListingProfile());
		// The second contact has no company, email or phone, and those columns show as null.
		assertEquals("[USERCONTACTS_1@1 Ann Lee Acme ann@example.com 555-0101, "
				+ "USERCONTACTS_2@2 Bob Ray null null null, "
				+ "USERCONTACTS_3@3 Cy Wu Globex cy@example.com 555-0103]", mapped(docs).toString());
	}

	// no ISFEDERATED$ column: mapped by alias; a find profile lists only the contacts in its range
	@Test
	void listingMapsByAliasWithoutAFederatedColumn() throws Exception {
		Store store = ContactJobs.contactsStore(false);
		CSIDelegateUtil.register(ContactJobs.CONTACTS_URL, store);
		// Starting the profile at new Date(2) drops the first contact, so the other two are
		// numbered from 1.
		List docs = ContactJobs.listContacts(store, ContactJobs.CONTACTS_URL, new FindByKeyProfile(new Date(2), null, 0));
		assertEquals("[USERCONTACTS_1@1 Bob Ray null null null, "
				+ "USERCONTACTS_2@2 Cy Wu Globex cy@example.com 555-0103]", mapped(docs).toString());
	}

	// a backend design whose columns stand in another order than the contribution's
	@Test
	void aliasMappingReadsEachFieldAtItsBackendColumn() throws Exception {
		Store store = ContactJobs.contactsStore(false);
		CSIDelegateUtil.register(ContactJobs.CONTACTS_URL, store);
		DataSource source = new DataSource("Contacts");
		source.setUniqueId(ContactJobs.CONTACTS_URL);
		source.setRuntimeFolder(store.getFolder(store));
		NotesContactInternalContentDelegate delegate = new NotesContactInternalContentDelegate();
		delegate.setFolderDesign(ContactJobs.primaryDesign());
		delegate.getDocuments(source, new DocumentListingProfile());

		// The backend columns stand as company, phone, email, name. Each is matched by alias and
		// written to its primary column, giving name, company, email, phone.
		String[] aliases = { "CompanyName", "Phone", "Email", "ContactName" };
		String[] values = { "Acme", "555-0101", "ann@example.com", "Ann Lee" };
		List columns = new ArrayList();
		DocumentSummary backend = new DocumentSummary();
		for (int i = 0; i < aliases.length; i++) {
			columns.add(new FolderDesignColumn(aliases[i], aliases[i], DataType.TEXT, new ArrayList()));
			backend.getColumns().add(new DocumentSummaryColumn(i, DataType.TEXT, values[i], null));
		}
		List docs = delegate.mapToDocumentSummaries(List.of(backend), new FolderDesign(columns));
		assertEquals("[USERCONTACTS_1@1 Ann Lee Acme ann@example.com 555-0101]", mapped(docs).toString());
	}

	@Test
	void personalTypeaheadFindsContactsWithAnEmailAndReleasesTheFolder() throws Exception {
		Store store = ContactJobs.contactsStore(true);
		NotesContactInternalContentDelegate delegate = new NotesContactInternalContentDelegate();
		// The personal store is registered under the URL the delegate derives from the user name,
		// which is where search looks for it.
		CSIDelegateUtil.register(delegate.getUniqueDBUrl("Ann Author"), store);
		ServiceQueryResult[] results = delegate.search(new SearchEntry("Ann Author", "notesContacts"));
		// The second contact has no email, so it is left out of the results.
		assertEquals("ann@example.com=Ann Lee, ann@example.com;cy@example.com=Cy Wu, cy@example.com;", shown(results));
		// Both counts are back at zero after the search, so every reference it took was released.
		assertEquals(0, store.getReferenceCount());
		assertEquals(0, ((RuntimeFolder) store.getFolder(store)).getReferenceCount());
	}

	// team contacts: the store at the account's server, its default folder, nothing referenced
	@Test
	void teamTypeaheadReadsTheStoreAtTheAccountsServer() throws Exception {
		Store store = ContactJobs.contactsStore(false);
		// The store gets a ($All) folder and is registered at the account's URL. addTeamAccount
		// links the account name used in the search entry to that URL.
		store.addFolder("($All)", null);
		CSIDelegateUtil.register("notes://team/t.nsf", store);
		ContactJobs.addTeamAccount("Team T", "notes://team/t.nsf");
		ServiceQueryResult[] results = new NotesContactInternalContentDelegate().search(new SearchEntry("Team T", "notesTeamContacts"));
		assertEquals("ann@example.com=Ann Lee, ann@example.com;cy@example.com=Cy Wu, cy@example.com;", shown(results));
		assertEquals(0, store.getReferenceCount());
	}
}
