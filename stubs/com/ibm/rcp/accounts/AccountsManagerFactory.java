// Stand-in for the client's factory of its one accounts manager.
package com.ibm.rcp.accounts;

public class AccountsManagerFactory {

	private static final AccountsManager MANAGER = new AccountsManager();

	public static AccountsManager getAccountsManager() {
		return MANAGER;
	}
}
