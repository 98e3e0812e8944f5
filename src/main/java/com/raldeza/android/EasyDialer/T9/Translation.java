/*
 * Holds one contact phone row and its name's keypad digit value.
 */
package com.raldeza.android.EasyDialer.T9;

public class Translation
{
	public long ContactID; 
	public String Word;
	public String Number;
	public long t9Word;
}
