/*
 * Shows gallery items as list rows, each an image view holding either the item's image file,
 * loaded with a fade, or the theme's video drawable, depending on the media type. Rows are
 * recycled through a Holder kept in the view's tag, and each row gets a touch listener bound to
 * the list and its position.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;
import com.tornelia.icedroidplus.brand.enums.MediaType;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.utility.listeners.ListActiveOnTouchListener;

import java.util.List;

public class GalleryImageInfoAdapter extends BaseBrandIceAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List infos;
	
	public GalleryImageInfoAdapter(Context context, List infos) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int index) {
		return infos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, final ViewGroup parent) {
		Holder holder = null;
        if (view == null) {
        	view = inflater.inflate(R.layout.item_gallery_image, null);
        	holder = new Holder(view);
        	view.setTag(holder);
        } else {
        	holder = (Holder) view.getTag();
        }
        GalleryImageInfo info = (GalleryImageInfo) infos.get(index);
        // With a media type that is neither IMAGE nor VIDEO, the image view is not touched, so a
        // recycled row keeps its earlier picture.
        if (MediaType.IMAGE.equals(info.mediaType)) {
        	IceImageManager.getInstance().displayWithFade(context, info.imageFile, holder.imageView, true);
        } else if (MediaType.VIDEO.equals(info.mediaType)) {
        	holder.imageView.setImageDrawable(themeUtils.getVideoDrawable(context));
        }
        // A new listener is set on every call so that a recycled view carries its current
        // position; parent must be an AbsListView for the cast.
        view.setOnTouchListener(new ListActiveOnTouchListener((AbsListView) parent, index));
		return view;
	}
	
	class Holder {
		ImageView imageView;
		Holder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
}
