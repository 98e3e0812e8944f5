/*
 * Plain record of one call-log row; ContactID starts null and both flags start false.
 */
package com.raldeza.android.EasyDialer;

public class Log {

	public String Number;
	public String DisplayName;
	public int CallType;
	public Long Date;
	public int NumberType;
	public long Duration;
	public Long ContactID = null;
	public boolean UnknownCaller = false;
	public boolean IsHeader = false;
	
}
