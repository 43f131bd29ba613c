/*
 * Shows an option set as a tree of sections that the user fills in by ticking modifiers, and
 * copies the result back to the passed option set only when every required section is satisfied.
 * onCreate copies the argument set into workingOptionSet, and all editing happens on that copy.
 * onCreateView sizes the dialog window and calls buildSections to lay out the root section plus
 * the nested sections of modifiers that are already selected. modifierListener, handed to each
 * section's adapter, adds or removes nested sections as modifiers are ticked and greys out choices
 * that no longer fit the set's max weight. The done button runs isSelectionValid over the working
 * copy, copies it into optionSet, notifies completedListener and dismisses.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.StoreOptionSectionAdapter;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class StoreOptionSelectionDialogFragment extends BaseIceDialogFragment {
	/**
	 * Notified after a valid selection has been copied into optionSet; when null, the dialog only
	 * dismisses.
	 */
	StoreOptionSelectionDialogFragment.OnOptionSetCompletedListener completedListener;
	
	public static interface OnOptionSetCompletedListener {
		public void onOptionSetCompleted();
	}
	
	public static interface OnModifierCheckedChangedListener {
		public void onModifierChecked(OptionSet set, OptionSetModifier modifier, boolean checked, int nestedDepth);
	}
	
	LinearLayout sectionsContainer;
	LayoutInflater inflater;
	OptionSet optionSet;
	/**
	 * Editable copy of optionSet made in onCreate, so cancelling or dismissing with the back
	 * button leaves optionSet untouched.
	 */
	OptionSet workingOptionSet;
	String pickText;
	private ButtonPlus doneButton;
	private ImageButton backButton;
	private String title;
	private ScrollView scrollContainer;
	
	// Section views are identified by the option set's hash key plus the nesting depth
	private void buildSections(OptionSet set, OptionSetModifier modifier, ViewGroup parent, int nestedDepth) {
		int marginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
		ViewGroup view = null;
		
		// A section whose id is already under parent is not inflated or added again.
		if (parent.findViewById(set.hashKey() + nestedDepth) == null) {
			view = (ViewGroup) inflater.inflate(R.layout.store_option_section_layout, null);
			view.setId(set.hashKey() + nestedDepth);
			if (Utility.isTablet(getActivity())) {
				// On tablets only sections two or more levels deep get the 60dp left indent; the
				// root and the first nested level stay flush.
				if (nestedDepth > 1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.leftMargin = marginInPixels;
					view.setLayoutParams(params);
				}
			}
			
			TextViewPlus header = ((TextViewPlus) view.findViewById(R.id.storeoptionsection_header));
			if (modifier != null) {
				header.setText(set.title + " (" + modifier.itemName + ")");
			} else {
				header.setText(set.title);
			}
			
			TextViewPlus picks = ((TextViewPlus) view.findViewById(R.id.storeoptionsection_picks));
			TextViewPlus error = ((TextViewPlus) view.findViewById(R.id.storeoptionsection_error));
			error.setTextColor(IceThemeUtils.getErrorTextColor(context));
			error.setText(IceDescriptions.getDescription("stores", "requiredLabel") + " " + IceNumberManager.formatLong(set.min));
			// For example, min 1 and max 3 shows a range, min 2 and max 2 shows just 2, and min 0
			// with max 0 hides both the pick hint and the required label.
			if (set.min != set.max) {
				picks.setText(pickText + " " + IceNumberManager.formatLong(set.min) + " - " + IceNumberManager.formatLong(set.max));
			} else if (set.min > 0) {
				picks.setText(pickText + " " + IceNumberManager.formatLong(set.min));
			} else {
				picks.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
			GridView grid = (GridView) view.findViewById(R.id.storeoptionsection_modifiers);
			StoreOptionSectionAdapter adapter = new StoreOptionSectionAdapter(getActivity(), set, modifierListener, nestedDepth);
			grid.setAdapter(adapter);
			parent.addView(view, parent.getChildCount());
		}
		
		for (OptionSetModifier setModifier : set.modifiers) {
			if (setModifier.selected) {
				for (OptionSet nestedSet : setModifier.optionSets) {
					buildSections(nestedSet, setModifier, view, nestedDepth + 1);
				}
			}
		}
	}
	
	/**
	 * Receives nestedDepth as the depth of the sections being added, so the section that holds the
	 * toggled modifier is looked up at nestedDepth - 1. Ticking adds a section for each of the
	 * modifier's option sets. Unticking removes those sections and clears their selections. Either
	 * way, when the parent set has a positive max, the ticked weight is summed from the grid's
	 * checkboxes and unticked modifiers heavier than what is left are disabled.
	 */
	OnModifierCheckedChangedListener modifierListener = new OnModifierCheckedChangedListener() {
		@Override
		public void onModifierChecked(OptionSet parentSet, OptionSetModifier modifier, boolean checked, int nestedDepth) {
			int listItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
			ViewGroup detailView = (ViewGroup) sectionsContainer.findViewById(parentSet.hashKey() + nestedDepth - 1);
			GridView parentGrid = (GridView) detailView.findViewById(R.id.storeoptionsection_modifiers);
			
			if (checked) {
				IceLogger.debug("StoreOptionSelectionDialogFragment", "checked: " + modifier.itemName);
				for (OptionSet nestedSet : modifier.optionSets) {
					IceLogger.debug("StoreOptionSelectionDialogFragment", "adding: " + nestedSet.hashKey() + nestedDepth);
					// Skips option sets whose section already exists, so a repeated check event
					// does not add duplicates.
					if (detailView.findViewById(nestedSet.hashKey() + nestedDepth) == null) {
						View nestedDetailView = inflater.inflate(R.layout.store_option_section_layout, null);
						nestedDetailView.setId(nestedSet.hashKey() + nestedDepth);
						if (Utility.isTablet(getActivity())) {
							if (nestedDepth > 1) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								params.leftMargin = listItemHeight;
								nestedDetailView.setLayoutParams(params);
							}
						}
						
						TextViewPlus header = ((TextViewPlus) nestedDetailView.findViewById(R.id.storeoptionsection_header));
						header.setText(nestedSet.title + " (" + modifier.itemName + ")");
						
						TextViewPlus picks = ((TextViewPlus) nestedDetailView.findViewById(R.id.storeoptionsection_picks));
						TextViewPlus error = ((TextViewPlus) nestedDetailView.findViewById(R.id.storeoptionsection_error));
						error.setTextColor(IceThemeUtils.getErrorTextColor(context));
						error.setText(IceDescriptions.getDescription("stores", "requiredLabel") + " " + IceNumberManager.formatLong(nestedSet.min));
						if (nestedSet.min != nestedSet.max) {
							picks.setText(pickText + " " + IceNumberManager.formatLong(nestedSet.min) + " - " + IceNumberManager.formatLong(nestedSet.max));
						} else if (nestedSet.min > 0) {
							picks.setText(pickText + " " + IceNumberManager.formatLong(nestedSet.min));
						} else {
							picks.setVisibility(View.GONE);
							error.setVisibility(View.GONE);
						}
						GridView grid = (GridView) nestedDetailView.findViewById(R.id.storeoptionsection_modifiers);
						StoreOptionSectionAdapter adapter = new StoreOptionSectionAdapter(getActivity(), nestedSet, modifierListener, nestedDepth);
						grid.setAdapter(adapter);
						
						detailView.addView(nestedDetailView, detailView.getChildCount());
					}
				}
				
				if (parentSet.max > 0) {
					int currentWeight = 0;
					// Grid child i is matched to parentSet.modifiers.get(i). The sum stops early
					// once it reaches exactly max.
					for (int i = 0; i < parentGrid.getChildCount(); i++) {
						View view = parentGrid.getChildAt(i);
						CheckBox check = (CheckBox) view.findViewById(R.id.storeselectionitem_check);
						if (check.isChecked()) {
							currentWeight += parentSet.modifiers.get(i).weight;
						}
						if (currentWeight == parentSet.max) {
							break;
						}
					}
					IceLogger.debug("StoreOptionSelectionDialogFragment", "found checked: " + currentWeight);
					// Disable unchecked modifiers that would exceed the remaining allowance
					currentWeight = parentSet.max - currentWeight;
					for (int i =0; i < parentGrid.getChildCount(); i++) {
						View view = parentGrid.getChildAt(i);
						CheckBox check = (CheckBox) view.findViewById(R.id.storeselectionitem_check);
						if (!check.isChecked()) {
							if (parentSet.modifiers.get(i).weight > currentWeight) {
								check.setEnabled(false);
								view.setAlpha(0.5f);
							}
						}
					}
				}
			} else {
				IceLogger.debug("StoreOptionSelectionDialogFragment", "unchecked: " + modifier.itemName);
				for (OptionSet nestedSet : modifier.optionSets) {
					IceLogger.debug("StoreOptionSelectionDialogFragment", "removing: " + nestedSet.hashKey() + nestedDepth);
					detailView.removeView(sectionsContainer.findViewById(nestedSet.hashKey() + nestedDepth));
					// Clears the nested set's selections so that isSelectionValid does not count
					// choices from a section that is no longer shown.
					nestedSet.clearSelections();
				}
				
				if (parentSet.max > 0) {
					int currentWeight = 0;
					for (int i = 0; i < parentGrid.getChildCount(); i++) {
						View view = parentGrid.getChildAt(i);
						CheckBox check = (CheckBox) view.findViewById(R.id.storeselectionitem_check);
						if (check.isChecked()) {
							currentWeight += parentSet.modifiers.get(i).weight;
						}
						if (currentWeight == parentSet.max) {
							break;
						}
					}
					IceLogger.debug("StoreOptionSelectionDialogFragment", "found checked: " + currentWeight);
					// Re-enable unchecked modifiers that fit into the remaining allowance
					currentWeight = parentSet.max - currentWeight;
					for (int i =0; i < parentGrid.getChildCount(); i++) {
						View view = parentGrid.getChildAt(i);
						CheckBox check = (CheckBox) view.findViewById(R.id.storeselectionitem_check);
						if (!check.isChecked()) {
							if (parentSet.modifiers.get(i).weight > currentWeight) {
								check.setEnabled(false);
								view.setAlpha(0.5f);
							} else {
								check.setEnabled(true);
								view.setAlpha(1f);
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Reads the model's selected flags, not the checkboxes. Sets with min of 0 or less check only
	 * the nested sets of their selected modifiers and do not change their own activated state.
	 */
	private boolean isSelectionValid(OptionSet set, int nestedDepth) {
		// Optional sets have no activated section to update, but their selected modifiers' nested
		// sets are still validated.
		if (set.min <= 0) {
			boolean isValid = true;
			for (OptionSetModifier modifier : set.modifiers) {
				if (modifier.selected) {
					for (OptionSet nestedSet : modifier.optionSets) {
						if (!isSelectionValid(nestedSet, nestedDepth + 1)) {
							isValid = false;
						}
					}
				}
			}
			return isValid;
		} else {
	        // The section is looked up with the same hashKey() + depth id that buildSections and
	        // modifierListener use, and its activated flag is reset before being re-evaluated.
	        ViewGroup detailView = (ViewGroup) dialogView.findViewById(set.hashKey() + nestedDepth);
	        detailView.setActivated(false);
	        
	        int weight = 0;
	        boolean isValid = true;
			// The loop never stops early, so every nested section's activated state is refreshed
			// even after one has failed.
			for (OptionSetModifier modifier : set.modifiers) {
				if (modifier.selected) {
					weight += modifier.weight;
					for (OptionSet nestedSet : modifier.optionSets) {
						if (!isSelectionValid(nestedSet, nestedDepth + 1)) {
							isValid = false;
						}
					}
				}
			}
			// For example, min 2 with one selected modifier of weight 1 gives 1 < 2, so the
			// section is marked and false is returned whatever the nested sets report.
			if (weight < set.min) {
				// Activated state marks the section as incomplete
				detailView.setActivated(true);
				return false;
			} else {
				return isValid;
			}
		}
	}
	
	@Override
	protected final void initViews() {
		dialogView.findViewById(R.id.storeoptionselection_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
		doneButton = (ButtonPlus) dialogView.findViewById(R.id.storeoptionselection_done);
		doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs on the working copy and marks incomplete sections. optionSet is
				// overwritten only when the whole tree passes.
				if (isSelectionValid(workingOptionSet, 0)) {
					optionSet.copyFrom(workingOptionSet);
					if (completedListener != null) {
						completedListener.onOptionSetCompleted();
					}
					dismiss();
				}
			}
		});
		sectionsContainer = (LinearLayout) dialogView.findViewById(R.id.storeoptionselection_sections);
		scrollContainer = (ScrollView) dialogView.findViewById(R.id.storeoptionselection_scrollcontainer);
		pickText = IceDescriptions.getDescription("stores", "pickText"); 
		inflater = LayoutInflater.from(getActivity());
		if (Utility.isTablet(getActivity())) {
			// Only the tablet layout has a back button. It dismisses without copying the working
			// set, so edits are discarded.
			backButton = (ImageButton) dialogView.findViewById(R.id.storeoptionselection_back);
			backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			if (!Utility.isBlank(title)) {
				((TextViewPlus) dialogView.findViewById(R.id.storeoptionselection_title)).setText(title);
			}
		} else {
			if (!Utility.isBlank(title)) {
				((TextViewPlus) dialogView.findViewById(R.id.storeoptionselection_title)).setText(title);
			}
			dialogView.findViewById(R.id.storeoptionselection_donecontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
		}
	}

	@Override
	protected final void loadLabels() {
		// Requires initViews to have assigned doneButton first.
		doneButton.setText(IceDescriptions.getDescription("stores", "doneLabel"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			optionSet = getArguments().getParcelable("optionSet");
			// Every edit goes to this copy, so the caller's optionSet changes only through
			// copyFrom on done.
			workingOptionSet = optionSet.copy();
			title = getArguments().getString("title");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		super.createView(inflater, R.layout.store_option_selection_dialog_fragment_layout);
		// Tablets get a fixed size read from integer resources in dp. Phones get the full display
		// size in pixels, which COMPLEX_UNIT_PX passes through unchanged.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		if (Utility.isTablet(getActivity())) {
			int width = getActivity().getResources().getInteger(R.integer.form_dialog_width);
			int height = getActivity().getResources().getInteger(R.integer.form_dialog_height);
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		} else {
			int width = getActivity().getResources().getDisplayMetrics().widthPixels;
			int height = getActivity().getResources().getDisplayMetrics().heightPixels;
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		}
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside the dialog do not dismiss it, so it can only be closed with done or
		// back.
		getDialog().setCanceledOnTouchOutside(false);
		dialogView.setLayoutParams(params);
		// Builds from the root at depth 0 into sectionsContainer. buildSections relies on
		// sectionsContainer, pickText and inflater already being set.
		buildSections(workingOptionSet, null, sectionsContainer, 0);
		return dialogView;
	}
}
