/*
 * Holds one label string that stays null until set.
 */
package app.exercise.state;

public final class LabelHolder {
    private String label;


    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

}
