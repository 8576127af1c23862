/*
 * Holds one subtitle's look with built-in defaults. Margins and spacing carry a SizeUnit and are
 * turned into pixels against the video size set through setVideoWidth and setVideoHeight, so those
 * setters must run before any percent value is resolved, or the result is 0. Colors arrive as ints
 * and are kept as "#RRGGBB" strings. copyFrom copies the style settings from another instance but
 * leaves label, videoWidth and videoHeight of the target unchanged.
 */
package app.config;

import app.util.StringUtils;

public class SubtitleStyle {

	/**
	 * marginLeft has no unit of its own and no resolver here; only horizontalMargin is converted
	 * to pixels.
	 */
	private float marginLeft = 8.0f;
	private float horizontalMargin = 8.0f;
	/**
	 * Each unit field pairs with one value, and the two-argument setters update both in one call.
	 */
	private SizeUnit horizontalUnit = SizeUnit.PERCENT;
	private BannerAlignment borderStyle = BannerAlignment.NONE;
	private float backgroundOpacity = 84.0f;
	private int verticalMargin = 0;
	private SizeUnit verticalUnit = SizeUnit.PERCENT;
	private Alignment alignment = Alignment.CENTER;
	private boolean underline = false;
	private boolean italic = false;
	private String primaryColor = "#FFFFFF";
	private int fontScale = 100;
	private float spacing = 7.0f;
	private SizeUnit spacingUnit = SizeUnit.PERCENT;
	private String label;
	private float shadowOffset = 0.0f;
	private TextEffect effect = TextEffect.GLOW;
	private float effectStrength = 0.15f;
	private boolean enabled = true;
	private int outlineAlpha = 75;
	private boolean hidden = false;
	private boolean locked = false;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private ContentSource sourceType = ContentSource.ASSETS;
	private String imagePath;
	private int videoWidth;
	private int videoHeight;
	private String fontName = null;
	private int outlineWidth = 0;
	private boolean boxed = false;

	/**
	 * Masking with 0xFFFFFF drops the top byte, so 0x80FF8000 gives "#FF8000" and -1 gives
	 * "#FFFFFF".
	 */
	private String toHexColor(int colorInt) {
		// Extract RGB values and format as #RRGGBB (ignore alpha channel)
		int rgb = colorInt & 0xFFFFFF;
		return String.format("#%06X", rgb);
	}

	public float getBackgroundOpacity() {
		return backgroundOpacity;
	}

	public BannerAlignment getBorderStyle() {
		return borderStyle;
	}

	public float getMarginLeft() {
		return marginLeft;
	}

	public float getHorizontalMargin() {
		return horizontalMargin;
	}

	/**
	 * PIXELS truncates the float, and PERCENT goes through toWidthPixels, so the default 8 percent
	 * at width 1920 gives 153. A null unit throws NullPointerException at the switch.
	 */
	public int getResolvedHorizontalMargin() {
		switch (getHorizontalUnit()) {
			case PIXELS:
				return (int) horizontalMargin;
			case PERCENT:
				return toWidthPixels(horizontalMargin);
			default:
				return 0;
		}
	}

	public SizeUnit getHorizontalUnit() {
		return horizontalUnit;
	}

	/**
	 * fontName starts null, and copyFrom is the only method in this class that changes it.
	 */
	public boolean hasFontName() {
		return StringUtils.isNotBlank(fontName);
	}

	public boolean hasImagePath() {
		return StringUtils.isNotBlank(imagePath);
	}

	/**
	 * A zero or negative width counts as no outline.
	 */
	public boolean hasOutline() {
		return outlineWidth > 0;
	}

	/**
	 * Any non-zero side counts as padding, negative values included.
	 */
	public boolean hasPadding() {
		return (paddingTop != 0) || (paddingBottom != 0) || (paddingLeft != 0) || (paddingRight != 0);
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isBoxed() {
		return boxed;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	/**
	 * Source type and path are set together; hasImagePath then reports whether a path was given.
	 */
	public void setSource(ContentSource sourceType, String imagePath) {
		this.sourceType = sourceType;
		this.imagePath = imagePath;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setShadowOffset(float shadowOffset) {
		this.shadowOffset = shadowOffset;
	}

	/**
	 * Object fields such as enums and strings are shared by reference, and primaryColor is copied
	 * as its stored hex string. A field added to this class keeps the target's old value unless a
	 * line for it is added here.
	 */
	public void copyFrom(SubtitleStyle source) {
		this.marginLeft = source.getMarginLeft();
		this.horizontalMargin = source.getHorizontalMargin();
		this.horizontalUnit = source.getHorizontalUnit();
		this.borderStyle = source.getBorderStyle();
		this.backgroundOpacity = source.getBackgroundOpacity();
		this.verticalMargin = source.getVerticalMargin();
		this.verticalUnit = source.getVerticalUnit();
		this.alignment = source.getAlignment();
		this.underline = source.isUnderline();
		this.italic = source.isItalic();
		this.primaryColor = source.getPrimaryColor();
		this.fontScale = source.getFontScale();
		this.spacing = source.getSpacing();
		this.spacingUnit = source.getSpacingUnit();
		this.shadowOffset = source.getShadowOffset();
		this.effect = source.getEffect();
		this.effectStrength = source.getEffectStrength();
		this.enabled = source.isEnabled();
		this.outlineAlpha = source.getOutlineAlpha();
		this.hidden = source.isHidden();
		this.locked = source.isLocked();
		this.paddingTop = source.getPaddingTop();
		this.paddingBottom = source.getPaddingBottom();
		this.paddingLeft = source.getPaddingLeft();
		this.paddingRight = source.getPaddingRight();
		this.sourceType = source.getSourceType();
		this.imagePath = source.getImagePath();
		this.fontName = source.getFontName();
		this.outlineWidth = source.getOutlineWidth();
		this.boxed = source.isBoxed();
	}

	public void setVerticalMargin(SizeUnit verticalUnit, int verticalMargin) {
		this.verticalUnit = verticalUnit;
		this.verticalMargin = verticalMargin;
	}

	public String getFontName() {
		return fontName;
	}

	public void setOutlineWidth(int outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public void setOutlineAlpha(int outlineAlpha) {
		this.outlineAlpha = outlineAlpha;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setEffect(TextEffect effect) {
		this.effect = effect;
	}

	public ContentSource getSourceType() {
		return sourceType;
	}

	public void setEffectStrength(float effectStrength) {
		this.effectStrength = effectStrength;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	/**
	 * The alpha byte is lost here, so getPrimaryColor cannot give back the original int:
	 * 0xFF000000 is stored as "#000000".
	 */
	public void setPrimaryColor(int primaryColor) {
		this.primaryColor = toHexColor(primaryColor);
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setFontScale(int fontScale) {
		this.fontScale = fontScale;
	}

	public float getShadowOffset() {
		return shadowOffset;
	}

	public void setSpacing(SizeUnit spacingUnit, float spacing) {
		this.spacingUnit = spacingUnit;
		this.spacing = spacing;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}

	public void setBackgroundOpacity(float backgroundOpacity) {
		this.backgroundOpacity = backgroundOpacity;
	}

	/**
	 * Uses the canvasPixels argument, not videoHeight. The int math multiplies first, so 5 percent
	 * of 1080 is 1080 * 5 / 100 = 54, and products beyond the int range wrap.
	 */
	public int getResolvedVerticalMargin(int canvasPixels) {
		switch (getVerticalUnit()) {
			case PIXELS:
				return getVerticalMargin();
			case PERCENT:
				return canvasPixels * getVerticalMargin() / 100;
			default:
				return 0;
		}
	}

	public void setBorderStyle(BannerAlignment borderStyle) {
		this.borderStyle = borderStyle;
	}

	public SizeUnit getVerticalUnit() {
		return verticalUnit;
	}

	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getOutlineWidth() {
		return outlineWidth;
	}

	public void setHorizontalMargin(SizeUnit horizontalUnit, float horizontalMargin) {
		this.horizontalUnit = horizontalUnit;
		this.horizontalMargin = horizontalMargin;
	}

	public int getOutlineAlpha() {
		return outlineAlpha;
	}

	/**
	 * Float product, then truncation: 12.5 percent of height 720 is 90, and an unset height gives
	 * 0.
	 */
	public int toHeightPixels(float percent) {
		return (int) (percent * videoHeight / 100);
	}

	public TextEffect getEffect() {
		return effect;
	}

	public int toWidthPixels(float percent) {
		return (int) (percent * videoWidth / 100);
	}

	/**
	 * Computed in double, so there is no integer truncation: 480 at width 1920 gives 25.0. Width 0
	 * yields infinity, or NaN when pixels is also 0, with no exception.
	 */
	public float toWidthPercent(int pixels) {
		return (float) ((double) pixels * 100 / videoWidth);
	}

	public float getEffectStrength() {
		return effectStrength;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public String getPrimaryColor() {
		return primaryColor;
	}

	public String getLabel() {
		return label;
	}

	public int getFontScale() {
		return fontScale;
	}

	public float getSpacing() {
		return spacing;
	}

	/**
	 * Follows the same rules as the horizontal margin; the default 7 percent at width 1280 gives
	 * 89.
	 */
	public int getResolvedSpacing() {
		switch (getSpacingUnit()) {
			case PIXELS:
				return (int) spacing;
			case PERCENT:
				return toWidthPixels(spacing);
			default:
				return 0;
		}
	}

	public SizeUnit getSpacingUnit() {
		return spacingUnit;
	}
}
