// Stand-in for the client's database API: the exception its calls throw.
package lotus.domino;

public class NotesException extends Exception {

	public NotesException(String message) {
		super(message);
	}
}
