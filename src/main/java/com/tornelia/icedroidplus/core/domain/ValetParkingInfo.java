/*
 * Builds the valet parking screen's texts, image name, lead time and background image variants
 * from a service JSON reply.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONObject;

public class ValetParkingInfo extends CommonRequestInfo
{
	public String type;
	public String mainTitle;
	public String subTitle;
	public String valetImage;
	public String noticeText;
	public String confirmTitle;
	public String confirmSubTitle;
	public String thanksTitle;
	public String thanksSubTitle;
	public String requestMsgLabel;
	public String fieldDescription;
	public int leadTime;

	/**
	 * Every key is read with getString, which throws on a missing key. The catch logs the message
	 * and returns whatever was filled before the failure. The result is null only when the text
	 * itself is not valid JSON.
	 */
	public static ValetParkingInfo fromJson(String json)
	{
		ValetParkingInfo valetParking = null;
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			valetParking = new ValetParkingInfo();

			valetParking.type = jsonObject.getString("__type");
			valetParking.mainTitle = jsonObject.getString("MainTitle");
			valetParking.subTitle = jsonObject.getString("SubTitle");
			valetParking.valetImage = jsonObject.getString("ValetImage");
			valetParking.noticeText = jsonObject.getString("NoticeText");
			valetParking.confirmTitle = jsonObject.getString("ConfirmTitle");
			valetParking.confirmSubTitle = jsonObject.getString("ConfirmSubTitle");
			valetParking.thanksTitle = jsonObject.getString("ThanksTitle");
			valetParking.thanksSubTitle = jsonObject.getString("ThanksSubTitle");
			valetParking.requestMsgLabel = jsonObject.getString("RequestMsgLabel");
			valetParking.fieldDescription = jsonObject.getString("FieldDescription");

			// The inherited helper reads the contact flags into this same object and the result is
			// cast back, so the helper must hand back a ValetParkingInfo for the cast to succeed.
			valetParking = (ValetParkingInfo) readContactFlags(jsonObject, valetParking);

			String leadTime = jsonObject.getString("LeadTime");

			// A numeric LeadTime such as 15 comes back from getString as "15" and parses to 15. An
			// empty string gives 0. Non-numeric text throws into the catch, which leaves the image
			// fields unset.
			if ((leadTime != null) && (!leadTime.isEmpty()))
			{
				valetParking.leadTime = Integer.parseInt(leadTime);
			}
			else
			{
				valetParking.leadTime = 0;
			}

			valetParking.originalImage = jsonObject.getJSONObject("BackgroundImages").getString("original");
			valetParking.xLargeImage = jsonObject.getJSONObject("BackgroundImages").getString("x_large");
			valetParking.largeImage = jsonObject.getJSONObject("BackgroundImages").getString("large");
			valetParking.mediumImage = jsonObject.getJSONObject("BackgroundImages").getString("medium");
			valetParking.smallImage = jsonObject.getJSONObject("BackgroundImages").getString("small");
		}
		catch (Exception ex)
		{
			IceLogger.error("ValetRequest", ex.getMessage());
		}

		return valetParking;
	}
}
