// Stand-in for the client's IPC dispatcher service, which answers XML requests about the client's databases.
package com.ibm.workplace.notes.ipc;

public interface IDispatcherService {

	void sendMessage(String request, byte[][] reply);
}
