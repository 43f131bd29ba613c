/*
 * Holds one orderable store entry, such as a custom, request, dining, laundry/valet or spa item,
 * built from server JSON by parseList and parseItem. The store type decides which category key and
 * extra fields are read. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so items can move between Android components. getTotalPrice combines the base or
 * default-upgrade price, the option set prices and the quantity. copy builds new Money, option
 * set, menu time and upgrade objects so a copy can be edited apart from its source.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.Money;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItem implements Parcelable
{
	public String itemId;
	public String itemName;
	public String category;
	public String description;
	public String originalImage;
	public String xLargeImage;
	public String largeImage;
	public String mediumImage;
	public String smallImage;
	public String startTime;
	public String endTime;
	/**
	 * Set by parseItem only when "Price" is non-empty; writeToParcel, copy and getTotalPrice read
	 * price.amount, so it must be set before those are called.
	 */
	public Money price;
	/**
	 * Starts at zero so writeToParcel and copy can read tax.amount when the JSON gave no tax.
	 */
	public Money tax = new Money(0);
	public Money minimum = new Money(0);
	public String calories;
	public String fat;
	public String carbs;
	public int leadTime;
	public int serviceLength;
	public boolean taxable;
	public boolean allDay;
	public boolean nutritional;
	/**
	 * Defaults to true; only the SPA branch of parseItem overwrites it.
	 */
	public boolean isItem = true;
	public boolean available;
	/**
	 * getTotalPrice multiplies the summed price by this, so the default of 1 keeps a fresh item at
	 * its single price.
	 */
	public int quantity = 1;
	public String note;
	/**
	 * Holds OptionSet objects whose prices getTotalPrice adds; parseItem never fills it.
	 */
	public List optionSets = new ArrayList<OptionSet>();
	public List menuTimes = new ArrayList<StoreMenuTime>();
	public String subtitle = "";
	public String tagline = "";
	public String chargeCode;
	public String reservationNote = "";
	public String terms = "";
	public String disclaimer;
	public String code = "";
	public String extra;
	public String hint = "";
	/**
	 * Holds StoreItemUpgrade objects; it stays null unless the CUSTOM, REQUEST_ITEM, LAUNDRY_VALET
	 * or SPA branch parses it or a parcel supplies it. getTotalPrice skips it when null.
	 */
	public List upgrades;	
	/**
	 * The gender label last chosen in the item detail dialog.
	 */
	public String gender;
	
	public StoreItem() {}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; a field added to or moved in one
	 * method must be changed in the other as well. Money values come back from their decimal
	 * strings.
	 */
	public StoreItem(Parcel in)
	{
		itemId = in.readString();
		itemName = in.readString();
		category = in.readString();
		description = in.readString();
		originalImage = in.readString();
		xLargeImage = in.readString();
		largeImage = in.readString();
		mediumImage = in.readString();
		smallImage = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		price = new Money(in.readString());
		tax = new Money(in.readString());
		minimum = new Money(in.readString());
		calories = in.readString();
		fat = in.readString();
		carbs = in.readString();
		chargeCode = in.readString();
		hint = in.readString();
		code = in.readString();
		extra = in.readString();
		leadTime = in.readInt();
		serviceLength = in.readInt();
		// readTypedList fills an existing list, so upgrades is created here; optionSets and
		// menuTimes already have lists from their field initializers.
		upgrades = new ArrayList<StoreItemUpgrade>();
		in.readTypedList(upgrades, StoreItemUpgrade.CREATOR);
        // The length must stay 5, matching the array writeToParcel writes, and the index order
        // taxable, allDay, nutritional, isItem, available must match too.
        boolean[] bFC = new boolean[5];
        in.readBooleanArray(bFC);
		taxable = bFC[0];
		allDay = bFC[1];
		nutritional = bFC[2];
		isItem = bFC[3];
		available = bFC[4];		
		quantity = in.readInt();
		note = in.readString();
		subtitle = in.readString();
		reservationNote = in.readString();
		terms = in.readString();
		disclaimer = in.readString();
		in.readTypedList(optionSets, OptionSet.CREATOR);
		in.readTypedList(menuTimes, StoreMenuTime.CREATOR);
	}
	
	/**
	 * Each array element is handed to parseItem as a JSON string. If the outer array cannot be
	 * parsed, the error is printed and the items gathered so far are returned, which is an empty
	 * list when the input is malformed from the start.
	 */
	public static List parseList(String itemsJson, StoreType storeType)
	{
		List items = new ArrayList<StoreItem>();
		
		try
		{
			JSONArray array = new JSONArray(itemsJson);
			
			for(int i=0;i<array.length();i++)
			{
				String itemJson = array.getString(i);
				items.add(parseItem(itemJson, storeType));
			}
		} 
		catch (JSONException e) { e.printStackTrace(); }	
		
		return items;
	}
	
	/**
	 * Reads the common fields first, then the store-type-specific ones, then the images. A
	 * JSONException, for example from a missing key, stops filling and returns the partly built
	 * item, so later fields such as the image URLs stay null.
	 */
	private static StoreItem parseItem(String itemJson, StoreType storeType)
	{
		StoreItem item = new StoreItem();
		
		try
		{
			JSONObject itemJo = new JSONObject(itemJson);
        	
        	item.itemId = itemJo.getString("ItemId");
        	item.itemName = itemJo.getString("ItemName");
        	item.description = itemJo.getString("ItemDescription");
        	
        	String price = itemJo.getString("Price");
        	String leadTime = itemJo.getString("LeadTime");
        	
			if (price != null && !price.isEmpty())
				item.price = new Money(price);
			
			if (leadTime != null && !leadTime.isEmpty())
				item.leadTime = Integer.parseInt(leadTime);
        	
			switch (storeType)
			{
				case CUSTOM:
					item.category = itemJo.getString("StoreCategory");
					item.taxable = (itemJo.getInt("IfTaxable") == 1);
					item.allDay = (itemJo.getInt("IfAllDay") == 1);
					item.upgrades = StoreItemUpgrade.parseList(itemJo.getString("Upgrades"));
					
					// All-day items get the fixed window 12:00 AM to 11:59 PM; other items build
					// their window from the Start/End Hour, Minute and AMPM keys.
					if (!item.allDay)
					{
						item.startTime = StoreItem.formatStartTime(itemJo);
						item.endTime = StoreItem.formatEndTime(itemJo);
					}
					else
					{
						item.startTime = "12:00 AM";
						item.endTime = "11:59 PM";				
					}
					
					String customTax = itemJo.getString("CustomTax");
					
					// CustomTax is treated as a percent: moving the point two places left gives a
					// rate, and multiplying by price turns it into an amount. For example, "8"
					// with price 10.00 gives 0.08, then 0.80 as tax. No tax is set without a
					// price.
					if (customTax != null && !customTax.isEmpty() && item.price != null)
					{
						item.tax = new Money(customTax);
						item.tax.amount = item.tax.amount.movePointRight(-2);
						item.tax.amount = item.tax.multiply(item.price);
					}
					
				break;
				
				case REQUEST_ITEM:
					item.category = itemJo.getString("RequestCategory");
					item.taxable = (itemJo.getInt("IfTaxable") == 1);
					item.allDay = (itemJo.getInt("IfAllDay") == 1);
					item.upgrades = StoreItemUpgrade.parseList(itemJo.getString("Upgrades"));
					
					if (!item.allDay)
					{
						item.startTime = StoreItem.formatStartTime(itemJo);
						item.endTime = StoreItem.formatEndTime(itemJo);
					}
					else
					{
						item.startTime = "12:00 AM";
						item.endTime = "11:59 PM";				
					}
					
					String requestTax = itemJo.getString("CustomTax");
					
					if (requestTax != null && !requestTax.isEmpty() && item.price != null)
					{
						item.tax = new Money(requestTax);
						item.tax.amount = item.tax.amount.movePointRight(-2);
						item.tax.amount = item.tax.multiply(item.price);
					}
					
					// The nutritional flag is read inside its own try, so a missing "IfNurtrional"
					// key does not stop the Calories, Fat and Carbs reads that follow. Only the
					// string "1", in any case, sets it.
					try
					{
						String nutritional = itemJo.getString("IfNurtrional");
						
						if (nutritional != null && nutritional.equalsIgnoreCase("1"))
							item.nutritional = true;
					}
					catch (Exception e){ e.printStackTrace(); }				
	        	
		        	item.calories = itemJo.getString("Calories");
		        	item.fat = itemJo.getString("Fat");
		        	item.carbs = itemJo.getString("Carbs");
		        	
				break;
				
				case DINING:
					item.category = itemJo.getString("DiningCategory");
					
					// Dining "Taxes" and "Minimum" are taken as amounts, with no percent
					// conversion. This branch does not read taxable, allDay, times or upgrades, so
					// upgrades stays null and the times stay unset.
					String tax = itemJo.getString("Taxes");
					String min = itemJo.getString("Minimum");
					
					if (tax != null && !tax.isEmpty())
						item.tax = new Money(tax);
					
					if (min != null && !min.isEmpty())
						item.minimum = new Money(min);
	        	
		        	try
					{
		        		// Here the flag is read as an int, unlike the string read in the
		        		// REQUEST_ITEM branch.
		        		item.nutritional = (itemJo.getInt("IfNurtrional") == 1) ? true : false;
					}
					catch (Exception e){ e.printStackTrace(); }
		        	
		        	item.calories = itemJo.getString("Calories");
		        	item.fat = itemJo.getString("Fat");
		        	item.carbs = itemJo.getString("Carbs");
				
				break;
				
				case LAUNDRY_VALET:
					item.category = itemJo.getString("LaundreValetCategory");
					item.taxable = (itemJo.getInt("IfTaxable") == 1);
					item.allDay = (itemJo.getInt("IfAllDay") == 1);
					item.upgrades = StoreItemUpgrade.parseList(itemJo.getString("Upgrades"));
					
					if (!item.allDay)
					{
						item.startTime = StoreItem.formatStartTime(itemJo);
						item.endTime = StoreItem.formatEndTime(itemJo);
					}
					else
					{
						item.startTime = "12:00 AM";
						item.endTime = "11:59 PM";				
					}
					
					String laundryTax = itemJo.getString("CustomTax");
					
					if (laundryTax != null && !laundryTax.isEmpty() && item.price != null)
					{
						item.tax = new Money(laundryTax);
						item.tax.amount = item.tax.amount.movePointRight(-2);
						item.tax.amount = item.tax.multiply(item.price);
					}
					
				break;
				
				case SPA:
	    			item.category = itemJo.getString("SpaCategory");
	    			item.taxable = (itemJo.getInt("IfTaxable") == 1);
	    			item.allDay = (itemJo.getInt("IfAllDay") == 1);
	    			item.serviceLength = itemJo.getInt("ServiceLength");
	    			item.chargeCode = itemJo.getString("ChargeCode");
	    			// isItem is true only when "ifItem" is exactly "Y".
	    			item.isItem = itemJo.getString("ifItem").equals("Y");
	    			item.upgrades = StoreItemUpgrade.parseList(itemJo.getString("Upgrades"));
					
					if (!item.allDay)
					{
						item.startTime = StoreItem.formatStartTime(itemJo);
						item.endTime = StoreItem.formatEndTime(itemJo);
					}
					else
					{
						item.startTime = "12:00 AM";
						item.endTime = "11:59 PM";				
					}
					
					String spaTax = itemJo.getString("CustomTax");
					
					if (spaTax != null && !spaTax.isEmpty() && item.price != null)
					{
						item.tax = new Money(spaTax);
						item.tax.amount = item.tax.amount.movePointRight(-2);
						item.tax.amount = item.tax.multiply(item.price);
					}
				break;
				
				// Other store types get only the common fields and the images.
				default: break;
			}						
    		
    		// Reached only when the switch finished without a JSONException.
    		item.originalImage = itemJo.getJSONObject("Images").getString("original");
    		item.xLargeImage = itemJo.getJSONObject("Images").getString("x_large");
    		item.largeImage = itemJo.getJSONObject("Images").getString("large");
    		item.mediumImage = itemJo.getJSONObject("Images").getString("medium");
    		item.smallImage = itemJo.getJSONObject("Images").getString("small");			
		} 
		catch (JSONException e) { e.printStackTrace(); }
		
		return item;
	}
	
	/**
	 * An hour of "00" is shown as 12, so "00", "30", "AM" gives "12:30 AM"; any other hour is kept
	 * as sent, so "09", "15", "PM" gives "09:15 PM".
	 */
	private static String formatStartTime(JSONObject itemJo) throws JSONException
	{
		if (itemJo.getString("StartHour").equals("00"))
			return "12:" + itemJo.getString("StartMinute") + " " + itemJo.getString("StartAMPM");
		else
			return itemJo.getString("StartHour") + ":" + itemJo.getString("StartMinute") + " " + itemJo.getString("StartAMPM");		
	}
	
	/**
	 * Follows the same rule with the End keys.
	 */
	private static String formatEndTime(JSONObject itemJo) throws JSONException
	{
		if (itemJo.getString("EndHour").equals("00"))
			return "12:" + itemJo.getString("EndMinute") + " " + itemJo.getString("EndAMPM");
		else
			return itemJo.getString("EndHour") + ":" + itemJo.getString("EndMinute") + " " + itemJo.getString("EndAMPM");			
	}
	
	/**
	 * The total starts from price and, if an upgrade is marked default, the first such upgrade's
	 * price replaces it. Each option set's price is then added, and the sum is multiplied by
	 * quantity. For example, price 5.00, default upgrade 7.00, one option set 1.50 and quantity 2
	 * give (7.00 + 1.50) × 2 = 17.00.
	 */
	public final Money getTotalPrice()
	{
		Money total = new Money();
		total.amount = total.add(this.price.amount);
		
		// The first default upgrade's price replaces the base price
		if (upgrades != null)
		{
			for(Object o : upgrades)
			{
				StoreItemUpgrade upgrade = (StoreItemUpgrade)o;
				
				if (upgrade.isDefault)
				{
					total = new Money();
					total.amount = total.add(upgrade.price);
					break;
				}
			}
		}
		
		if(optionSets != null)
		{
			for(Object o : optionSets)
			{
				OptionSet os = (OptionSet)o;
				total.amount = total.add(os.getPrice().amount);
			}
		}
		
		return new Money(total.multiply(new Money(this.quantity)));
	}
	
	/**
	 * Returns the id of the first upgrade marked default, or "" when none is marked; upgrades must
	 * be non-null.
	 */
	public final String getDefaultUpgradeId()
	{
		for(Object o : upgrades)
		{
			StoreItemUpgrade upgrade = (StoreItemUpgrade)o;
			
			if (upgrade.isDefault)
				return upgrade.upgradeId;
		}
		
		return "";
	}
	
	/**
	 * String fields are shared with the source, while Money fields get new Money objects. Option
	 * sets and upgrades are copied through their own copy methods, and menu times are rebuilt
	 * field by field.
	 */
	public final StoreItem copy()
	{
		StoreItem copy = new StoreItem();
		
		copy.itemId = itemId;
		copy.itemName = itemName;
		copy.category = category;
		copy.description = description;		
		copy.originalImage = originalImage;
		copy.xLargeImage = xLargeImage;
		copy.largeImage = largeImage;
		copy.mediumImage = mediumImage;
		copy.smallImage = smallImage;
		copy.startTime = startTime;
		copy.endTime = endTime;
		copy.price = new Money(price.amount);
		copy.tax = new Money(tax.amount);
		copy.minimum = new Money(minimum.amount);
		copy.calories = calories;
		copy.fat = fat;
		copy.carbs = carbs;
		copy.leadTime = leadTime;
		copy.serviceLength = serviceLength;
		copy.chargeCode = chargeCode;
		copy.hint = hint;
		copy.code = code;
		copy.extra = extra;
		copy.taxable = taxable;
		copy.allDay = allDay;
		copy.nutritional = nutritional;
		copy.isItem = isItem;
		copy.quantity = quantity;
		copy.note = note;
		copy.subtitle = subtitle;
		copy.reservationNote = reservationNote;
		copy.terms = terms;
		copy.disclaimer = disclaimer;
		copy.available = available;
		
		if (optionSets != null)
		{
			copy.optionSets = new ArrayList<OptionSet>();
			
			for(Object o : this.optionSets)
			{
				OptionSet os = (OptionSet)o;
				copy.optionSets.add(os.copy());
			}			
		}
		
		if (menuTimes != null)
		{
			copy.menuTimes = new ArrayList<StoreMenuTime>();
			
			for(Object o : this.menuTimes)
			{
				StoreMenuTime menuTime = (StoreMenuTime)o;
				StoreMenuTime smt = new StoreMenuTime();
				smt.period = menuTime.period;
				smt.startTime = menuTime.startTime;
				smt.endTime = menuTime.endTime;
				copy.menuTimes.add(smt);
			}			
		}
		
		if (upgrades != null)
		{
			copy.upgrades = new ArrayList<StoreItemUpgrade>();
			
			for(Object o : this.upgrades)
			{
				StoreItemUpgrade upgrade = (StoreItemUpgrade)o;
				copy.upgrades.add(upgrade.copy());
			}			
		}
		
		return copy;
	}
	
	/**
	 * Returns copy()'s result instead of calling Object.clone.
	 */
	@Override
	public Object clone() { return copy(); }

	@Override
	public int describeContents() { return 0; }
	
	/**
	 * Two items are equal when their itemIds match, whatever their quantity, options or upgrades
	 * differ in; this item's itemId must be non-null.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		if (!(o instanceof StoreItem))
			return false;
		
		StoreItem sio = (StoreItem)o;
				
		return (itemId.equals(sio.itemId));
	}

	/**
	 * Money fields are written as decimal strings and the five booleans go in one array; the
	 * Parcel constructor depends on this exact order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(itemId);
		dest.writeString(itemName);
		dest.writeString(category);
		dest.writeString(description);
		dest.writeString(originalImage);
		dest.writeString(xLargeImage);
		dest.writeString(largeImage);
		dest.writeString(mediumImage);
		dest.writeString(smallImage);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(price.amount.toString());
		dest.writeString(tax.amount.toString());
		dest.writeString(minimum.amount.toString());
		dest.writeString(calories);
		dest.writeString(fat);
		dest.writeString(carbs);
		dest.writeString(chargeCode);
		dest.writeString(hint);
		dest.writeString(code);
		dest.writeString(extra);
		dest.writeInt(leadTime);
		dest.writeInt(serviceLength);
		dest.writeTypedList(upgrades);
		dest.writeBooleanArray(new boolean[] { taxable, allDay, nutritional, isItem, available });
		dest.writeInt(quantity);
		dest.writeString(note);
		dest.writeString(subtitle);
		dest.writeString(reservationNote);
		dest.writeString(terms);
		dest.writeString(disclaimer);
		dest.writeTypedList(optionSets);
		dest.writeTypedList(menuTimes);
	}
	
	/**
	 * Rebuilds items through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
		public Object createFromParcel(Parcel in) { return new StoreItem(in); }
        @Override
		public StoreItem[] newArray(int size) { return new StoreItem[size]; }
    }; 
}
