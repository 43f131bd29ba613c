/*
 * Builds the wake-up call screen's texts, default time, lead time and background image variants
 * from a service JSON reply, following the same parse-then-log pattern as the valet parking
 * parser.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONObject;

public class WakeupInfo extends CommonRequestInfo
{
	public String type;
	public String mainTitle;
	public String subTitle;
	public String wakeupImage;
	public int defaultTime;
	public String confirmTitle;
	public String confirmSubTitle;
	public int leadTime;

	public static WakeupInfo fromJson(String json)
	{
		WakeupInfo wakeupInfo = null;
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			wakeupInfo = new WakeupInfo();

			wakeupInfo.type = jsonObject.getString("__type");
			wakeupInfo.mainTitle = jsonObject.getString("MainTitle");
			wakeupInfo.subTitle = jsonObject.getString("SubTitle");
			wakeupInfo.wakeupImage = jsonObject.getString("WakeupImage");
			// getInt accepts a number or a numeric string and throws otherwise, which ends parsing
			// and returns the partly filled object.
			wakeupInfo.defaultTime = jsonObject.getInt("DefaultTime");
			wakeupInfo.confirmTitle = jsonObject.getString("ConfirmTitle");
			// The key text is ComfirmSubTitle as written. A reply without that exact key throws
			// and stops parsing before the contact flags, lead time and images are read.
			wakeupInfo.confirmSubTitle = jsonObject.getString("ComfirmSubTitle");

			wakeupInfo = (WakeupInfo) readContactFlags(jsonObject, wakeupInfo);

			String leadTime = jsonObject.getString("LeadTime");

			// An empty LeadTime means no lead time and is stored as 0.
			if ((leadTime != null) && (!leadTime.isEmpty()))
			{
				wakeupInfo.leadTime = Integer.parseInt(leadTime);
			}
			else
			{
				wakeupInfo.leadTime = 0;
			}

			wakeupInfo.originalImage = jsonObject.getJSONObject("BackgroundImages").getString("original");
			wakeupInfo.xLargeImage = jsonObject.getJSONObject("BackgroundImages").getString("x_large");
			wakeupInfo.largeImage = jsonObject.getJSONObject("BackgroundImages").getString("large");
			wakeupInfo.mediumImage = jsonObject.getJSONObject("BackgroundImages").getString("medium");
			wakeupInfo.smallImage = jsonObject.getJSONObject("BackgroundImages").getString("small");
		}
		catch (Exception ex)
		{
			IceLogger.error("WakeUpRequest", ex.getMessage());
		}

		return wakeupInfo;
	}
}
