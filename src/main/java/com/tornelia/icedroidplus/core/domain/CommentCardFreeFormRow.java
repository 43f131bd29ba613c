/*
 * Shows one free-form comment card question as a numbered row with an editable answer that writes
 * back into the question's response. The text watcher stores the answer HTML-escaped, and
 * decodeResponse unescapes it for display, so the two must stay inverses of each other. The
 * watcher is added only after the stored answer has been set, so loading the answer into a
 * recycled row is not written back as an edit.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleTextWatcher;

public class CommentCardFreeFormRow extends Row {
    private IceThemeUtils themeUtils = new IceThemeUtils();

    static class Holder {
        TextViewPlus number;
        TextViewPlus question;
        EditTextPlus answer;
        final CommentCardFreeFormRow row;

        Holder(CommentCardFreeFormRow row) {
            this.row = row;
        }
    }
    public CommentCardFreeFormRow(Context context, LayoutInflater inflater, CommentCardQuestion data) {
        super(context, inflater, data);
    }

    @Override
    public final View getView(int position, View convertView) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(this);
            convertView = inflater.inflate(R.layout.comment_card_free_form_row_layout, null);

            holder.number = ButterKnife.findById(convertView, R.id.commentcardfreeform_number);
            holder.question = ButterKnife.findById(convertView, R.id.commentcardfreeform_question);
            holder.answer = ButterKnife.findById(convertView, R.id.commentcardfreeform_answer);
            // Applied once at inflation; recycled views keep the background they already have.
            holder.answer.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Numbering is one-based from the list position, so position 0 shows "1.".
        holder.number.setText(Integer.toString(position + 1) + ".");
        holder.question.setText(((CommentCardQuestion) data).text);

        // Called before setText, so the new text is not delivered to watchers attached for an
        // earlier row.
        holder.answer.clearTextWatchers();
        holder.answer.setText(decodeResponse(((CommentCardQuestion) data).response));

        // Added after setText, so displaying the stored answer is not itself recorded as a change.
        holder.answer.addTextChangedListener(textWatcher);


        return convertView;
    }

    /**
     * Reverses TextUtils.htmlEncode and returns an empty string for null; &amp; is replaced last,
     * so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    private static String decodeResponse(String response) {
        if (response == null) {
            return "";
        }
        return response.replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'")
                .replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * Each keystroke re-encodes the whole text, so typing a<b stores a&lt;b in response.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ((CommentCardQuestion)data).response = TextUtils.htmlEncode(s.toString());
        }
    };
}
