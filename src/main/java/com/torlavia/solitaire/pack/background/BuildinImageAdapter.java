/*
 * Backs a grid with the given resource ids: the item is the id and the item id is the position.
 * Each cell is an ImageView 80 dp tall, cropped to fill. The yellow border is the view's
 * background color showing through its 4 dp padding.
 */
package com.torlavia.solitaire.pack.background;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One grid cell per image; the built-in image the table uses gets a yellow border.
 */
public class BuildinImageAdapter extends BaseAdapter {

	private Context mContext;
	private int[] mIds;
	private Background mBackground;

	public BuildinImageAdapter(Context context, int[] ids, Background background) {
		mContext = context;
		mIds = ids;
		mBackground = background;
	}

	public int getCount() {
		return mIds.length;
	}

	public Object getItem(int position) {
		return mIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every attribute is set again on each call, so a recycled cell cannot keep an earlier
		// cell's image or yellow border.
		ImageView img = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * density)));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(mIds[position]);

		int pad = (int) (4 * density);
		img.setPadding(pad, pad, pad, pad);
		// A cell is marked only while the kind is BUILDIN, so no cell is marked while a gradient
		// is in use.
		boolean chosen = mBackground.getType() == BackgroundType.BUILDIN && mBackground.getImageNumber() == position;
		img.setBackgroundColor(chosen ? Color.YELLOW : Color.TRANSPARENT);
		return img;
	}
}
