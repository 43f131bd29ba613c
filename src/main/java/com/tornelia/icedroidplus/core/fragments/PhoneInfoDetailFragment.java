/*
 * Displays one information detail page: a themed header, an optional background image, a title
 * with an optional subtitle, an HTML body rendered through IceHtmlRenderer, and an icon that
 * cycles the body font size. onCreate reads the arguments and decodes the image, and initViews
 * does all view setup and binding, leaving bindData empty. Two modes share the layout. With
 * isSubSection set, the subtitle and body come from the detail argument and an action button can
 * notify OnActionListener. Otherwise they come from subSection itself, optionally under
 * parentTitle. initViews also fills the inherited scrollView and parallaxView fields with this
 * layout's scroll view and background image.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericSubSection;
import com.tornelia.icedroidplus.core.domain.SectionItemDetail;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Detail Fragment
 * @see BaseIceFragment
 */
public class PhoneInfoDetailFragment extends BaseIceFragment {

    //region Fields

    private GenericSubSection subSection;
    /**
     * detail is only read from arguments in subsection mode, where it supplies the subtitle and
     * the body.
     */
    private SectionItemDetail detail;

    /**
     * parentTitle is only read outside subsection mode. When it is non-null it becomes the main
     * title and subSection.title moves to the subtitle.
     */
    private String parentTitle;
    /**
     * The bitmap is decoded once in onCreate; null hides the background wrapper.
     */
    private Bitmap backgroundBitmap;
    private boolean isSubSection = false;

    //Font size option
    static final float[] fontSizes = new float[] { 15.0f, 18.0f, 21.0f, 24.0f };
    /**
     * fontSizes holds sizes in dip, and this is the index of the last size a tap applied. Because
     * it starts at 0 while the layout's own size is shown, the first tap applies 18, not 15.
     */
    int fontSizeIndex = 0;

    //endregion

    //region Listener

    PhoneInfoDetailFragment.OnActionListener actionListener;

    /**
     * The actionListener field is package-private with no setter here. Action button clicks are
     * ignored while it is null.
     */
    public interface OnActionListener {
        /**
         * Handle the action to perform.
         */
        void onAction();
    }

    //endregion

    //region Views

    private TextViewPlus titleText;
    private TextViewPlus subsectionTitle;
    TextViewPlus bodyText;
    private ButtonPlus actionButton;

    private RelativeLayout backgroundWrapper;
    private ImageView backgroundImage;
    private ImageView fontSizeIcon;

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        //Get the parameter from bundle.
        if (getArguments() != null) {
            isSubSection = getArguments().getBoolean("isSubSection");
            // initViews dereferences subSection in both modes, so the arguments must always carry
            // it.
            subSection = getArguments().getParcelable("subSection");

            //Bitmap from byte array.
            byte[] backgroundByteArray = getArguments().getByteArray("image");
            if (backgroundByteArray != null) {
                // decodeByteArray returns null for bytes it cannot decode, which hides the
                // background just like a missing image.
                backgroundBitmap = BitmapFactory.decodeByteArray(backgroundByteArray, 0, backgroundByteArray.length);
            }

            if (isSubSection) {
                // In subsection mode detail must be present, because initViews reads its itemName
                // and itemDescription without a null check.
                detail = getArguments().getParcelable("detail");
            } else {
                parentTitle = getArguments().getString("parentTitle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        //Set layout resource
        super.createView(inflater, container, R.layout.info_detail_fragment_layout);
        return rootView;
    }

    /**
     * All binding happens in initViews, so this hook has nothing left to do.
     */
    @Override
    protected final void bindData() {
        //Labels
        //Noop here.
    }

    @Override
    public final void initViews() {
        //Color gradient & action panel colors
        rootView.findViewById(R.id.infodetailfragment_header).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        ((ImageView) rootView.findViewById(R.id.infodetailfragment_imagegradient)).setImageDrawable(IceThemeUtils.getImageGradient(activity));

        // actionButton is only looked up in subsection mode; outside it the field stays null.
        if (isSubSection) {
            //Initialize the the action button.
            actionButton = (ButtonPlus) rootView.findViewById(R.id.infodetailfragment_action);
            actionButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
            // When there is no action, GONE removes the button from the layout. Its text is still
            // set either way.
            actionButton.setVisibility(subSection.hasAction ? View.VISIBLE : View.GONE);
            actionButton.setText(subSection.actionText);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Notify the listener.
                    if (actionListener != null) {
                        actionListener.onAction();
                    }
                }
            });
        }

        //Initialize the Background image.
        backgroundWrapper = (RelativeLayout) rootView.findViewById(R.id.infodetailfragment_backgroundimagewrapper);
        backgroundImage = (ImageView) rootView.findViewById(R.id.infodetailfragment_backgroundimage);

        if (backgroundBitmap != null) {
            backgroundImage.setImageBitmap(backgroundBitmap);
        } else {
            // GONE on the wrapper removes the whole background area from the layout, not just the
            // image.
            backgroundWrapper.setVisibility(View.GONE);
        }

        //Initialize the Font Size Icon
        fontSizeIcon = (ImageView) rootView.findViewById(R.id.infodetailfragment_fontsizeicon);
        fontSizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get the next font size to apply, restart if needed.
                fontSizeIndex++;
                // Example: with four sizes, taps move the index to 1, 2, 3, then 4, which equals
                // the length and wraps to 0, so sizes go 18, 21, 24, 15. Sizes are applied in dip,
                // so they do not follow the system font scale. bodyText is assigned later in
                // initViews, before any tap can reach this listener.
                if (fontSizeIndex == fontSizes.length) {
                    fontSizeIndex = 0;
                }

                //Update font sizes.
                bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[fontSizeIndex]);
                bodyText.invalidate();
            }
        });

        //Texts
        titleText = (TextViewPlus) rootView.findViewById(R.id.infodetailfragment_title);
        subsectionTitle = (TextViewPlus) rootView.findViewById(R.id.infodetailfragment_subsectiontitle);
        bodyText = (TextViewPlus) rootView.findViewById(R.id.infodetailfragment_text);
        bodyText.setMovementMethod(CustomLinkMovementMethod.getInstance(getActivity()));

        // In subsection mode the title is subSection.title and the subtitle is detail.itemName.
        if (isSubSection) {
            //Binding for subsection detail.
            titleText.setText(subSection.title);

            //Subsection title.
            subsectionTitle.setText(detail.itemName);
            subsectionTitle.setVisibility(View.VISIBLE);

            //Apply Html to the Body.
            bodyText.setText(IceHtmlRenderer.render(detail.itemDescription));
        } else {
            // Example: parentTitle "Hotel" with subSection.title "Spa" shows "Hotel" over a "Spa"
            // subtitle. Without parentTitle, "Spa" is the title and the subtitle is hidden.
            if (parentTitle != null) {
                titleText.setText(parentTitle);

                //Subsection title.
                subsectionTitle.setText(subSection.title);
                subsectionTitle.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(subSection.title);

                //Hide the Subsection title.
                subsectionTitle.setVisibility(View.GONE);
            }

            //Apply Html to the Body.
            bodyText.setText(IceHtmlRenderer.render(subSection.bodyText));
        }

        //Initialize the ScrollView.
        scrollView = (IceScrollView) rootView.findViewById(R.id.infodetailfragment_scrollview);

        //Set the parallax view.
        parallaxView = backgroundImage;
    }

    //endregion

}
