// Stand-in for the client's calendar layouts.
package com.ibm.csi.types;

public enum CalendarLayout {
	ONE_DAY, TWO_DAYS, ONE_WEEK, ONE_WORK_WEEK, TWO_WEEKS, TWO_WORK_WEEKS, ONE_MONTH, ONE_WORK_MONTH, WEEKLY_PLANNER
}
