package com.tornelia.icedroidplus.core.global.utility;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.tornelia.icedroidplus.core.R;

/**
 * A set of helper methods for fragment transitions in different scenarios.
 */
public class TransitionUtils {
	
	/**
	 * A helper method used to replace the current fragment in the container
	 * provided. If we want the replaced fragment to be added to the backstack,
	 * then we set the "allowBack" flag to true.
	 */
	public static void replaceFragment(FragmentManager fragmentManager, Fragment newFragment, int fragmentContainerId, 
			String tag, boolean allowBack) {
		// Animation is on by default for this overload.
		TransitionUtils.replaceFragment(fragmentManager, newFragment, fragmentContainerId, tag, allowBack, true);
	}
	
	/**
	 * Replaces the fragment in the container, optionally with fade animations.
	 */
	public static void replaceFragment(FragmentManager fragmentManager, Fragment newFragment, int fragmentContainerId, 
			String tag, boolean allowBack, boolean animate) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		if(animate) {
			// The four animations cover enter, exit, pop enter and pop exit, so going back fades
			// too.
			transaction.setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
					R.animator.fragment_fade_in, R.animator.fragment_fade_out);
		}
		if(allowBack) {
			// Here the tag names the back stack entry, not the fragment, so the fragment itself
			// has no tag.
			transaction.replace(fragmentContainerId, newFragment).addToBackStack(tag);
		} else {
			transaction.replace(fragmentContainerId, newFragment, tag);
		}
		// commit() schedules the transaction, and it throws if the activity state has already been
		// saved.
		transaction.commit();
	}
	
	
}//Class.
