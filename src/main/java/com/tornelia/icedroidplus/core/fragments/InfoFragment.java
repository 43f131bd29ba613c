/*
 * Shows an information section or a sub-section, with separate tablet and phone layouts. onCreate
 * reads the arguments and treats the screen as a sub-section whenever a sectionId is passed.
 * initViews wires the layout for the device type. If the matching data object (subSection or
 * infoData) is not set yet, it posts a JSON request on a background thread and parses the reply
 * before calling bindAdapters. bindAdapters loads the background image off the main thread and
 * builds a list adapter from the sub-section items or the info sub-sections. It then shows the
 * chosen entry inline on a tablet, or hands a PhoneInfoDetailFragment to the phone stack listener,
 * and both layouts can open a RequestDialogFragment built from the current subSection.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.ExpandedListView;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.adapters.BaseIceAdapter;
import com.tornelia.icedroidplus.core.adapters.InfoSectionAdapter;
import com.tornelia.icedroidplus.core.adapters.SubSectionAdapter;
import com.tornelia.icedroidplus.core.domain.GenericInformation;
import com.tornelia.icedroidplus.core.domain.GenericSubSection;
import com.tornelia.icedroidplus.core.domain.RestaurantSubSection;
import com.tornelia.icedroidplus.core.enums.RequestType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class InfoFragment extends BaseIceFragment {

    /**
     * Text sizes in dip that the tablet font icon cycles through; fontSizeIndex points into this
     * array and starts at the smallest entry.
     */
    final static float[] FONT_SIZES = new float[] {20.0f, 24.0f, 28.0f, 32.0f};
    /**
     * url is appended to the service base URL, cardImage is the fallback image key, imageKey is
     * filled from the fetched data, and sectionId both switches on sub-section mode and is sent in
     * the request body.
     */
    String url, cardImage, imageKey, sectionId;

    private String title;

    /**
     * isSubSection is set in onCreate as sectionId != null and decides which data object, request
     * body and adapter are used throughout.
     */
    boolean isSubSection,  overrideAuthentication;
    TextViewPlus sectionTitle, noDataView;
    ImageSwitcher backgroundImage;

    private LinearLayout contentLayout;
    TextViewPlus sectionText;
    private ImageView fontChangeIcon;
    /**
     * Current position in FONT_SIZES; wraps back to 0 after the last entry.
     */
    int fontSizeIndex = 0;
    private ListView sectionListView;
    /**
     * Only one of subSection or infoData is used, depending on isSubSection; if the one in use is
     * already set when initViews runs, no network request is made.
     */
    GenericSubSection subSection;
    GenericInformation infoData;
    private ButtonPlus actionButton;

    private TextViewPlus titleView;
    private ExpandedListView sectionsList;
    private RelativeLayout backgroundImageWrapper;
    ProgressBar progressBar;
    /**
     * When true, the request sends restaurantId instead of sectionId, the reply is parsed as
     * RestaurantSubSection, and request dialogs use the restaurant reservations type.
     */
    boolean forDining;

    @Override
    public final void initViews() {
        // Hidden at start and shown only while the fetch task runs.
        progressBar = (ProgressBar) rootView.findViewById(R.id.infofragment_progress);
        progressBar.setVisibility(View.GONE);

        noDataView = (TextViewPlus) rootView.findViewById(R.id.infofragment_nodata);

        // Tablet and phone layouts contain different views, so fields set in only one branch stay
        // null in the other; bindAdapters checks isTablet again before touching them.
        if (Utility.isTablet(getActivity())) {
            contentLayout = (LinearLayout) rootView.findViewById(R.id.infofragment_layout);

            sectionTitle = (TextViewPlus) rootView.findViewById(R.id.infofragment_sectiontitle);
            fontChangeIcon = (ImageView) rootView.findViewById(R.id.infofragment_fontchangeicon);
            fontChangeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With four sizes the index goes 0, 1, 2, 3 and the check below resets it to
                    // 0, so a fifth tap returns the text to 20dip.
                    fontSizeIndex++;

                    if (fontSizeIndex == FONT_SIZES.length) {
                        fontSizeIndex = 0;
                    }

                    sectionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZES[fontSizeIndex]);
                    sectionText.invalidate();
                }
            });
            // sectionText is looked up after the click listener above is created; the listener
            // reads the field only when tapped, so it is set by then.
            sectionText = (TextViewPlus) rootView.findViewById(R.id.infofragment_sectiontext);
            // Applies the current size, so the text starts at FONT_SIZES[0], which is 20dip.
            sectionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZES[fontSizeIndex]);
            sectionText.setMovementMethod(CustomLinkMovementMethod.getInstance(getActivity()));

            sectionListView = (ListView) rootView.findViewById(R.id.infofragment_sectionlistview);
            // Single choice keeps the entry selected by performItemClick in bindAdapters checked
            // in the list.
            sectionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            actionButton = (ButtonPlus) rootView.findViewById(R.id.infofragment_action);
            actionButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (final View v) {
                    InfoFragment localRef = InfoFragment.this;

                    GenericSubSection localSubSection = localRef.subSection;

                    String title = localRef.sectionTitle.getText().toString();

                    final Bundle args = new Bundle();
                    // Dining screens always request restaurant reservations; other screens reuse
                    // the sub-section's own type string.
                    args.putString("type", localRef.forDining ? RequestType.RESTAURANT_RESERVATIONS.name : localSubSection.type);
                    args.putBoolean("special", true);
                    args.putString("specialTitle", localSubSection.name);
                    args.putString("specialImage", localSubSection.phoneImage);
                    args.putString("specialLeadTime", localSubSection.leadTime);
                    args.putBoolean("overrideAuthentication", localRef.overrideAuthentication);

                    HashMap<String, String> specialExtra = new HashMap<String, String>();
                    specialExtra.put("sectionId", localRef.sectionId);

                    // Only golf requests carry the course name in specialExtra; sectionId is
                    // always included.
                    if (RequestType.GOLF.name.equals(localSubSection.type)) {
                        specialExtra.put("course", title);
                    }
                    args.putSerializable("specialExtra", specialExtra);

                    RequestDialogFragment fragment = new RequestDialogFragment();
                    fragment.setArguments(args);
                    fragment.show(localRef.getFragmentManager(), "RequestDialogFragment");
                }
            });

        } else {
            rootView.findViewById(R.id.infofragment_main).setBackgroundDrawable(themeUtils.getContentBackground(activity));
            rootView.findViewById(R.id.infofragment_header).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));

            ImageView gradient = (ImageView) rootView.findViewById(R.id.infofragment_imagegradient);
            gradient.setImageDrawable(IceThemeUtils.getImageGradient(activity));

            titleView = (TextViewPlus) rootView.findViewById(R.id.infofragment_title);
            titleView.setText(title);

            sectionsList = (ExpandedListView) rootView.findViewById(R.id.infofragment_sections);
            backgroundImage = (ImageSwitcher) rootView.findViewById(R.id.infofragment_backgroundimage);
            // Starts with whatever bitmap is held now; bindAdapters replaces it once the section
            // image has loaded.
            backgroundImage.setImageDrawable(new BitmapDrawable(bitmap));
            backgroundImage.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            backgroundImage.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

            backgroundImageWrapper = (RelativeLayout) rootView.findViewById(R.id.infofragment_backgroundimagewrapper);

            scrollView = (IceScrollView) rootView.findViewById(R.id.infofragment_scrollview);
            parallaxView = backgroundImage;

        }

        // Binds at once when the data for the current mode is present; for example, isSubSection
        // true with subSection null triggers the fetch below.
        if ((isSubSection && subSection != null) || (!isSubSection && infoData != null)) {
            bindAdapters();
        } else {
            // doInBackground returns Boolean true after a successful parse and false otherwise;
            // onPostExecute runs on the main thread and touches the views.
            new AsyncTask () {
                @Override
                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Object doInBackground(Object... arg0) {
                    if (isSubSection) {
                        JSONBuilder builder = new JSONBuilder();

                        // Both request bodies carry the current language id and the resolved
                        // device name.
                        builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                        builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                        // Dining sub-sections send the id as restaurantId, all others as
                        // sectionId.
                        if (forDining) {
                            builder.put("restaurantId", sectionId);
                        } else {
                            builder.put("sectionId", sectionId);
                        }

                        // The endpoint is the normalized service base URL followed by the url
                        // argument.
                        ServiceResponse response = Utility.postJson(
                            GlobalSettings.getInstance().icsUrlNormalized + url,
                            builder.toString());

                        if (response.isSuccess()) {
                            String jsonString = response.body;
                            subSection = forDining ?
                                RestaurantSubSection.fromJson(jsonString) :GenericSubSection.fromJson(jsonString);
                            // Tablets take the larger image variant and phones the phone image;
                            // bindAdapters falls back to cardImage if this key loads no bitmap.
                            imageKey = Utility.isTablet(getActivity()) ? subSection.tabletImage : subSection.phoneImage;
                            return true;
                        }
                    } else {
                        JSONBuilder builder = new JSONBuilder();

                        builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                        builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                        ServiceResponse response = Utility.postJson(
                            GlobalSettings.getInstance().icsUrlNormalized + url,
                            builder.toString());

                        if (response.isSuccess()) {
                            String jsonString = response.body;
                            infoData = GenericInformation.fromJson(jsonString);
                            imageKey = Utility.isTablet(getActivity()) ? infoData.xLargeImage : infoData.largeImage;
                            return true;
                        }
                    }

                    // Reached when the response is not a success; onPostExecute then shows the
                    // no-data view.
                    return false;
                }

                @Override
                protected void onPostExecute(Object results) {
                    // The cast holds because doInBackground returns only true or false.
                    Boolean success = (Boolean) results;

                    progressBar.setVisibility(View.GONE);

                    if (success) {
                        bindAdapters();
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected final void bindData() {
        // The no-data text comes from the descriptions under "infopage" / "noDataText".
        noDataView.setText(IceDescriptions.getDescription("infopage", "noDataText"));
    }

    /**
     * Requires the data object for the current mode to be non-null; initViews calls this either
     * directly or after a successful fetch.
     */
    protected final void bindAdapters() {
        BaseIceAdapter adapter = null;

        if (Utility.isTablet(getActivity())) {
            new AsyncTask () {
                @Override
                protected Object doInBackground(final Object... params) {
                    // On tablets the background is drawn by MainIceActivity, so this task only
                    // chooses the key, returning cardImage when imageKey yields no bitmap.
                    Bitmap sectionImage = IceImageManager.getInstance().loadBitmap(activity, imageKey);

                    if (sectionImage == null) {
                        return cardImage;
                    }

                    return imageKey;
                }

                @Override
                protected void onPostExecute(Object o) {
                    String _imageKey = (String) o;

                    // Skipped when the host is not a MainIceActivity, which includes getActivity
                    // returning null after the fragment is detached.
                    if (getActivity() instanceof MainIceActivity) {
                        MainIceActivity mainActivity = (MainIceActivity)getActivity();

                        mainActivity.loadBackgroundImage(_imageKey, false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The action button shows only when a subSection exists and sets hasAction, so it
            // stays hidden for plain info sections.
            if (subSection != null && subSection.hasAction) {
                actionButton.setText(subSection.actionText);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // The adapter stays null when the list is null or empty, and the no-data view is shown
            // instead of the content.
            if (isSubSection) {
                if (subSection.items != null && subSection.items.size() > 0) {
                    adapter = new SubSectionAdapter(activity, subSection.items);
                }
            } else {
                if (infoData.subSections != null && infoData.subSections.size() > 0) {
                    adapter = new InfoSectionAdapter(activity, infoData.subSections);
                }
            }

            if (adapter != null) {
                sectionListView.setAdapter(adapter);
                sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, final View view,
                                            final int position, final long id) {
                        // position indexes straight into the same list the adapter was built from.
                        if (isSubSection) {
                            sectionTitle.setText(subSection.items.get(position).itemName);
                            sectionText.setText(IceHtmlRenderer.render(subSection.items.get(position).itemDescription));
                        } else {
                            sectionTitle.setText(infoData.subSections.get(position).title);
                            sectionText.setText(IceHtmlRenderer.render(infoData.subSections.get(position).bodyText));
                        }
                    }
                });

                // Selects the first entry on load so its title and text are shown at once; a row
                // view is built just to pass to performItemClick, which calls the listener with
                // position 0.
                View selectedView = adapter.getView(0, null, null);
                sectionListView.performItemClick(selectedView, 0, 0);
                // contentLayout becomes visible only once an entry has been shown.
                contentLayout.setVisibility(View.VISIBLE);

            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // On phones the bitmap is loaded here, first from imageKey and then from cardImage; if
            // both return null, the current bitmap stays.
            new AsyncTask () {
                @Override
                protected Object doInBackground(Object... params) {
                    Bitmap bitmap = IceImageManager.getInstance().loadBitmap(activity, imageKey);

                    if (bitmap == null) {
                        return IceImageManager.getInstance().loadBitmap(activity, cardImage);
                    }

                    return bitmap;
                }

                @Override
                protected void onPostExecute(Object o) {
                    Bitmap bitmap = (Bitmap) o;

                    if (bitmap != null) {
                        InfoFragment localRef = InfoFragment.this;
                        // Stored in the field so the item click handler can compress it and pass
                        // it to the detail screen.
                        localRef.bitmap = bitmap;
                        localRef.backgroundImage.setImageDrawable(new BitmapDrawable(localRef.bitmap));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (isSubSection) {
                if (subSection.items != null && subSection.items.size() > 0) {
                    adapter = new SubSectionAdapter(activity, subSection.items);
                }
            } else {
                if (infoData.subSections != null && infoData.subSections.size() > 0) {
                    adapter = new InfoSectionAdapter(activity, infoData.subSections);
                }
            }

            if (adapter != null) {
                sectionsList.setAdapter(adapter);
                sectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                        // The detail screen receives the current background as PNG bytes; PNG is
                        // lossless, so the quality value 100 has no effect.
                        Bundle args = new Bundle();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();

                        args.putByteArray("image", byteArray);

                        // Sub-section mode passes the parent subSection and the tapped item; info
                        // mode passes the tapped sub-section and the parent section title.
                        if (isSubSection) {
                            args.putParcelable("subSection", subSection);
                            args.putParcelable("detail", subSection.items.get(position));
                            args.putBoolean("isSubSection", isSubSection);
                        } else {
                            args.putParcelable("subSection", infoData.subSections.get(position));
                            args.putString("parentTitle", infoData.sectionTitle);
                        }

                        PhoneInfoDetailFragment fragment = new PhoneInfoDetailFragment();
                        fragment.setArguments(args);

                        // The detail screen's action builds the same request arguments as the
                        // tablet button, but takes the golf course name from the item at the
                        // tapped position.
                        fragment.actionListener = new PhoneInfoDetailFragment.OnActionListener() {
                            @Override
                            public final void onAction () {
                                InfoFragment localRef = InfoFragment.this;

                                GenericSubSection localSubSection = localRef.subSection;

                                String title = localRef.subSection.items.get(position).itemName;

                                final Bundle args = new Bundle();
                                args.putString("type", localRef.forDining ? RequestType.RESTAURANT_RESERVATIONS.name : localSubSection.type);
                                args.putBoolean("special", true);
                                args.putString("specialTitle", localSubSection.name);
                                args.putString("specialImage", localSubSection.phoneImage);
                                args.putString("specialLeadTime", localSubSection.leadTime);
                                args.putBoolean("overrideAuthentication", localRef.overrideAuthentication);

                                HashMap<String, String> specialExtra = new HashMap<String, String>();
                                specialExtra.put("sectionId", localRef.sectionId);

                                if (RequestType.GOLF.name.equals(localSubSection.type)) {
                                    specialExtra.put("course", title);
                                }
                                args.putSerializable("specialExtra", specialExtra);

                                RequestDialogFragment fragment = new RequestDialogFragment();
                                fragment.setArguments(args);
                                fragment.show(localRef.getFragmentManager(), "RequestDialogFragment");
                            }
                        };

                        // The detail screen is shown only through the stack listener; with no
                        // listener set, the tap builds the fragment and goes no further.
                        if (phoneFragmentStackListener != null) {
                            phoneFragmentStackListener.onFragmentStackChanged(fragment, bitmap);
                        }
                    }
                });
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        // Hides the spinner after binding on both layouts.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.url = getArguments().getString("url");
            this.title = getArguments().getString("name");
            this.cardImage = getArguments().getString("cardImage");
            this.sectionId = getArguments().getString("sectionId");
            this.forDining = getArguments().getBoolean("forDining");
            this.overrideAuthentication = getArguments().getBoolean("overrideAuthentication");
            // Sub-section mode depends only on whether sectionId is present; without arguments
            // every field keeps its default.
            this.isSubSection = this.sectionId != null;
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Returns rootView, the root that initViews searches for its views.
        super.createView(inflater, container, R.layout.info_fragment_layout);

        return rootView;
    }

}
