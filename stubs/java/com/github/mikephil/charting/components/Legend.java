// Stand-in for MPAndroidChart Legend: form size, placement and orientation of the data set labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendVerticalAlignment {TOP, CENTER, BOTTOM}

    /**
     * There is no form shape setting, and BarChart always draws squares, while MPAndroidChart's
     * Legend can also draw circles, lines or no form.
     */
    private float formSize = 8f;
    private boolean drawInside;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }
}
