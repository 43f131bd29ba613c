/*
 * Models a group of choices for an order item, with a minimum, maximum and a number of free picks.
 * Each modifier may hold nested OptionSets, forming a tree. parseList builds sets from JSON,
 * reading different keys for each StoreType. getPrice and getCost walk the selected modifiers
 * recursively, waive the cheapest free picks and sum the price or tax of the rest. copy makes a
 * deep copy and copyFrom overwrites an existing tree of the same shape, while clearSelections
 * unselects the whole tree.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.Money;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionSet implements Parcelable {
    public String groupId;
    public String title;
    public int min;
    public int max;
    public int free;
    public List<OptionSetModifier> modifiers;

    public OptionSet() {}

    /**
     * Each element is read as a string and handed to parse, which catches its own errors, so a bad
     * element yields a partly filled OptionSet rather than ending the loop. Text that is not a
     * JSON array gives an empty list.
     */
    public static List parseList(String json, StoreType type) {
        List list = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(parse(array.getString(i), type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * DINING reads group id, title and its own min, max and free counts. LAUNDRY_VALET, SPA and
     * CUSTOM use the option set name as both id and title, fix min and max at 1 and give no free
     * picks. A type not listed leaves every field unset, with modifiers null.
     */
    private static OptionSet parse(String json, StoreType type) {
        OptionSet result = new OptionSet();
        try {
            JSONObject obj = new JSONObject(json);
            switch(type) {
                case DINING:
                    result.groupId = obj.getString("ModGrpId");
                    result.title = obj.getString("Title");
                    result.min = obj.getInt("Min");
                    result.max = obj.getInt("Max");
                    result.free = obj.getInt("Free");
                    result.modifiers = OptionSetModifier.parseList(obj.getString("Modifiers"), type);
                    break;
                case LAUNDRY_VALET:
                case SPA:
                case CUSTOM:
                    result.groupId = obj.getString("OptionSetName");
                    result.title = result.groupId;
                    result.min = 1;
                    result.max = 1;
                    result.free = 0;
                    result.modifiers = OptionSetModifier.parseList(obj.getString("OptionSetOptions"), type);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * groupId must be non-null, and the hash is made non-negative with Math.abs.
     */
    public final int hashKey() {
        return Math.abs(groupId.hashCode());
    }

    /**
     * Copies by index, so this set must have at least as many modifiers as the source, each with
     * at least as many nested sets, as in a tree made by copy(). Existing modifier and nested-set
     * objects are kept and overwritten in place rather than replaced.
     */
    public final void copyFrom(OptionSet optionSet) {
        groupId = optionSet.groupId;
        title = optionSet.title;
        min = optionSet.min;
        max = optionSet.max;
        free = optionSet.free;
        for (int i = 0; i < optionSet.modifiers.size(); i++) {
            OptionSetModifier modifierTo = (OptionSetModifier)modifiers.get(i);
            OptionSetModifier modifierFrom = (OptionSetModifier)optionSet.modifiers.get(i);
            modifierTo.itemId = modifierFrom.itemId;
            modifierTo.itemName = modifierFrom.itemName;
            modifierTo.weight = modifierFrom.weight;
            modifierTo.price = modifierFrom.price;
            modifierTo.tax = modifierFrom.tax;
            modifierTo.selected = modifierFrom.selected;
            for (int j = 0; j < modifierFrom.optionSets.size(); j++) {
                ((OptionSet)modifierTo.optionSets.get(j)).copyFrom((OptionSet)modifierFrom.optionSets.get(j));
            }
        }
    }

    /**
     * Nested set prices are added for every selected modifier, including waived ones. A modifier's
     * own price counts only when more modifiers are selected than free, and then all but the free
     * cheapest are charged. With free = 1 and selected modifiers at 2.00 and 5.00 with no nested
     * sets, 2.00 is waived and the total is 5.00. With two free picks, the total is 0.
     */
    public final Money getPrice() {
        Money totalPrice = new Money();
        List usedModifiers = new ArrayList();
        Iterator iterator = modifiers.iterator();
        OptionSetModifier modifier;
        while (iterator.hasNext()) {
            modifier = (OptionSetModifier) iterator.next();
            if (modifier.selected) {
                usedModifiers.add(modifier);
                Iterator iterator1 = modifier.optionSets.iterator();
                while (iterator1.hasNext()) {
                    OptionSet optionSet = (OptionSet) iterator1.next();
                    totalPrice.amount = totalPrice.add(optionSet.getPrice());
                }
            }
        }
        if (usedModifiers.size() > free) {
            Collections.sort(usedModifiers, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    OptionSetModifier modifier1 = (OptionSetModifier) a;
                    OptionSetModifier modifier2 = (OptionSetModifier) b;
                    return modifier1.price.amount.compareTo(modifier2.price.amount);
                }
            });
            // After the ascending sort, removing from index 0 discards the cheapest modifiers, one
            // per free pick.
            for (int i = 0; i < free; i++) {
                usedModifiers.remove(0);
            }
            Iterator iterator2 = usedModifiers.iterator();
            while (iterator2.hasNext()) {
                modifier = (OptionSetModifier) iterator2.next();
                totalPrice.amount = totalPrice.add(modifier.price);
            }
        }
        return totalPrice;
    }

    /**
     * Follows getPrice's selection and waiving but sums tax. The waived modifiers are the cheapest
     * by price, not by tax, so the taxed set matches the modifiers charged in getPrice.
     */
    public final Money getCost() {
        Money totalTax = new Money();
        List usedModifiers = new ArrayList();
        Iterator modifierIterator = modifiers.iterator();
        while(modifierIterator.hasNext()) {
            OptionSetModifier modifier = (OptionSetModifier)modifierIterator.next();
            if(modifier.selected) {
                usedModifiers.add(modifier);
                OptionSet subOptionSet;
                // The loop header adds each nested set's cost in its update clause, after the body
                // has fetched that set.
                for(Iterator subOptionSetIterator = modifier.optionSets.iterator(); subOptionSetIterator.hasNext(); totalTax.amount = totalTax.add(subOptionSet.getCost()))
                    subOptionSet = (OptionSet)subOptionSetIterator.next();
            }
        }
        if(usedModifiers.size() > free) {
            Collections.sort(usedModifiers, new Comparator() {

                public int compare(Object obj, Object obj1) {
                    OptionSetModifier optionsetmodifier = (OptionSetModifier)obj;
                    OptionSetModifier optionsetmodifier1 = (OptionSetModifier)obj1;
                    return optionsetmodifier.price.amount.compareTo(optionsetmodifier1.price.amount);
                }
            });
            for(int i = 0; i < free; i++)
                usedModifiers.remove(0);

            OptionSetModifier modifier;
            // The update clause adds each remaining modifier's tax after the body assigns it.
            for(Iterator iterator2 = usedModifiers.iterator(); iterator2.hasNext(); totalTax.amount = totalTax.add(modifier.tax))
                modifier = (OptionSetModifier)iterator2.next();

        }
        return totalTax;
    }

    /**
     * Builds a new modifier list and fills it with OptionSetModifier.copy of each entry, so the
     * result's shape matches what copyFrom expects. modifiers must be non-null.
     */
    public final OptionSet copy() {
        OptionSet new_optionset = new OptionSet();
        new_optionset.groupId = groupId;
        new_optionset.title = title;
        new_optionset.min = min;
        new_optionset.max = max;
        new_optionset.free = free;
        new_optionset.modifiers = new ArrayList();
        OptionSetModifier mod;
        for(Iterator modifiersIterator = modifiers.iterator(); modifiersIterator.hasNext(); new_optionset.modifiers.add(mod.copy()))
            mod = (OptionSetModifier)modifiersIterator.next();

        return new_optionset;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Unselects every modifier and recurses into each one's nested sets. The do/while(true) loop
     * with a break simply walks the modifier list once.
     */
    public final void clearSelections() {
        Iterator modifierIterator = modifiers.iterator();
        do {
            if(!modifierIterator.hasNext())
                break;
            OptionSetModifier modifier = (OptionSetModifier)modifierIterator.next();
            modifier.selected = false;
            Iterator optionSetIterator = modifier.optionSets.iterator();
            while(optionSetIterator.hasNext()) {
                OptionSet opt = (OptionSet)optionSetIterator.next();
                opt.clearSelections();
            }
        } while(true);
    }

    /**
     * The write order must match the Parcel constructor. The constructor reads modifiers back with
     * createTypedArrayList, which returns null for a list written as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(title);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(free);
        dest.writeTypedList(modifiers);
    }

    public OptionSet(Parcel in) {
        groupId = in.readString();
        title = in.readString();
        min = in.readInt();
        max = in.readInt();
        free = in.readInt();
        modifiers = in.createTypedArrayList(OptionSetModifier.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public OptionSet createFromParcel(Parcel in) {
            return new OptionSet(in);
        }
        public OptionSet[] newArray(int size) {
            return new OptionSet[size];
        }
    };

}
