/*
 * Previews each gradient as a ShapeDrawable whose shader is built by the GradientType itself, at
 * the drawn size, whenever the drawable is resized. The two colors are read from the Background
 * when a cell's view is made, so the grid shows changed colors only once its views are made again.
 * The adapter keeps no state besides the Background.
 */
package com.torlavia.solitaire.pack.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One grid cell per GradientType, in values() order, drawn with the background's two current
 * colors; the gradient the table uses gets a yellow border. Call setBackground before use.
 */
public class GradientListAdapter extends BaseAdapter {

	private Context mContext;
	private Background mBackground;

	public GradientListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * getView reads the Background for both colors and the mark, so it throws NullPointerException
	 * while this is unset.
	 */
	public void setBackground(Background background) {
		mBackground = background;
	}

	public int getCount() {
		return GradientType.values().length;
	}

	public Object getItem(int position) {
		return GradientType.values()[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell gets a new drawable and border on every call, so nothing from the cell's
		// earlier position remains.
		ImageView img = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		int size = (int) (80 * density);
		img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

		// These are final copies captured by the shader factory; later color changes do not reach
		// a drawable already made.
		final GradientType type = GradientType.values()[position];
		final int color1 = mBackground.getColor1();
		final int color2 = mBackground.getColor2();
		ShapeDrawable shape = new ShapeDrawable(new RectShape());
		shape.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return type.getShader(color1, color2, width, height);
			}
		});
		// ImageView draws nothing of a drawable whose size is 0, as a ShapeDrawable's is
		shape.setIntrinsicWidth(size);
		shape.setIntrinsicHeight(size);
		// FIT_XY stretches the 80 dp drawable to the cell's width, and the factory then builds the
		// shader for that stretched size.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageDrawable(shape);

		int pad = (int) (4 * density);
		img.setPadding(pad, pad, pad, pad);
		boolean chosen = mBackground.getType() == BackgroundType.GRADIENT && mBackground.getGradient() == type;
		img.setBackgroundColor(chosen ? Color.YELLOW : Color.TRANSPARENT);
		return img;
	}
}
