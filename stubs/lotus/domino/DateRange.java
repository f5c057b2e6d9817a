// Stand-in for the client's database API: a range between two date-times.
package lotus.domino;

public class DateRange {

	private DateTime start;
	private DateTime end;

	DateRange(DateTime start, DateTime end) {
		this.start = start;
		this.end = end;
	}

	public DateTime getStartDateTime() {
		return start;
	}

	public DateTime getEndDateTime() {
		return end;
	}
}
