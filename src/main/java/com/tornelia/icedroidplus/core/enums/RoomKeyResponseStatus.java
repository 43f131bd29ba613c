/*
 * Maps numeric room key reply codes to statuses. fromCode scans the constants and returns null for
 * an unlisted code such as 2.
 */
package com.tornelia.icedroidplus.core.enums;

public enum RoomKeyResponseStatus
{
	ACCOUNT_LOCKED(-1),

	SUCCESS(0),

	ERROR(1),

	TAKE_ACTION(3);

	public int code;

	private RoomKeyResponseStatus(int code)
	{
		this.code = code;
	}

	public static RoomKeyResponseStatus fromCode(int code)
	{
		RoomKeyResponseStatus responseStatus = null;

		for (RoomKeyResponseStatus val : values())
		{
			if (code == val.code)
			{
				responseStatus = val;
				break;
			}
		}

		return responseStatus;
	}
}
