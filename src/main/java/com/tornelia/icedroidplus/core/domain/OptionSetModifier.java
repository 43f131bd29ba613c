/*
 * Builds menu modifier objects from JSON and passes them between Android components through a
 * Parcel. parseList walks a JSON array and hands each element, as a string, to parseModifier,
 * which reads different keys depending on the StoreType. For the non-dining types it also reads
 * the static StoreIceActivity.storeInfo to compute tax. copy makes a new modifier with its own
 * option-set list, while writeToParcel and the Parcel constructor must keep one field order, which
 * CREATOR ties to the platform.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionSetModifier implements Parcelable {

    public String itemId;
    public String itemName;
    /**
     * The default of 1 stays for the non-dining store types, which never set weight, and for a
     * dining entry whose Weight is blank or is never reached.
     */
    public int weight = 1;
    public Money price;
    public Money tax;
    public List<OptionSet> optionSets;
    /**
     * Parsing never sets this flag; only copy and the Parcel carry its value.
     */
    public boolean selected = false;

    public OptionSetModifier() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and rebuilds each Money from
     * its string form.
     */
    public OptionSetModifier(Parcel input) {
        itemId = input.readString();
        itemName = input.readString();
        weight = input.readInt();
        price = new Money(input.readString());
        tax = new Money(input.readString());

        boolean[] values = new boolean[1];
        // The array length must match the single flag written, or the Parcel read fails.
        input.readBooleanArray(values);
        selected = values[0];

        optionSets = input.createTypedArrayList(OptionSet.CREATOR);
    }

    /**
     * Each array element is read as a string and parsed separately. Input that is not a JSON array
     * gives an empty list, and a failure partway returns the modifiers added before it.
     */
    public static List<OptionSetModifier> parseList(String json, StoreType storeType) {
        List<OptionSetModifier> optionSetModifierList = new ArrayList<OptionSetModifier>();

        try {
            JSONArray jsonObject = new JSONArray(json);

            for (int i = 0; i < jsonObject.length(); i++) {
                optionSetModifierList.add(parseModifier(jsonObject.getString(i), storeType));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return optionSetModifierList;
    }

    /**
     * Never returns null: on any exception the modifier keeps the fields set before the failure
     * and defaults for the rest. A StoreType not named in the switch yields a modifier with only
     * defaults.
     */
    private static OptionSetModifier parseModifier(String json, StoreType storeType) {
        OptionSetModifier mod = new OptionSetModifier();

        try {
            JSONObject jsonObject = new JSONObject(json);

            switch (storeType) {
                case DINING:
                    mod.itemId = jsonObject.getString("ItemId");
                    mod.itemName = jsonObject.getString("ItemName");
                    mod.price = new Money(jsonObject.getString("Price"));
                    mod.tax = new Money(jsonObject.getString("Tax"));
                    // Nested modifier groups are parsed with the same store type.
                    mod.optionSets = OptionSet.parseList(jsonObject.getString("ArrayOfModifierGroupInfo"), storeType);

                    // Weight is read last, so "3" gives 3 and a value Utility.isBlank reports
                    // blank keeps 1. A non-numeric value throws NumberFormatException, which the
                    // outer catch absorbs after every other field is set.
                    if (!Utility.isBlank(jsonObject.getString("Weight"))) {
                        mod.weight = Integer.parseInt(jsonObject.getString("Weight"));
                    }

                    break;
                case LAUNDRY_VALET:
                case SPA:
                case CUSTOM:

                    // The option name serves as both id and display name for these store types.
                    mod.itemId = jsonObject.getString("OptionName");
                    mod.itemName = jsonObject.getString("OptionName");
                    mod.price = new Money(jsonObject.getString("Price"));
                    // Tax is derived from the price using the store's tax rate
                    mod.tax = new Money();
                    // Needs StoreIceActivity.storeInfo to be loaded first. Otherwise the exception
                    // is caught, and the modifier keeps its price with a tax from new Money()
                    // whose amount was never assigned.
                    mod.tax.amount = mod.price.multiply(StoreIceActivity.storeInfo.taxRate);
                    // An empty list, not null, so copy and writeToParcel get a list to iterate.
                    mod.optionSets = new ArrayList<OptionSet>();

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mod;
    }

    /**
     * Price and tax Money objects are shared with the original. The option-set list is new, and
     * each OptionSet in it is replaced by the result of its own copy().
     */
    public final OptionSetModifier copy() {
        OptionSetModifier mod = new OptionSetModifier();

        mod.itemId = itemId;
        mod.itemName = itemName;
        mod.weight = weight;
        mod.price = price;
        mod.tax = tax;
        mod.selected = selected;
        mod.optionSets = new ArrayList<OptionSet>();

        for (Object o : optionSets) {
            mod.optionSets.add(((OptionSet) o).copy());
        }

        return mod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(itemId);
        parcel.writeString(itemName);
        parcel.writeInt(weight);
        // Money travels as the string form of its amount.
        parcel.writeString(price.amount.toString());
        parcel.writeString(tax.amount.toString());

        boolean[] values = {selected};
        parcel.writeBooleanArray(values);

        parcel.writeTypedList(optionSets);

    }

    /**
     * Lets the platform rebuild single instances and arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public OptionSetModifier createFromParcel(Parcel in) {
            return new OptionSetModifier(in);
        }

        public OptionSetModifier[] newArray(int size) {
            return new OptionSetModifier[size];
        }
    };
}
