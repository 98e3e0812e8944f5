/*
 * Plain record of a contact's id, display name, type code and number.
 */
package com.raldeza.android.EasyDialer;

public class Contact {

	public Long ContactID;
	public String DisplayName;
	public int Type;
	public String Number;
	
}
