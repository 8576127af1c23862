/*
 * Holds a pause mode with before, after and threshold values; a new instance has mode NONE and all
 * three values at zero.
 */
package export;

public class PauseSettings {
    private double after;
    private double before;
    private PauseType mode;
    private double threshold;

    public PauseSettings() {
        this.mode = PauseType.NONE;
        this.before = 0.0d;
        this.after = 0.0d;
        this.threshold = 0.0d;
    }

    public void setAfter(double value) {
        this.after = value;
    }

    public void setBefore(double value) {
        this.before = value;
    }

    public void setMode(PauseType value) {
        this.mode = value;
    }

    public void setThreshold(double value) {
        this.threshold = value;
    }
}
