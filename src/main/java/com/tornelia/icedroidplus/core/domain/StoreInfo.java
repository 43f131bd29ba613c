/*
 * Reads a store's ordering settings from JSON: names, notify group, lead time, tax rate, service
 * fee and gratuity with their signs and taxable flags, guest phone options, and optional policy
 * and display settings. Required keys are read first. A JSONException ends parsing, and the partly
 * filled object is returned with later fields left null, false or zero.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.Money;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfo {

    public String storeName;
    public String storeTitle;
    public String notifyGroup;
    public int leadTime;
    public Money taxRate;
    public String serviceFeeSign;
    public Money serviceFeeValue;
    public boolean serviceFeeTaxable;
    public String gratuitySign;
    public Money gratuityValue;
    public boolean gratuityTaxable;
    public boolean integrate;

    public boolean guestPhoneActive;
    public boolean guestPhoneRequired;

    public String policyTitle;
    public String policyDesc;
    public boolean hideZeroValues;

    public static StoreInfo fromJson(String json) {
        StoreInfo object = new StoreInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);

            object.storeName = jsonObject.getString("StoreName");
            object.storeTitle = jsonObject.getString("StoreTitle");
            object.notifyGroup = jsonObject.getString("NotifyGroup");
            object.leadTime = jsonObject.getInt("LeadTime");
            object.taxRate = new Money(jsonObject.getString("TaxRate"));
            // TaxRate arrives as a percentage and is turned into a fraction by moving the decimal
            // point two places left, so an amount of 8.25 becomes 0.0825.
            object.taxRate.amount = object.taxRate.amount.movePointRight(-2);
            object.serviceFeeSign = jsonObject.getString("ServiceFeeSign");
            object.serviceFeeValue = new Money(jsonObject.getString("ServiceFeeValue"));
            // Only a "%" sign converts the fee to a fraction, so 15 becomes 0.15. Any other sign
            // keeps the amount as given.
            object.serviceFeeValue.amount = object.serviceFeeSign.equals("%") ? object.serviceFeeValue.amount.movePointRight(-2) : object.serviceFeeValue.amount;
            // Only the integer 1 marks the fee taxable; 0 or any other number gives false.
            object.serviceFeeTaxable = (jsonObject.getInt("ServiceFeeTaxable") == 1);
            // The gratuity keys use the "Gratuite" spelling. The gratuity value follows the same
            // "%" rule as the service fee.
            object.gratuitySign = jsonObject.getString("GratuiteSign");
            object.gratuityValue = new Money(jsonObject.getString("GratuiteValue"));
            object.gratuityValue.amount = object.gratuitySign.equals("%") ? object.gratuityValue.amount.movePointRight(-2) : object.gratuityValue.amount;
            object.gratuityTaxable = (jsonObject.getInt("GratuiteTaxable") == 1);
            object.guestPhoneActive = jsonObject.optBoolean("IsGuestPhoneActive",false);
            object.guestPhoneRequired = jsonObject.optBoolean("IsGuestPhoneRequired",false);
            // The keys from here on are optional; when a key is absent, its field keeps false or
            // null.
            if (jsonObject.has("Integrate")) {
                object.integrate = jsonObject.getInt("Integrate") == 1;
            }
            if (jsonObject.has("PolicyTitle")) {
                object.policyTitle = jsonObject.getString("PolicyTitle");
            }
            if (jsonObject.has("PolicyDesc")) {
                object.policyDesc = jsonObject.getString("PolicyDesc");
            }
            if (jsonObject.has("HideZeroValues")) {
                object.hideZeroValues = jsonObject.getBoolean("HideZeroValues");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
