/*
 * Holds the text style attributes of one style, with unset markers: -1 for the int attributes,
 * null for references, Float.MAX_VALUE for lineHeight and a false has-flag for each color.
 * inheritFrom fills only the fields that are still unset from another style, so a style keeps its
 * own values. When it is called several times, the first style to supply a value wins.
 */
package unnamed;

import android.text.Layout;

public final class TtmlStyle {
    public String styleId;
    public int fontColor;
    public boolean hasFontColor;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    public float fontSize;
    public String fontFamily;
    public Layout.Alignment textAlignment;
    public Layout.Alignment multilineAlignment;
    public RubyAnnotation rubyAnnotation;
    public String fontFamilyName;
    public String targetId;
    /**
     * -1 means unset for this and the following int attributes; inheritFrom copies the other
     * style's value only while this one is still -1.
     */
    public int underline = -1;
    public int lineThrough = -1;
    public int bold = -1;
    public int italic = -1;
    public int fontSizeUnit = -1;
    public int textCombine = -1;
    public int rubyPosition = -1;
    public int combineUpright = -1;
    /**
     * Float.MAX_VALUE means lineHeight is unset.
     */
    public float lineHeight = Float.MAX_VALUE;

    public final void inheritFrom(TtmlStyle ttmlStyle) {
        // A null style leaves this one unchanged.
        if (ttmlStyle != null) {
            // A color is copied together with its has-flag, so a style with no color set never
            // overwrites fontColor, even though the field defaults to 0.
            if (!this.hasFontColor && ttmlStyle.hasFontColor) {
                this.hasFontColor = true;
                this.fontColor = ttmlStyle.fontColor;
            }
            if (this.bold == -1) {
                // When both sides are -1 the copy keeps -1, so an unset parent leaves the field
                // unset.
                this.bold = ttmlStyle.bold;
            }
            if (this.italic == -1) {
                this.italic = ttmlStyle.italic;
            }
            String styleId = this.styleId;
            if (styleId == null && (styleId = ttmlStyle.styleId) != null) {
                this.styleId = styleId;
            }
            if (this.underline == -1) {
                this.underline = ttmlStyle.underline;
            }
            if (this.lineThrough == -1) {
                this.lineThrough = ttmlStyle.lineThrough;
            }
            if (this.rubyPosition == -1) {
                this.rubyPosition = ttmlStyle.rubyPosition;
            }
            if (this.textAlignment == null) {
                Layout.Alignment alignment = ttmlStyle.textAlignment;
                if (alignment != null) {
                    this.textAlignment = alignment;
                }
            }
            if (this.multilineAlignment == null) {
                Layout.Alignment multilineAlignment = ttmlStyle.multilineAlignment;
                if (multilineAlignment != null) {
                    this.multilineAlignment = multilineAlignment;
                }
            }
            if (this.combineUpright == -1) {
                this.combineUpright = ttmlStyle.combineUpright;
            }
            if (this.fontSizeUnit == -1) {
                // fontSize is taken only with its unit: a style that already has a unit keeps its
                // own size, and one without a unit takes both values, e.g. an unset parent gives
                // -1 and the parent's size.
                this.fontSizeUnit = ttmlStyle.fontSizeUnit;
                this.fontSize = ttmlStyle.fontSize;
            }
            if (this.rubyAnnotation == null) {
                this.rubyAnnotation = ttmlStyle.rubyAnnotation;
            }
            if (this.lineHeight == Float.MAX_VALUE) {
                this.lineHeight = ttmlStyle.lineHeight;
            }
            if (this.fontFamily == null) {
                this.fontFamily = ttmlStyle.fontFamily;
            }
            if (this.fontFamilyName == null) {
                this.fontFamilyName = ttmlStyle.fontFamilyName;
            }
            if (this.targetId == null) {
                this.targetId = ttmlStyle.targetId;
            }
            if (!this.hasBackgroundColor && ttmlStyle.hasBackgroundColor) {
                this.hasBackgroundColor = true;
                this.backgroundColor = ttmlStyle.backgroundColor;
            }
            // Unlike the other int attributes, textCombine is copied only when the other style has
            // a value.
            if (this.textCombine == -1) {
                int otherTextCombine = ttmlStyle.textCombine;
                if (otherTextCombine != -1) {
                    this.textCombine = otherTextCombine;
                }
            }
        }
    }
}
