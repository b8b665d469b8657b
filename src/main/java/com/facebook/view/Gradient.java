/*
 * Parses a comma-separated gradient description into colour strings plus an angle or keyword
 * direction, then turns those into parallel colour and stop-fraction arrays and a gradient end
 * point. The constructor splits the text, hands a leading angle or "to …" token to setDeg, and
 * rejoins rgb(...) values that the comma split broke apart. initColorsAndPositions must run before
 * colors or positions are read; it recomputes only when the axis length changes. getEndPoint reads
 * direction and deg and changes the sign of the PointF it is given.
 */
package com.facebook.view;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.atomlibrary.util.ColorUtil;
import com.baidu.atomlibrary.util.ParserUtils;

import java.util.ArrayList;
import java.util.List;

public class Gradient {
    float lengthPercentage = 0; // largest stop position, used to scale repeating gradients
    double axisLength = 0;  // compared with the requested axis length to skip recomputation

    GradientType type;
    GradientDirection direction;
    boolean isRepeat;
    List<String> stringColors;

    /**
     * Parallel arrays, one entry per stringColors entry, filled only by initColorsAndPositions.
     */
    int[] colors;
    int deg;
    float[] positions;
    /**
     * Handed to ParserUtils.attrValueToSize when a stop position is a length rather than a
     * percentage.
     */
    float mDensity;

    public Gradient(String value, GradientType type, boolean isRepeat, float mDensity){
        this.mDensity = mDensity;
        this.type = type;
        direction = GradientDirection.DEGREE;
        this.isRepeat = isRepeat;
        stringColors = new ArrayList<>();
        // Splitting on every comma also cuts inside rgb(...) values, so the loop below has to
        // stitch those pieces back together.
        String colorSplits[] = value.split(",");
        deg = 0;
        StringBuffer stringBuffer = null;
        for(int i=0; i<colorSplits.length; i++){
            if (i == 0){
                // Only the first piece can set the direction; without it direction stays DEGREE
                // with deg 0.
                if (colorSplits[0].trim().endsWith("deg")
                        || colorSplits[0].trim().startsWith("to ")
                        || colorSplits[0].trim().startsWith("circle")
                        || colorSplits[0].trim().startsWith("ellipse")) {
                    // first May be "xdeg" or "to top left" when Linear or "circle at left top" or "ellipse at top" when Radial
                    setDeg(colorSplits[0]);
                    continue;
                }
            }
            // A non-null buffer means an rgb(...) value is still open; for example "rgb(1", " 2",
            // " 3) 50%" are rejoined into one entry once the piece with ")" arrives.
            if (stringBuffer != null) {
                // end when encounter by a ")"
                stringBuffer = stringBuffer.append(",").append(colorSplits[i]);
                if (colorSplits[i].contains(")")) {
                    stringColors.add(stringBuffer.toString());
                    stringBuffer = null;
                    continue;
                }
            }
            else if (colorSplits[i].trim().startsWith("rgb")) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(colorSplits[i]);
            }
            else {
                stringColors.add(colorSplits[i]);
            }
        }
    }

    /**
     * init the colors and the fraction corresponding each
     * @param axisLength length of the corresponding axis length (height or width)
     */
    public void initColorsAndPositions(double axisLength) {
        // Cached result: a second call with the same axis length keeps the existing arrays.
        if (this.axisLength == axisLength && colors != null)
            return;
        this.axisLength = axisLength;
        lengthPercentage = 0;
        this.colors = new int[stringColors.size()];
        positions = new float[stringColors.size()];
        for (int i = 0; i < stringColors.size(); i++) {
            // Each entry is a colour followed by an optional position, split on single spaces;
            // "red 20%" gives 0.2, and "red 30px" on a 300 axis gives the converted size divided
            // by 300.
            String value[] = stringColors.get(i).trim().split(" ");
            colors[i] = ColorUtil.parseColor(value[0]);
            if (value.length == 2) {
                if (value[1].endsWith("%"))
                    positions[i] = ParserUtils.attrValueToPercentage(value[1])/100.0F;
                else
                    positions[i] = (float)(ParserUtils.attrValueToSize(mDensity, value[1]) / axisLength);
                if (lengthPercentage < positions[i])
                    lengthPercentage = positions[i];
            }
            else if (i == 0){
                positions[0] = 0;
            }
            else if(i == stringColors.size() - 1){
                //  末尾的颜色直接设定其上限值
                positions[i] = 1;
                lengthPercentage = 1;
            }
            else{
                positions[i] = Float.NaN;
            }
        }

        // spread unset stops evenly between their known neighbours
        for (int i = 0; i < positions.length; ) {
            if (Float.isNaN(positions[i])) {
                i++;
                continue;
            }
            int j = i + 1;
            while (j < positions.length && Float.isNaN(positions[j])) {
                j++;
            }
            int divisor = j - i;
            if (divisor > 1) {
                float increment = (positions[j] - positions[i]) / divisor;
                if (increment < 0)
                    increment = 0;
                for (int index = i + 1; index < j; index++) {
                    positions[index] = positions[i] + (index - i) * increment;
                }
            }
            // Jumping to j makes the right neighbour the left anchor of the next gap.
            i = j;
        }
        // With stops 0 and 0.25, lengthPercentage is 0.25, so division yields 0 and 1 and one
        // repeat fills the full 0 to 1 range.
        if (isRepeat) {
            // scale the stops so the last one reaches the end
            if (lengthPercentage == 0)
                return;
            for (int i = 0; i < positions.length; i++) {
                positions[i] = positions[i] / lengthPercentage;
            }
        }
        else
            lengthPercentage = 1;
    }

    private void setDeg(String str) {
        str = str.trim();
        if (str.endsWith("deg")) {
            // "45deg" gives 45; a non-integer such as "45.5deg" is rounded to the nearest degree.
            deg = (int) Math.round(Double.parseDouble(str.substring(0, str.length() - 3)));
            return;
        }

        // "to top" gives 0, "to bottom" 180, "to left" 270 and "to right" 90; a vertical plus
        // horizontal keyword becomes a corner direction that keeps the vertical deg, and
        // getEndPoint derives the corner angle from the point instead.
        if (str.contains("top")) {
            deg = 0;
            direction = GradientDirection.TOP;
        } else if (str.contains("bottom")){
            deg = 180;
            direction = GradientDirection.BOTTOM;
        }

        if (str.contains("left")) {
            if (direction == GradientDirection.TOP)
                direction = GradientDirection.TOP_LEFT;
            else if (direction == GradientDirection.BOTTOM)
                direction = GradientDirection.BOTTOM_LEFT;
            else {
                deg = 270;
                direction = GradientDirection.LEFT;
            }
        } else if (str.contains("right")) {
            if (direction == GradientDirection.TOP)
                direction = GradientDirection.TOP_RIGHT;
            else if (direction == GradientDirection.BOTTOM)
                direction = GradientDirection.BOTTOM_RIGHT;
            else {
                deg = 90;
                direction = GradientDirection.RIGHT;
            }
        }
    }

    enum GradientDirection {
        TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, DEGREE
    }

    public enum GradientType {
        LINEAR, RADIAL;
    }

    /**
     * Projects the given point onto the gradient line and returns the result truncated to
     * integers; the argument is modified in place by the sign flips.
     */
    public Point getEndPoint(PointF position) {
        double cosAngle = 0, sinAngle = 0;
        switch(direction) {
            case TOP_LEFT:
                // The corner angle comes from the point itself: for (3, 4) the length is 5, so
                // sinAngle is -0.8 and cosAngle 0.6.
                sinAngle = -position.y / Math.sqrt(position.x * position.x + position.y * position.y);
                cosAngle = position.x / Math.sqrt(position.x * position.x + position.y * position.y);
                position.x = -position.x;
                break;
            case TOP_RIGHT:
                sinAngle = position.y / Math.sqrt(position.x * position.x + position.y * position.y);
                cosAngle = position.x / Math.sqrt(position.x * position.x + position.y * position.y);
                break;
            case BOTTOM_LEFT:
                sinAngle = -position.y / Math.sqrt(position.x * position.x + position.y * position.y);
                cosAngle = -position.x / Math.sqrt(position.x * position.x + position.y * position.y);
                position.x = -position.x;
                position.y = -position.y;
                break;
            case BOTTOM_RIGHT:
                sinAngle = -position.y / Math.sqrt(position.x * position.x + position.y * position.y);
                cosAngle = position.x / Math.sqrt(position.x * position.x + position.y * position.y);
                position.y = -position.y;
                break;
            case TOP:
            case BOTTOM:
            case LEFT:
            case RIGHT:
            case DEGREE:
                // A negative deg is first brought into 0 to 359, so -90 acts as 270; 450
                // becomes 90, quadrant 1.
                deg = ((deg % 360) + 360) % 360;
                // deg 135 falls in quadrant 1, so y is negated before the trigonometry; quadrant 0
                // flips nothing.
                int quadrant = deg / 90;
                switch(quadrant) {
                    case 1:
                        position.y = -position.y;
                        break;
                    case 2:
                        position.x = -position.x;
                        position.y = -position.y;
                        break;
                    case 3:
                        position.x = -position.x;
                        break;
                }

                cosAngle = Math.cos(Math.toRadians(deg));
                sinAngle = Math.sin(Math.toRadians(deg));

        }
        // project the point onto the direction (sinAngle, cosAngle), truncated to int
        double x = (sinAngle*sinAngle) * position.x + (sinAngle * cosAngle) * position.y;
        double y = (sinAngle * cosAngle) * position.x + (cosAngle * cosAngle) * position.y;
        return new Point((int)x, (int)y);
    }
}
