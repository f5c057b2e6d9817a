// Stand-in for the client's database API: a date, with or without a time of day.
package lotus.domino;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {

	static final String DATE_FORMAT = "yyyy-MM-dd";
	static final String TIME_FORMAT = "HH:mm:ss";

	private Date date;
	private boolean hasTime;

	DateTime(Date date, boolean hasTime) {
		this.date = new Date(date.getTime());
		this.hasTime = hasTime;
	}

	public Date toJavaDate() {
		return new Date(date.getTime());
	}

	public String getDateOnly() {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public String getTimeOnly() {
		return hasTime ? new SimpleDateFormat(TIME_FORMAT).format(date) : "";
	}

	public String toString() {
		return hasTime ? getDateOnly() + " " + getTimeOnly() : getDateOnly();
	}
}
