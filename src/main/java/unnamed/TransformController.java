/*
 * Keeps a State that handleTouch changes from touch events and getMatrix turns into a drawing
 * matrix; setup reads the touch slop and an optional starting state first. The gesture fields hold
 * where a one-finger drag began. For two fingers they hold the spacing, angle, scale and rotation
 * at the moment the second finger landed, which every move compares against.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The photo layer's transform on the image screen and the touch gestures that change it: one
 * finger moves the photo, two fingers scale and rotate it. Coordinates are canvas pixels.
 */
public class TransformController {

    /**
     * Rotation in degrees, scale factor, horizontal mirror, quarter turns and offsets in canvas
     * pixels. The default is no transform.
     */
    public static class State {
        public float rotation = 0f;
        public float scale = 1f;
        public boolean flipped = false;
        public int orientation = 0;
        public float offsetX = 0f;
        public float offsetY = 0f;

        public boolean isDefault() {
            return rotation == 0f && scale == 1f && !flipped && orientation == 0
                    && offsetX == 0f && offsetY == 0f;
        }

        public void reset() {
            rotation = 0f;
            scale = 1f;
            flipped = false;
            orientation = 0;
            offsetX = 0f;
            offsetY = 0f;
        }

        public void set(State other) {
            rotation = other.rotation;
            scale = other.scale;
            flipped = other.flipped;
            orientation = other.orientation;
            offsetX = other.offsetX;
            offsetY = other.offsetY;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof State)) return false;
            State other = (State) o;
            return rotation == other.rotation && scale == other.scale && flipped == other.flipped
                    && orientation == other.orientation && offsetX == other.offsetX
                    && offsetY == other.offsetY;
        }

        @Override
        public int hashCode() {
            // Uses only rotation and scale; equals compares both exactly, so equal states always
            // hash alike.
            return Float.floatToIntBits(rotation) * 31 + Float.floatToIntBits(scale);
        }
    }

    public final State state = new State();
    public final Matrix matrix = new Matrix();
    /**
     * A one-finger drag starts moving the photo only once it has gone this far (the platform's
     * touch slop, taken as canvas pixels) from where it began, so a tap leaves the photo where it
     * is.
     */
    public float touchSlop = 0f;
    public float downX, downY, lastX, lastY;
    public boolean dragging;
    /**
     * Set while two fingers are (or have been) down in this gesture, so the finger left after a
     * pinch does not make the photo jump.
     */
    public boolean pinching;
    public float startSpacing, startAngle, startScale, startRotation;

    /**
     * initial, when not null, is the state to start from.
     */
    public void setup(Context context, State initial) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (initial != null) {
            // Copies the values, so the caller's State is not tied to this one.
            state.set(initial);
        }
    }

    public void reset() {
        state.reset();
    }

    /**
     * The photo layer's matrix about (cx, cy): mirror and scale, then rotate, then move. The
     * returned matrix is reused by the next call.
     */
    public Matrix getMatrix(float cx, float cy) {
        // Order matters: mirror and scale about the pivot, rotate about the same pivot, then move,
        // so the offsets run along the canvas axes, not the turned photo's.
        matrix.setScale(state.flipped ? -state.scale : state.scale, state.scale, cx, cy);
        // Quarter turns add to the free rotation: orientation 1 with rotation 10 turns by 100
        // degrees.
        matrix.postRotate(state.rotation + 90f * state.orientation, cx, cy);
        matrix.postTranslate(state.offsetX, state.offsetY);
        return matrix;
    }

    /**
     * x and y are the first finger's position in canvas pixels. Scale and rotation come from the
     * distance and angle between the first two fingers, which need no conversion.
     */
    public void handleTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger does not restart it.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    startScale = state.scale;
                    startRotation = state.rotation;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Two fingers landing on one spot give spacing 0, and the scale is then left
                    // alone rather than divided by zero. Worked: fingers 100 apart at the start
                    // with scale 1.2, now 150 apart, give 1.8.
                    if (startSpacing > 0) {
                        state.scale = startScale * spacing(event) / startSpacing;
                    }
                    // angle is in -180..180, so a finger pair crossing that line changes the
                    // result by 360 degrees, a full turn that looks the same.
                    state.rotation = startRotation + angle(event) - startAngle;
                } else if (!pinching) {
                    if (!dragging) {
                        // Once past the slop, dragging stays true for the rest of the gesture.
                        dragging = Math.hypot(x - downX, y - downY) > touchSlop;
                    }
                    if (dragging) {
                        // On the first move past the slop, lastX and lastY still hold the down
                        // point, so the whole distance since touch-down is applied at once, e.g.
                        // 20 pixels with a slop of 16.
                        state.offsetX += x - lastX;
                        state.offsetY += y - lastY;
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            default:
                // Lifts and cancels change nothing; pinching stays set until the next first finger
                // goes down.
                break;
        }
    }

    public static float spacing(MotionEvent event) {
        // Uses pointer indices 0 and 1, whichever fingers those are at the moment.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
