/*
 * Pairs a menu time period with one concrete date and time.
 */
package com.tornelia.icedroidplus.core.domain;

import org.joda.time.DateTime;

public class StoreMenuAvailability
{
	public StoreMenuTime menuTime;
	public DateTime dateTime;
	
	public StoreMenuAvailability(StoreMenuTime menuTime, DateTime dateTime)
	{
		this.menuTime = menuTime;
		this.dateTime = dateTime;
	}
}
