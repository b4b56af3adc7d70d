package com.torlavia.solitaire.pack.background;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * The gradients offered, in the grid's order: Id is the ordinal, so values()[Id] gives it back.
 */
public enum GradientType {
	VERTICAL(0),
	HORIZONTAL(1),
	DIAGONAL(2),
	RADIAL(3);

	public final int Id;

	private GradientType(int id) {
		this.Id = id;
	}

	/**
	 * The shader that fills a width x height area from color1 to color2 (radial: color1 in the
	 * middle). Used by both the preview cells and the game table.
	 */
	public Shader getShader(int color1, int color2, int width, int height) {
		switch (this) {
		case HORIZONTAL:
			return new LinearGradient(0, 0, width, 0, color1, color2, Shader.TileMode.CLAMP);
		case DIAGONAL:
			return new LinearGradient(0, 0, width, height, color1, color2, Shader.TileMode.CLAMP);
		case RADIAL:
			return new RadialGradient(width / 2f, height / 2f, Math.max(1f, Math.max(width, height) / 2f), color1, color2, Shader.TileMode.CLAMP);
		default:
			return new LinearGradient(0, 0, 0, height, color1, color2, Shader.TileMode.CLAMP);
		}
	}
}
