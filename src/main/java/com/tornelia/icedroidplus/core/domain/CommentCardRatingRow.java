/*
 * Renders one numbered comment-card question as a list row with five star buttons, and keeps the
 * chosen rating in the question's note field as a string from "1" to "5". getView inflates or
 * reuses the row layout, refills the shared starButtons list with the holder's buttons in order,
 * and attaches one click listener to all of them. The listener uses each button's position in that
 * list to store the rating and light the stars. getView restores the same highlight from note
 * whenever the row is bound again.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentCardRatingRow extends Row
{
    private IceThemeUtils themeUtils;
    /**
     * Holds this row's five star buttons in display order and is rebuilt on each getView call; the
     * click listener relies on this order to turn a button into a rating.
     */
    List starButtons;
    private android.view.View.OnClickListener starClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
            // The position in starButtons gives the rating: clicking the third star gives i = 2,
            // note "3", and stars 0 to 2 activated. A view not in the list gives -1, note "0" and
            // no stars lit.
            int i = starButtons.indexOf(view);
            ((CommentCardQuestion)data).note = Integer.toString(i + 1);
            // Highlight every star up to and including the clicked one
            for(int j = 0; j < starButtons.size(); j++)
                ((View)starButtons.get(j)).setActivated(j <= i);

        }

    };

    public CommentCardRatingRow(Context context, LayoutInflater layoutinflater, CommentCardQuestion commentcardquestion)
    {
        super(context, layoutinflater, commentcardquestion);
        themeUtils = new IceThemeUtils();
        starButtons = new ArrayList();
    }

    @Override
    public final View getView(int i, View view)
    {
        Holder holder;
        if(view == null)
        {
            holder = new Holder();
            // Inflated with a null parent; the holder is stored in the tag so that a recycled view
            // skips the lookups below.
            view = inflater.inflate(R.layout.comment_card_rating_row_layout, null);
            holder.numberText = (TextViewPlus)ButterKnife.findById(view, R.id.commentcardrating_number);
            holder.questionText = (TextViewPlus)ButterKnife.findById(view, R.id.commentcardrating_question);
            holder.starButton0 = (ImageButton)ButterKnife.findById(view, R.id.commentcardrating_star0);
            holder.starButton1 = (ImageButton)ButterKnife.findById(view, R.id.commentcardrating_star1);
            holder.starButton2 = (ImageButton)ButterKnife.findById(view, R.id.commentcardrating_star2);
            holder.starButton3 = (ImageButton)ButterKnife.findById(view, R.id.commentcardrating_star3);
            holder.starButton4 = (ImageButton)ButterKnife.findById(view, R.id.commentcardrating_star4);
            holder.starButton0.setImageDrawable(IceThemeUtils.getRatingStarDrawable(context));
            holder.starButton1.setImageDrawable(IceThemeUtils.getRatingStarDrawable(context));
            holder.starButton2.setImageDrawable(IceThemeUtils.getRatingStarDrawable(context));
            holder.starButton3.setImageDrawable(IceThemeUtils.getRatingStarDrawable(context));
            holder.starButton4.setImageDrawable(IceThemeUtils.getRatingStarDrawable(context));
            view.setTag(holder);
        } else
        {
            holder = (Holder)view.getTag();
        }
        // Numbering comes from the list position, so position 0 shows "1.".
        holder.numberText.setText((new StringBuilder()).append(Integer.toString(i + 1)).append(".").toString());
        holder.questionText.setText(((CommentCardQuestion)data).text);
        // Cleared first so the list never grows past five when getView runs again for a reused
        // view.
        starButtons.clear();
        starButtons.add(holder.starButton0);
        starButtons.add(holder.starButton1);
        starButtons.add(holder.starButton2);
        starButtons.add(holder.starButton3);
        starButtons.add(holder.starButton4);
        holder.starButton0.setOnClickListener(starClickListener);
        holder.starButton1.setOnClickListener(starClickListener);
        holder.starButton2.setOnClickListener(starClickListener);
        holder.starButton3.setOnClickListener(starClickListener);
        holder.starButton4.setOnClickListener(starClickListener);
        // Highlight the stars up to the stored rating, clearing any left from an earlier question
        int rated = -1;
        // Finds the star that matches note: with note "4", rated becomes 3 and four stars light,
        // while a null or out-of-range note leaves rated at -1 so none light.
        for(int j = 0; j < starButtons.size(); j++)
            if(Integer.toString(j + 1).equals(((CommentCardQuestion)data).note))
                rated = j;
        for(int j = 0; j < starButtons.size(); j++)
            ((View)starButtons.get(j)).setActivated(j <= rated);
        return view;
    }


    class Holder
    {

        TextViewPlus numberText;
        TextViewPlus questionText;
        ImageButton starButton0;
        ImageButton starButton1;
        ImageButton starButton2;
        ImageButton starButton3;
        ImageButton starButton4;

        private Holder(){}


    }
}
