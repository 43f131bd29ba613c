package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.CommentCardAdapter;
import com.tornelia.icedroidplus.core.domain.CommentCard;
import com.tornelia.icedroidplus.core.domain.CommentCardQuestion;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

public class CommentCardDialogFragment extends BaseIceDialogFragment
{
    
    TextViewPlus titleView;
    
    TextViewPlus subtitleView;
    
    ListView questionsList;
    
    ButtonPlus submitButton;
    
    TextViewPlus errorView;
    
    LinearLayout contentLayout;
    
    ProgressBar progressBar;
    
    CommentCard commentCard;
    
    private ImageView cardImageView;
    
    private String imageUrl;
    
    private ImageButton closeButton;
    
    @Override
    protected void initViews()
    {
        ButterKnife.findById(dialogView, R.id.commentcarddialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        cardImageView = (ImageView) ButterKnife.findById(dialogView, R.id.commentcarddialog_image);
        IceImageManager.getInstance().display(getActivity(), imageUrl, cardImageView);
        titleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.commentcarddialog_title);
        subtitleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.commentcarddialog_subtitle);
        submitButton = (ButtonPlus) ButterKnife.findById(dialogView, R.id.commentcarddialog_submit);
        // Stays disabled until the card request below has finished, so the submit handler does not
        // run while commentCard is still being fetched.
        submitButton.setEnabled(false);
        submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        submitButton.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // At least one question needs an answer before the card can be submitted
                boolean answered = false;
                // The check accepts either a response or a note, while the payload below sends
                // only one of them per question type.
                for (CommentCardQuestion question : commentCard.questions)
                    if (!Utility.isBlank(question.response) || !Utility.isBlank(question.note))
                    {
                        answered = true;
                        break;
                    }
                    
                if (answered)
                {
                    errorView.setVisibility(View.GONE);
                    // The content is hidden behind the progress bar while the post runs, so the
                    // answers cannot be edited mid-submit.
                    new AsyncTask<Object, Void, Boolean>()
                    {
                        
                        @Override
                        protected void onPreExecute()
                        {
                            contentLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        
                        @Override
                        protected void onPostExecute(final Boolean success)
                        {
                            // Success closes the dialog. Failure brings the form back with the
                            // answers intact so the guest can retry.
                            if (success)
                            {
                                if (getActivity() != null)
                                    dismiss();
                            }
                            else
                            {
                                contentLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        
                        @Override
                        protected Boolean doInBackground(final Object... params)
                        {
                            XMLBuilder xmlBuilder = new XMLBuilder();
                            xmlBuilder.appendElement("GuestID", GuestUserInfo.getInstance().guestUserId);
                            xmlBuilder.appendElement("GuestName", GuestUserInfo.getInstance().guestName);
                            xmlBuilder.appendElement("RoomNo", GuestUserInfo.getInstance().roomNo);
                            xmlBuilder.appendElement("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                            xmlBuilder.appendStartTag("CommentCardRecorderItems");
                            for (CommentCardQuestion question : commentCard.questions)
                            {
                                xmlBuilder.appendStartTag("item");
                                xmlBuilder.appendElement("CommentItemId", question.questionId);
                                // Free Form questions send their typed response, and all other
                                // types send the note. Every question gets an item, including
                                // unanswered ones.
                                xmlBuilder.appendElement("CommentAnswer", question.type.equals("Free Form") ? question.response
                                        : question.note);
                                xmlBuilder.appendEndTag("item");
                            }
                            xmlBuilder.appendEndTag("CommentCardRecorderItems");
                            return Utility.postXmlParsed(
                                    GlobalSettings.getInstance().icsUrlNormalized + "WSMyAccount.asmx/SaveCommentCardRecorder",
                                    xmlBuilder.toString()).response.success;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                    errorView.setVisibility(View.VISIBLE);
                    
            }
        });
        questionsList = (ListView) ButterKnife.findById(dialogView, R.id.commentcarddialog_questions);
        progressBar = (ProgressBar) ButterKnife.findById(dialogView, R.id.commentcarddialog_progress);
        contentLayout = (LinearLayout) ButterKnife.findById(dialogView, R.id.commentcarddialog_content);
        // Only tablets have a close button. Phones instead get the image gradient, the themed
        // submit bar and the scroll view with the card image as scroll target.
        if (Utility.isTablet(getActivity()))
        {
            titleView.setBackgroundDrawable(IceThemeUtils.getImageGradient(context));
            closeButton = (ImageButton) ButterKnife.findById(dialogView, R.id.commentcarddialog_close);
            closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
            closeButton.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
        else
        {
            ButterKnife.findById(dialogView, R.id.commentcarddialog_imagegradient).setBackgroundDrawable(
                    IceThemeUtils.getImageGradient(context));
            ButterKnife.findById(dialogView, R.id.commentcarddialog_submitcontainer).setBackgroundDrawable(
                    themeUtils.getHeaderBackground(context));
            scrollView = (IceScrollView) ButterKnife.findById(dialogView, R.id.commentcarddialog_scrollview);
            scrollTarget = cardImageView;
        }
        // Assigned after the submit listener is attached, which is fine because it is only read
        // when the button is clicked.
        errorView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.commentcarddialog_error);
        new AsyncTask<Object, Void, ServiceResponse>()
        {
            
            @Override
            protected void onPreExecute()
            {
                contentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            protected void onPostExecute(final ServiceResponse result)
            {
                // When no card was parsed, the content is still shown but submit stays disabled,
                // and title, subtitle and list stay unset.
                if (commentCard != null)
                {
                    // A blank subtitle is hidden rather than shown as an empty line.
                    if (!Utility.isBlank(commentCard.subTitle))
                        subtitleView.setText(commentCard.subTitle);
                    else
                        subtitleView.setVisibility(View.GONE);
                    titleView.setText(commentCard.title);
                    questionsList.setAdapter(new CommentCardAdapter(getActivity(), commentCard.questions));
                }
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(commentCard != null);
            }
            
            @Override
            protected ServiceResponse doInBackground(final Object... params)
            {
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                ServiceResponse result = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSMyAccount.asmx/getCommentCards", jsonBuilder.toString());
                // commentCard is assigned on the background thread and only when the request
                // succeeds. Otherwise it keeps its previous value, which is null on first load.
                if(result.isSuccess())
                    commentCard = CommentCard.fromJson(result.body);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    protected void loadLabels()
    {
        submitButton.setText(IceDescriptions.getDescription("commentcard", "submitLabel"));
        errorView.setText(IceDescriptions.getDescription("commentcard", "answerRequiredText"));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a "cardImage" argument imageUrl stays null when initViews passes it to the image
        // manager.
        if (getArguments() != null)
            imageUrl = getArguments().getString("cardImage");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigned before super.createView so it is already in place during that call.
        layoutInflater = inflater;
        super.createView(inflater, R.layout.comment_card_dialog_fragment_layout);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (Utility.isTablet(getActivity()))
        {
            int width = getActivity().getResources().getInteger(R.integer.form_dialog_width);
            int height = getActivity().getResources().getInteger(R.integer.form_dialog_height);
            // On tablets the size comes from integer resources in dp converted to pixels, e.g. a
            // width of 600 at density 2.0 gives 1200 px.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity()
                    .getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity()
                    .getResources().getDisplayMetrics());
            // Works together with FLAG_DIM_BEHIND below to darken the screen behind the dialog to
            // 80%.
            params.dimAmount = 0.8f;
        }
        else
        {
            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            int height = getActivity().getResources().getDisplayMetrics().heightPixels;
            // Pixel units pass through unchanged, so on phones the dialog spans the full display
            // width and height.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity()
                    .getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity()
                    .getResources().getDisplayMetrics());
            params.dimAmount = 0.8f;
        }
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touching outside does not close the dialog, so entered answers are not lost by a stray
        // tap.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView.setLayoutParams(params);
        return dialogView;
    }
    
}
