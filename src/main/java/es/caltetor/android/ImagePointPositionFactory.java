/*
 * Converts a point given as percentages of an image's width and height into container coordinates.
 * The image is scaled by a matrix and centred in the container. Each getter reads the current
 * scale from the matrix on every call.
 */
package es.caltetor.android;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class ImagePointPositionFactory {
	private float containerWidth;
	private float containerHeight;
	private Matrix matrix;
	private Drawable image;

	public ImagePointPositionFactory(float containerWidth, float containerHeight, Matrix matrix, Drawable image) {
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		this.matrix = matrix;
		this.image = image;
	}
	
	/**
	 * Example: intrinsic width 200, scale 1.5 and container width 400 give a used width of 300 and
	 * a strip of 50, so x = 50 maps to 0.5 * 300 + 50 = 200.
	 */
	public float getPointOnX(double x) {
		float usedImageWidthOnContainer = getValuesFromImageMatrix()[Matrix.MSCALE_X] * getIntrinsicWidth();
		float blackStripWidth = (containerWidth - usedImageWidthOnContainer) / 2;
		return (float)x / 100 * usedImageWidthOnContainer + blackStripWidth;
	}

	/**
	 * With a null image the used width is 0, so every x maps to the container's middle.
	 */
	private int getIntrinsicWidth() {
		return image == null ? 0 : image.getIntrinsicWidth();
	}
	
	public float getPointOnY(double y) {
		float usedImageHeightOnContainer = getValuesFromImageMatrix()[Matrix.MSCALE_Y] * getIntrinsicHeight();
		float blackStripHeight = (containerHeight - usedImageHeightOnContainer) / 2;
		return (float)y / 100 * usedImageHeightOnContainer + blackStripHeight;
	}
	
	private int getIntrinsicHeight() {
		return image == null ? 0 : image.getIntrinsicHeight();
	}
	
	/**
	 * Only the scale entries of the nine copied values are used, so any translation in the matrix
	 * is ignored.
	 */
	private float[] getValuesFromImageMatrix() {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		return matrixValues;
	}
}
