// Stand-in for the client's accounts manager: the accounts by name, in memory.
package com.ibm.rcp.accounts;

import java.util.HashMap;
import java.util.Map;

public class AccountsManager {

	private Map accounts = new HashMap();

	public Account getAccountByName(String name) {
		return (Account) accounts.get(name);
	}

	public void addAccount(Account account) {
		accounts.put(account.getName(), account);
	}
}
