/*
 * Fetches a set of postcards from a web service, shows their small images as a clickable thumbnail
 * strip, previews the large image of the chosen card, and sends a postcard request built from the
 * entered addresses, names and message. initViews finds and themes the views, attaches listeners,
 * then starts a background fetch that fills postCards; back on the UI thread, thumbnails are built
 * and the first one is clicked programmatically so a card is always selected before the form
 * appears. The selected thumbnail's tag, a PostCard, supplies the image URL when submitting, which
 * runs validateFields first and then posts JSON in the background. onCreate stores the id argument
 * the fetch sends, and onCreateView sizes the dialog window.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.PostCard;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class PostCardDialogFragment extends BaseIceDialogFragment {

    /**
     * Container the fetched thumbnail views are added to; its first child is auto-selected once
     * loading succeeds.
     */
    LinearLayout imagePickerLayout;
    /**
     * Currently highlighted thumbnail, null until the first (simulated) click; its tag is a
     * PostCard whose largeImage is sent on submit.
     */
    ImageView selectedImageView;
    ImageSwitcher imageSwitcher;
    LinearLayout responseLayout;
    LinearLayout contentLayout;
    TextViewPlus responseMessage;
    ProgressBar progressBar;
    ButtonPlus submitButton;
    /**
     * Assigned in initViews just before the fetch task starts, and used by createImageViews and
     * the click listener to load thumbnail and preview bitmaps.
     */
    IceImageManager imageManager;
    /**
     * Value of the "id" argument, sent as postCardId in the fetch request; stays null when the
     * fragment has no arguments.
     */
    String postCardId;
    /**
     * Written on a background thread by the fetch task and read on the UI thread by
     * createImageViews during onPostExecute; null until a fetch succeeds.
     */
    List<PostCard> postCards;

    private TextViewPlus titleLabel;

    private ImageButton closeButton;

    EditTextPlus recipientEmailField;

    private TextViewPlus recipientEmailTitle;

    EditTextPlus userEmailField;

    private TextViewPlus userEmailTitle;

    EditTextPlus toField;

    private TextViewPlus toLabel;

    private TextViewPlus fromLabel;

    EditTextPlus fromField;

    EditTextPlus messageField;

    /**
     * Error labels are shown by validateFields and hidden again only by the focus and click
     * listeners set up in initViews.
     */
    TextViewPlus userEmailError;

    TextViewPlus recipientEmailError;

    TextViewPlus toFieldError;

    TextViewPlus fromFieldError;

    TextViewPlus messageFieldError;

    /**
     * Filled by loadLabels from the descriptions store and sent unchanged as the request subject.
     */
    String subject;

    /**
     * Checks all five fields without stopping at the first failure, so every invalid field shows
     * its error at once; the result is true only if every check passes. Email fields get either
     * "required" or "invalid" text, while the other three use the text loadLabels already set. An
     * error shown earlier is not cleared here even if the field is now valid.
     */
    private boolean validateFields() {
        boolean areFieldsValid = true;

        if (IceValidator.isEmpty((TextView) recipientEmailField)) {
            recipientEmailError.setText(IceDescriptions.getDescription("global", "requiredLabel"));
            recipientEmailError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        } else if (!IceValidator.isValidEmail(recipientEmailField)) {
            recipientEmailError.setText(IceDescriptions.getDescription("global", "invalidLabel"));
            recipientEmailError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        }

        if (IceValidator.isEmpty((TextView) userEmailField)) {
            userEmailError.setText(IceDescriptions.getDescription("global", "requiredLabel"));
            userEmailError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        } else if (!IceValidator.isValidEmail(userEmailField)) {
            userEmailError.setText(IceDescriptions.getDescription("global", "invalidLabel"));
            userEmailError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        }

        if (IceValidator.isEmpty((TextView) toField)) {
            toFieldError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        }

        if (IceValidator.isEmpty((TextView) messageField)) {
            // The message field is hidden and its error label takes its place; the label's click
            // listener and the field's focus listener swap them back.
            messageField.setVisibility(View.GONE);
            messageFieldError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        }


        if (IceValidator.isEmpty((TextView) fromField)) {
            fromFieldError.setVisibility(View.VISIBLE);
            areFieldsValid = false;
        }

        return areFieldsValid;
    }

    /**
     * Locks the form (button disabled and dimmed to half alpha, content hidden, spinner shown)
     * before the network call so it cannot be submitted twice while the request is running.
     */
    private void submitPostCard() {
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Names and message are HTML-encoded while email addresses and subject are sent as
                // typed; for example a name "Tom & Ann" is sent as "Tom &amp; Ann".
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("subject", subject);
                jsonBuilder.put("toEmail", recipientEmailField.getText().toString());
                jsonBuilder.put("toName", TextUtils.htmlEncode(toField.getText().toString()));
                jsonBuilder.put("fromEmail", userEmailField.getText().toString());
                jsonBuilder.put("fromName", TextUtils.htmlEncode(fromField.getText().toString()));
                jsonBuilder.put("message", TextUtils.htmlEncode(messageField.getText().toString()));
                // Requires a selected thumbnail with a PostCard tag; the submit button sits in
                // content that only becomes visible after the first thumbnail has been clicked.
                jsonBuilder.put("imageUrl", ((PostCard) selectedImageView.getTag()).largeImage);
                // The endpoint is the normalized base URL plus the service path; only the success
                // flag of the response is handed back to the UI thread.
                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestService.asmx/SendPostcard", jsonBuilder.toString());
                IceLogger.debug("PostCardDialogFragment", "Post Card submission response code: " + response);

                return response.isSuccess();
            }

            @Override
            protected void onPostExecute(Object response) {
                // Both outcomes hide the spinner and the button and show the response layout; only
                // the message text differs, and the button stays disabled and invisible
                // afterwards.
                if ((Boolean) response) {
                    responseMessage.setText(IceDescriptions.getDescription("postcard", "confirmation"));
                    progressBar.setVisibility(View.GONE);
                    submitButton.setVisibility(View.INVISIBLE);
                    responseLayout.setVisibility(View.VISIBLE);
                } else {
                    responseMessage.setText(IceDescriptions.getDescription("postcard", "submissionError"));
                    progressBar.setVisibility(View.GONE);
                    submitButton.setVisibility(View.INVISIBLE);
                    responseLayout.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared by every thumbnail: moves the highlight to the clicked view and loads that card's
     * large image into the switcher in the background.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View imageView) {
            // NOTE: this also gets called on initial load to simulate click
            if (selectedImageView == null || !selectedImageView.equals(imageView)) {
                if (selectedImageView != null && !selectedImageView.equals(imageView)) {
                    // Restores the previous thumbnail's border to the normal section colour before
                    // highlighting the new one.
                    selectedImageView.setBackgroundColor(IceThemeUtils.getAttrColor(context, R.attr.section_bg));
                }

                // Captured as final so the background result can be matched against whichever
                // thumbnail is selected when it arrives.
                final PostCard tag = (PostCard) imageView.getTag();
                selectedImageView = (ImageView) imageView;
                selectedImageView.setBackgroundColor(IceThemeUtils.getAttrColor(context, R.attr.active_bg_bottom));

                new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return imageManager.loadBitmap(getActivity(), tag.largeImage);
                    }

                    @Override
                    protected void onPostExecute(Object response) {
                        Bitmap bitmap = (Bitmap) response;

                        // Drops stale results: if another thumbnail was picked while this load
                        // ran, the selected view's tag is no longer this PostCard by reference, so
                        // a slower earlier load cannot overwrite the newer preview. A null bitmap
                        // leaves the current preview in place.
                        if (bitmap != null && selectedImageView != null && selectedImageView.getTag() == tag) {
                            imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Builds one tagged, clickable thumbnail per PostCard; returns null when the fragment has no
     * activity, which the caller treats the same as an empty list.
     */
    private List<ImageView> createImageViews() {
        if (getActivity() == null) return null;

        List<ImageView> imageViews = new ArrayList<>();

        for (PostCard postCard : postCards) {
            ImageView imageView = new ImageView(getActivity());
            // The 3-pixel padding lets the background colour show as a border, which the click
            // listener recolours to mark the selection.
            imageView.setPadding(3, 3, 3, 3);
            imageView.setBackgroundColor(IceThemeUtils.getAttrColor(context, R.attr.section_bg));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setTag(postCard);
            imageView.setOnClickListener(imageClickListener);
            imageManager.displayWithFade(getActivity(), postCard.smallImage, imageView, true);

            LinearLayout.LayoutParams layoutParams;
            // Sizes are raw pixels, not dp: 75 by 75 on tablets and 150 by 150 otherwise, each
            // with 10-pixel margins on all sides.
            if(Utility.isTablet(context))
                layoutParams = new LinearLayout.LayoutParams(75, 75);
            else
                layoutParams = new LinearLayout.LayoutParams(150, 150);
            layoutParams.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);
        }

        return imageViews;
    }

    /**
     * Fills the visible texts from the descriptions store and also sets subject, so it must have
     * run before a submission builds its request.
     */
    @Override
    protected final void loadLabels() {
        submitButton.setText(IceDescriptions.getDescription("postcard", "submitLabel"));
        // The description text is followed by " :", so a label "To" is shown as "To :".
        toLabel.setText(IceDescriptions.getDescription("postcard", "toLabel") + " :");
        fromLabel.setText(IceDescriptions.getDescription("postcard", "fromLabel") + " :");
        recipientEmailTitle.setText(IceDescriptions.getDescription("postcard", "recipientEmailLabel"));
        userEmailTitle.setText(IceDescriptions.getDescription("postcard", "userEmailLabel"));
        subject = IceDescriptions.getDescription("postcard", "subject");

        messageField.setHint(IceDescriptions.getDescription("postcard", "messageHint"));
        toFieldError.setText(IceDescriptions.getDescription("global", "requiredLabel"));
        fromFieldError.setText(IceDescriptions.getDescription("global", "requiredLabel"));
        messageFieldError.setText(IceDescriptions.getDescription("global", "requiredLabel"));

        // Tablets show the full title and phones a separate mobile title.
        if(Utility.isTablet(getActivity()))
            titleLabel.setText(IceDescriptions.getDescription("postcard", "title"));
        else
            titleLabel.setText(IceDescriptions.getDescription("postcard", "mobileTitle"));
    }

    /**
     * Binds and themes the views, attaches the listeners, then starts the fetch; the listeners are
     * in place before any thumbnails exist, so the simulated first click finds imageManager and
     * imageSwitcher already set.
     */
    @Override
    protected final void initViews() {
        ButterKnife.findById(dialogView, R.id.postcarddialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        // Vertical gradient from transparent to half-black behind the thumbnail scroll area.
        ButterKnife.findById(dialogView, R.id.postcarddialog_imagepickerscroll).setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{IceThemeUtils.getColor(context, R.color.trans), IceThemeUtils.getColor(context, R.color.black_50_percent)}));
        submitButton = ButterKnife.findById(dialogView, R.id.postcarddialog_submit);
        submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        progressBar = ButterKnife.findById(dialogView, R.id.postcarddialog_progress);
        contentLayout = ButterKnife.findById(dialogView, R.id.postcarddialog_content);
        userEmailError = ButterKnife.findById(dialogView, R.id.postcarddialog_useremailerror);
        userEmailField = ButterKnife.findById(dialogView, R.id.postcarddialog_useremail);
        userEmailField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        userEmailField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        userEmailTitle = ButterKnife.findById(dialogView, R.id.postcarddialog_useremailtitle);
        recipientEmailError = ButterKnife.findById(dialogView, R.id.postcarddialog_recipientemailerror);
        recipientEmailField = ButterKnife.findById(dialogView, R.id.postcarddialog_recipientemail);
        recipientEmailField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        recipientEmailField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
        recipientEmailTitle = ButterKnife.findById(dialogView, R.id.postcarddialog_recipientemailtitle);
        titleLabel = ButterKnife.findById(dialogView, R.id.postcarddialog_title);

        fromField = ButterKnife.findById(dialogView, R.id.postcarddialog_fromfield);
        fromLabel = ButterKnife.findById(dialogView, R.id.postcarddialog_fromlabel);
        toField = ButterKnife.findById(dialogView, R.id.postcarddialog_tofield);
        toLabel = ButterKnife.findById(dialogView, R.id.postcarddialog_tolabel);
        imagePickerLayout = ButterKnife.findById(dialogView, R.id.postcarddialog_imagepickerlayout);
        messageField = ButterKnife.findById(dialogView, R.id.postcarddialog_messagebodyfield);
        messageField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
        responseLayout = ButterKnife.findById(dialogView, R.id.postcarddialog_responsemessagelayout);
        responseMessage = ButterKnife.findById(dialogView, R.id.postcarddialog_responsemessage);

        toFieldError = ButterKnife.findById(dialogView, R.id.postcarddialog_tofielderror);
        fromFieldError = ButterKnife.findById(dialogView, R.id.postcarddialog_fromfielderror);
        messageFieldError = ButterKnife.findById(dialogView, R.id.postcarddialog_messagefielderror);

        imageSwitcher = ButterKnife.findById(dialogView, R.id.postcarddialog_imageswitcher);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        // The switcher asks this factory for its two child views; on tablets they fill the parent,
        // on phones they are squares whose side is the screen width rounded to whole pixels.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(getActivity());
                myView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams frameLayoutParams;
                if(Utility.isTablet(context))
                    frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                else
                    frameLayoutParams = new FrameLayout.LayoutParams(Math.round(Utility.getScreenWidth(context)), Math.round(Utility.getScreenWidth(context)));
                myView.setLayoutParams(frameLayoutParams);

                return myView;
            }
        });


        // The close button is only looked up on tablets, so closeButton stays null on phones;
        // there the submit container gets the header background instead.
        if (Utility.isTablet(getActivity())) {
            closeButton = ButterKnife.findById(dialogView, R.id.postcarddialog_close);
            closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            ButterKnife.findById(dialogView, R.id.postcarddialog_submitcontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        }

        // Focusing an email field hides its error as INVISIBLE, keeping its space, whereas the to,
        // from and message errors below use GONE.
        userEmailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userEmailError.setVisibility(View.INVISIBLE);
                }
            }
        });

        recipientEmailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recipientEmailError.setVisibility(View.INVISIBLE);
                }
            }
        });

        toField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toFieldError.setVisibility(View.GONE);
                }
            }
        });

        // Tapping an error label moves focus to its field, which in turn fires the focus listener
        // that hides the label.
        toFieldError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toField.requestFocus();
            }
        });


        messageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    messageFieldError.setVisibility(View.GONE);
                    messageField.setVisibility(View.VISIBLE);
                }
            }
        });

        // This label must restore the message field itself, because the field is GONE after a
        // failed check and cannot take focus while hidden.
        messageFieldError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageFieldError.setVisibility(View.GONE);
                messageField.setVisibility(View.VISIBLE);
                messageField.requestFocus();
            }
        });


        fromField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fromFieldError.setVisibility(View.GONE);
                }
            }
        });

        fromFieldError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromField.requestFocus();
            }
        });

        // Submission only starts when every field passes; otherwise the errors stay visible and
        // the form stays usable.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    submitPostCard();
                }
            }
        });

        imageManager = IceImageManager.getInstance();

        // Requests the postcards for the current language and postCardId; on success the body is
        // parsed into postCards on the background thread, and only a Boolean success flag is
        // passed to onPostExecute.
        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... arg0) {
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                jsonBuilder.put("postCardId", postCardId);
                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestService.asmx/GetPostCard", jsonBuilder.toString());
                Boolean isSuccess = true;

                if (!response.isSuccess()) {
                    isSuccess = false;
                } else {
                    postCards = PostCard.parseList(response.body);
                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Object response) {
                // Three outcomes: a failed request and an empty or null thumbnail list both show
                // the retrieval error and hide the submit button; otherwise the strip is filled
                // and the form shown.
                if ((Boolean) response) {
                    List<ImageView> imageViews = createImageViews();
                    if (imageViews != null && imageViews.size() > 0) {
                        for (ImageView imageView : imageViews)
                            imagePickerLayout.addView(imageView);

                        if (imagePickerLayout.getChildCount() > 0) {
                            ImageView imageView = (ImageView) imagePickerLayout.getChildAt(0);
                            // Sound effects are switched off around the programmatic click so no
                            // click sound plays; performClick runs imageClickListener, which
                            // highlights the view and loads its preview.
                            imageView.setSoundEffectsEnabled(false);
                            imageView.performClick();
                            imageView.setSoundEffectsEnabled(true);
                            selectedImageView = imageView;
                        }

                        // The form is revealed only after a thumbnail is selected, which is what
                        // guarantees selectedImageView is set for submission.
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        responseMessage.setText(IceDescriptions.getDescription("postcard", "retrievalError"));
                        progressBar.setVisibility(View.GONE);
                        submitButton.setVisibility(View.INVISIBLE);
                        responseLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    responseMessage.setText(IceDescriptions.getDescription("postcard", "retrievalError"));
                    progressBar.setVisibility(View.GONE);
                    submitButton.setVisibility(View.INVISIBLE);
                    responseLayout.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the "id" argument before the view and its fetch are created; with no arguments
     * postCardId remains null and the fetch sends that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            postCardId = getArguments().getString("id");
        }
    }

    /**
     * Inflates through the base class, then sizes the dialog window: on tablets from integer
     * resources read as dp, on phones to the full screen in pixels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        super.createView(inflater, R.layout.post_card_dialog_fragment_layout);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

        if (Utility.isTablet(getActivity())) {
            int dialogWidth = getActivity().getResources().getInteger(R.integer.post_card_dialog_width);
            int dialogHeight = getActivity().getResources().getInteger(R.integer.post_card_dialog_height);

            // The dp values are converted to pixels with the display density; for example 600 dp
            // at density 2.0 gives 1200 pixels.
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidth, getActivity().getResources().getDisplayMetrics());
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeight, getActivity().getResources().getDisplayMetrics());
            lp.dimAmount = 0.8f;
        } else {
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

            // A PX conversion returns the value unchanged, so the phone dialog is exactly the
            // screen's pixel width and height.
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenWidth, getActivity().getResources().getDisplayMetrics());
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenHeight, getActivity().getResources().getDisplayMetrics());
            lp.dimAmount = 0.8f;
        }

        // The attributes are written back to take effect, dimming behind the dialog at 0.8 is
        // enabled, and taps outside do not dismiss it.
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(false);

        // The same window attributes object is also used as the root view's layout parameters, so
        // the view gets the width and height computed above.
        dialogView.setLayoutParams(lp);
        return dialogView;
    }
}
