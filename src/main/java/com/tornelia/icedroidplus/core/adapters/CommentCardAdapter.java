/*
 * Shows comment card questions, using a free-form row for questions whose type is "Free Form" and
 * a rating row for any other type. Each getView call creates a new row object, which builds or
 * reuses the view.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornelia.icedroidplus.core.domain.CommentCardFreeFormRow;
import com.tornelia.icedroidplus.core.domain.CommentCardQuestion;
import com.tornelia.icedroidplus.core.domain.CommentCardRatingRow;

import java.util.List;

public class CommentCardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List questions;
	
	public CommentCardAdapter(Context _context, List _questions) {
		super();
		questions = _questions;
		context = _context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type string is compared exactly, so any other spelling or letter case counts as a
		// rating question, and a null type throws.
		return ((CommentCardQuestion)questions.get(position)).type.equals("Free Form") ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		// Reusing getItemViewType keeps the row class in step with the view type the list uses
		// when recycling views.
		if (getItemViewType(position) == 0){
			CommentCardFreeFormRow currentRow = new CommentCardFreeFormRow(context, inflater, (CommentCardQuestion)questions.get(position));
			v = currentRow.getView(position, convertView);
		}
		else {
			CommentCardRatingRow currentRow = new CommentCardRatingRow(context, inflater, (CommentCardQuestion)questions.get(position));
			v = currentRow.getView(position, convertView);
		}
		
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values that getItemViewType returns.
		return 2;
	}
}
