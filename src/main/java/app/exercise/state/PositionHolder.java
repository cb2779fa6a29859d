/*
 * Event type with no readable state; AnswerCardFragment rebuilds on any instance.
 */
package app.exercise.state;

public final class PositionHolder {

    public PositionHolder(int position) {

    }
}
