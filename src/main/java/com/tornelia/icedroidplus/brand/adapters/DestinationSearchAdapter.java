/*
 * Lists destinations as search results, one row each with the destination's image, its name and a
 * location line, with the parts that match the search text colored. getView reuses a recycled row
 * through the Holder stored in its tag and fills it from the destination at that position.
 * highlightMatches splits the search text into words and colors the first case-insensitive
 * occurrence of each word. searchText is read on every getView call, so changing it affects rows
 * drawn afterwards.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DestinationSearchAdapter extends BaseBrandIceAdapter {

    private Context context;
    private LayoutInflater inflater;
    public String searchText;
    private List destinations;

    public DestinationSearchAdapter(Context context, List destinations, String searchText) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.destinations = destinations;
        this.searchText = searchText;
    }

    @Override
    public int getCount() {
        return destinations.size();
    }

    @Override
    public Object getItem(int index) {
        return destinations.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        Holder holder = null;
        // A Holder is inflated and bound only for a new row; a recycled row already carries its
        // Holder as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_destination_search, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Destination destination = (Destination) destinations.get(index);
        // Set the image
        IceImageManager iceImageManager = IceImageManager.getInstance();
        iceImageManager.displayWithFade(context, destination.menuImage, holder.imageView, true);
        // Set the name
        holder.nameView.setText(highlightMatches(destination.name, searchText));
        // Set the location text
        if (!Utility.isBlank(destination.city) && !Utility.isBlank(destination.state)) {
            holder.locationView.setText(highlightMatches(destination.city + ", " + destination.state, searchText));
            holder.locationView.setVisibility(View.VISIBLE);
        } else if (!Utility.isBlank(destination.city)) {
            holder.locationView.setText(highlightMatches(destination.city, searchText));
            holder.locationView.setVisibility(View.VISIBLE);
        } else if (!Utility.isBlank(destination.state)) {
            holder.locationView.setText(highlightMatches(destination.state, searchText));
            holder.locationView.setVisibility(View.VISIBLE);
        } else {
            holder.locationView.setVisibility(View.GONE);
        }
        return view;
    }

    class Holder {

        ImageView imageView;
        TextView nameView;
        TextView locationView;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Formatting the text that will match the query in colored text
     */
    private Spannable highlightMatches(String originalString, String queryString) {

        // Build String
        Spannable spannable = new SpannableString(originalString);
        // Splitting on runs of whitespace lets each word highlight on its own, wherever it appears
        // in the text.
        String[] queryParts = queryString.split("\\s+");
        for(String queryPart: queryParts){
            // Pattern.quote makes characters such as "." or "(" in the query match literally.
            String regex = "("+Pattern.quote(queryPart)+")";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(originalString);
            if(m.find()){
                String matchString = m.group();
                // m.group() is the matched text exactly as written in originalString, so indexOf
                // finds the same place as the match. For "San Diego" and the query "die", the
                // match is "Die" at 4, and the span runs from 4 to 7, coloring "Die".
                int matchPos = originalString.indexOf(matchString);
                // Color the first match with the theme's active_bg_bottom color
                spannable.setSpan(
                    new ForegroundColorSpan(BrandIceThemeUtils.getThemeColors(context, new int[] {R.attr.active_bg_bottom}, new int[] {0})[0]),
                    matchPos,
                    matchPos + matchString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return spannable;
    }

}
