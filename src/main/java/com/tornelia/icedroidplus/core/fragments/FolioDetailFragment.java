/*
 * Shows one order from the folio: its title, a reformatted date and the charge details, taken from
 * an OrderInfo parcelable passed under "orderInfo". initViews reads orderInfo directly, so the
 * arguments must carry it, or the title line fails on null. The back button removes this fragment
 * by looking it up under the tag "FolioDetailFragment", the same string getFragmentName returns.
 * The removal therefore works only if the fragment was added with that tag.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class FolioDetailFragment extends BaseIceFragment 
{  
    @Override
    public final String getFragmentName()
    {
        // Must stay equal to the tag the back button searches for.
        return "FolioDetailFragment";
    }

    private OrderInfo orderInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
        	this.orderInfo = (OrderInfo)getArguments().getParcelable("orderInfo");
        }
    }
    
    private ImageButton backButton;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.createView(inflater, container, R.layout.folio_detail_fragment_layout);
        return rootView;
    }

	@Override
	public final void initViews()
	{
		this.backButton = (ImageButton)rootView.findViewById(R.id.foliodetailfragment_back);
		this.backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(this.activity));
		this.backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				FragmentManager fragmentManager = FolioDetailFragment.this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Removes rather than pops the back stack; findFragmentByTag returns null if no
                // fragment was added under this tag.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("FolioDetailFragment"));
                fragmentTransaction.commit();
			}
		});
		
		TextViewPlus title = ((TextViewPlus)rootView.findViewById(R.id.foliodetailfragment_title));
		title.setText(this.orderInfo.title);
		
		TextViewPlus date = ((TextViewPlus)rootView.findViewById(R.id.foliodetailfragment_date));
		// Date and time are joined with a space, then reformatted as two-digit month, day and year
		// followed by a 12-hour time with an AM/PM marker.
		date.setText(IceCalendarManager.reformatDate(this.orderInfo.date + " " + this.orderInfo.time, "MM.dd.yy h:mm a"));
		
		// start each charge line on a new line
		TextViewPlus content = ((TextViewPlus)rootView.findViewById(R.id.foliodetailfragment_content));
		// Every occurrence is split, so "Subtotal 10 Tax 1 Total Price 11" becomes three lines; a
		// label at the very start yields a leading empty line.
		content.setText(this.orderInfo.details.replace("Gratuity", "\nGratuity").replace("Delivery Fee", "\nDelivery Fee").replace("Tax", "\nTax").replace("Total Price", "\nTotal Price"));
	}

	@Override
	protected final void bindData()
	{
	}
}
