/*
 * Wraps one int set at construction, readable but not writable.
 */
package app.exercise.state;

public final class StateHolder {
    private int state;


    public final int getState() {
        return this.state;
    }

    public StateHolder(int state) {
        this.state = state;
    }
}
