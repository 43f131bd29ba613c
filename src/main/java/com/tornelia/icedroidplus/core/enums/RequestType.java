/*
 * Lists each guest service request with its display label, lookup name, relative info and save
 * service paths, and behaviour flags. fromName finds a type by its name text. isEnabled combines
 * the type's own setting flag with the global SMS switch.
 */
package com.tornelia.icedroidplus.core.enums;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

public enum RequestType
{
	AIRPORT_SHUTTLE("Airport Shuttle", "Airport Shuttle", "WSTransportationService.asmx/getTransportationDetail", "WSTransportationService.asmx/SaveAirShuttleRequest", true, false, false, false, true, false, false, false),

	/**
	 * Because its name is empty, fromName("") returns this type. Because enabledBySetting is
	 * false, isEnabled is always false for it.
	 */
	EXPRESS_CHECKOUT("", "", "", "WSMyAccount.asmx/SaveCheckoutRequest", false, false, false, false, false, false, false, false),

	MISCELLANEOUS("Custom Miscellaneous", "Custom Miscellaneous", "WSGuestService.asmx/getCustomInfo", "WSGuestService.asmx/SaveCustomRequest", false, false, false, true, true, true, false, false),

	CONCIERGE("Concierge", "Concierge", "WSGuestService.asmx/getConciergeInfo", "WSGuestService.asmx/SaveConciergeRequest", false, true, false, true, true, true, false, false),

	/**
	 * Shares both service paths with MISCELLANEOUS and differs from it only in label, name and
	 * requiresApproval.
	 */
	CUSTOM_CONCIERGE("Custom Concierge", "Custom Concierge", "WSGuestService.asmx/getCustomInfo", "WSGuestService.asmx/SaveCustomRequest", false, true, false, true, true, true, false, false),

	CUSTOM_VALET("Custom Valet", "Custom Valet", "WSValetParking.asmx/getCustomInfo", "WSValetParking.asmx/SaveCustomRequest", true, false, false, false, true, false, true, false),

	ENGINEERING("Engineering", "Engineering", "WSHouseKeeping.asmx/getEngineeringInfo", "WSHouseKeeping.asmx/SaveEngineeringRequest", true, true, false, false, true, true, false, false),

	/**
	 * An empty infoUrl, here and for PERSONAL_TRAINER and RESTAURANT_RESERVATIONS, means no info
	 * path is set for the type.
	 */
	GOLF("Golf", "Golf", "", "WSGuestService.asmx/SaveGolfRequest", true, false, true, true, true, false, false, false),

	LUXURY_TRANSPORTATION("Luxury Transportation", "Luxury", "WSTransportationService.asmx/getTransportationDetail", "WSTransportationService.asmx/SaveLuxuryRequest", true, false, false, false, true, false, false, true),

	PERSONAL_TRAINER("Personal Trainer", "Personal Trainer", "", "WSGuestService.asmx/SavePersonalTrainerRequest", true, false, false, true, true, false, false, false),

	RAILWAY("Railway", "Railway", "WSTransportationService.asmx/getTransportationDetail", "WSTransportationService.asmx/SaveRailwayRequest", true, false, true, true, true, false, false, true),

	RENTAL_CAR("Rental Car", "Rent A Car", "WSTransportationService.asmx/getTransportationDetail", "WSTransportationService.asmx/SaveRentCarRequest", true, false, false, false, true, false, false, false),

	RESTAURANT_RESERVATIONS("Restaurant Reservations", "Restaurant Reservations", "", "WSDiningService.asmx/SaveRestaurantRequest", true, false, true, false, true, false, false, false),

	ROOM_CLEANING("Room Cleaning", "Cleaning", "WSHouseKeeping.asmx/getHKSectionInfo", "WSHouseKeeping.asmx/SaveCleaningRequest", true, false, false, false, true, false, false, false),

	TAXI("Taxi", "Taxi", "WSTransportationService.asmx/getTransportationDetail", "WSTransportationService.asmx/SaveTaxiRequest", true, false, false, false, true, false, false, true),

	TURN_DOWN("Turn Down", "Turn Down Service", "WSHouseKeeping.asmx/getHKSectionInfo", "WSHouseKeeping.asmx/SaveCleaningRequest", true, false, false, false, true, false, false, false),

	VALET_PARKING("Valet Parking", "Valet Parking", "WSValetParking.asmx/getValetParkingInfo", "WSValetParking.asmx/SaveParkingRequest", true, false, false, false, true, false, true, false),

	WAKE_UP_CALL("Wake Up Call", "Wake Up Call", "WSWakeupService.asmx/getWakeupInfo", "WSWakeupService.asmx/SaveWakeupRequest", true, true, false, false, true, false, false, false);

	public String label;
	public String name;
	public String infoUrl;
	public String saveUrl;
	public boolean needsGuestInput;
	public boolean requiresApproval;
	public boolean hasCharge;
	public boolean showsInMenu;
	/**
	 * Private and read only through isEnabled, so callers cannot see the per-type setting on its
	 * own.
	 */
	private boolean enabledBySetting;
	public boolean showsComment;
	public boolean isRecurring;
	public boolean showsFromTo;

	/**
	 * Parameter names differ from the fields they fill: isDefault sets showsInMenu, hasTimeSlot
	 * sets showsComment and hasLocation sets showsFromTo. For CONCIERGE, the eight booleans false,
	 * true, false, true, true, true, false, false make requiresApproval, showsInMenu,
	 * enabledBySetting and showsComment true and the rest false.
	 */
	RequestType(String label, String name, String infoUrl, String saveUrl,
		boolean needsGuestInput, boolean requiresApproval,
		boolean hasCharge, boolean isDefault, boolean enabledBySetting,
		boolean hasTimeSlot, boolean isRecurring, boolean hasLocation)
	{
		this.label = label;
		this.name = name;
		this.infoUrl = infoUrl;
		this.saveUrl = saveUrl;
		this.needsGuestInput = needsGuestInput;
		this.requiresApproval = requiresApproval;
		this.hasCharge = hasCharge;
		this.showsInMenu = isDefault;
		this.enabledBySetting = enabledBySetting;
		this.showsComment = hasTimeSlot;
		this.isRecurring = isRecurring;
		this.showsFromTo = hasLocation;
	}

	/**
	 * Compares against the name field, not the constant's Java name. It ignores case and returns
	 * the first match in declaration order. "rent a car" gives RENTAL_CAR, while "Rental Car" (its
	 * label) or null gives null.
	 */
	public static RequestType fromName(String name)
	{
		RequestType result = null;

		if (name != null)
		{
			for (RequestType value : RequestType.values())
			{
				if (name.equalsIgnoreCase(value.name))
				{
					result = value;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the global settings on each call, so a change to smsEnabled takes effect for every
	 * type at once.
	 */
	public final boolean isEnabled()
	{
		return this.enabledBySetting && GlobalSettings.getInstance().smsEnabled;
	}
}
