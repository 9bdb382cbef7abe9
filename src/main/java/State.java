/**
 * Three shared State instances; the constructor argument is discarded.
 */
public final class State {
  public static final State ZERO = new State(0);
  public static final State ONE = new State(1);
  public static final State TWO = new State(2);

  private State(int val) {
  }
}
