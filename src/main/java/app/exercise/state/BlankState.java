/*
 * Carries no data; only its type tells it apart.
 */
package app.exercise.state;

public final class BlankState {

}
