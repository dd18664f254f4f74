package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image of the animation sets (AnimationSet.images): the asset img/&lt;id&gt;.png, whose only module (0) is the
 * whole image.
 */
public final class Sprite {
	// The sets' transform codes (0 none, 1-3 turned by 90, 180, 270, 4-7 the same mirrored) as Graphics transforms.
	private static final int[] TRANSFORMS = { 0, 5, 3, 6, 2, 1, 7, 4 };
	/**
	 * Not final, so applyPalette can fill in a missing image.
	 */
	private Image image;

	public Sprite(Image image) {
		this.image = image;
	}

	/**
	 * The module argument is ignored; every module measures the whole image.
	 */
	public int getModuleWidth(int module) {
		return image.getWidth();
	}

	public int getModuleHeight(int module) {
		return image.getHeight();
	}

	/** A variant without an image of its own shows its base image; palette 0 is the image as drawn. */
	public void applyPalette(Sprite base, int palette) {
		// palette is ignored. An existing image is never replaced, only a null one.
		if (image == null) {
			image = base.image;
		}
	}

	public void drawModule(Graphics g, int module, int x, int y, int anchor, int transform) {
		// transform must be 0..7, or the table lookup throws.
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), TRANSFORMS[transform], x, y, anchor);
	}
}
