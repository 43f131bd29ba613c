/*
 * Describes one priced upgrade that a store item offers. Upgrades are parsed from a JSON array,
 * copied with new Money objects, and passed through a Parcel in a fixed field order. Parsing
 * leaves isDefault false.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.global.domain.Money;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemUpgrade implements Parcelable
{
	public String upgradeId;
	public String upgradeName;
	public Money price;
	public Money adjustedPrice;
	public boolean isDefault;
	
	public StoreItemUpgrade() {}
	
	/**
	 * Reads in writeToParcel's order, with isDefault coming from a one-element boolean array.
	 */
	public StoreItemUpgrade(Parcel in)
	{
		upgradeId = in.readString();
		upgradeName = in.readString();
		price = new Money(in.readString());
		adjustedPrice = new Money(in.readString());
		boolean[] bFC = new boolean[1];
        in.readBooleanArray(bFC);
		isDefault = bFC[0];
	}
	
	/**
	 * Parsing stops at the first element that parseUpgrade rejects, and the upgrades before it are
	 * kept. For example, if the second of three elements lacks "UpgradeId", the list holds one
	 * upgrade. A malformed array gives an empty list.
	 */
	public static List parseList(String optionsJson)
	{
		List<StoreItemUpgrade> upgrades = new ArrayList<StoreItemUpgrade>();
		
		try
		{			
			JSONArray array = new JSONArray(optionsJson);
			
			for(int i=0;i<array.length();i++)
			{
				String upgradeJson = array.getString(i);
				StoreItemUpgrade upgrade = parseUpgrade(upgradeJson);
				if (upgrade == null) break;
				upgrades.add(upgrade);
			}
		} 
		catch (JSONException e) { e.printStackTrace(); }	
		
		return upgrades;
	}
	
	/**
	 * Returns null on a JSONException, which tells parseList to stop.
	 */
	private static StoreItemUpgrade parseUpgrade(String upgradeJson)
	{
		StoreItemUpgrade upgrade = new StoreItemUpgrade();
		
		try
		{
			JSONObject optionJo = new JSONObject(upgradeJson);
        	
        	upgrade.upgradeId = optionJo.getString("UpgradeId");
        	upgrade.upgradeName = optionJo.getString("UpgradeName");
        	upgrade.price = new Money(optionJo.getString("Price"));
	        // The upgrade's tax. Reads StoreIceActivity.storeInfo, so store info must be loaded before
	        // parsing. For example, a price of 10.00 with a tax rate of 0.08 gives 0.80.
	        upgrade.adjustedPrice = new Money(upgrade.price.multiply(StoreIceActivity.storeInfo.taxRate));
		}
		catch (JSONException e) { e.printStackTrace(); return null; }
		
		return upgrade;
	}
	
	/**
	 * Both prices get new Money objects, so the copy's amounts can change without touching the
	 * source; both must be non-null.
	 */
	public final StoreItemUpgrade copy()
	{
		StoreItemUpgrade copy = new StoreItemUpgrade();
		
		copy.upgradeId = upgradeId;
		copy.upgradeName = upgradeName;
		copy.price = new Money(price.amount);
		copy.adjustedPrice = new Money(adjustedPrice.amount);
		copy.isDefault = isDefault;
		
		return copy;
	}
	
	@Override
	public Object clone() { return copy(); }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(upgradeId);
		dest.writeString(upgradeName);
		// Money values go out as decimal strings, which the Parcel constructor turns back into
		// Money.
		dest.writeString(price.amount.toString());
		dest.writeString(adjustedPrice.amount.toString());
		dest.writeBooleanArray(new boolean[] { isDefault });		
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
		public Object createFromParcel(Parcel in) { return new StoreItemUpgrade(in); }
        @Override
		public StoreItemUpgrade[] newArray(int size) { return new StoreItemUpgrade[size]; }
    }; 
}
