package cz.galtavex.utils;

/**
 * A function from {@code F} to {@code T}.
 *
 */
public interface Function<F, T> {
  /**
   * Returns the result of applying this function to {@code input}. This method is <i>generally
   * expected</i>, but not absolutely required, to have the following properties:
   *
   * <ul>
   * <li>Its execution does not cause any observable side effects.
   * <li>The computation is <i>consistent with equals</i>; that is,
   *     {@code Objects.equal(a, b)} implies that {@code Objects.equal(function.apply(a),
   *     function.apply(b))}.
   * </ul>
   *
   * @throws NullPointerException if {@code input} is null and this function does not accept null
   *     arguments
   */
  T apply(F input);

  /**
   * Indicates whether some other object is "equal to" this function. This method can return {@code
   * true} <i>only</i> if {@code object} is also a {@code Function} and it applies the same values
   * as this function for all inputs. Specifically, when two functions {@link #apply} any input
   * {@code N} to equal values, then these functions are equal.
   *
   * <p>Note that the {@code object} may be an equivalent {@code Function} instance, so caution
   * should be taken if relying on the identity of the returned instance. This method can return
   * {@code true} for "equivalent" functions that <i>do not</i> have the same identity.
   *
   * <p>Warning: do not depend on the behavior of this method. Although it sometimes returns {@code
   * true} in the circumstances described above, it <i>often</i> returns {@code false} when it could
   * validly return {@code true}. In other words, there is no guarantee that the reverse of the
   * implication above holds, so you cannot rely on this method for reliability.
   */
  @Override
  boolean equals(Object object);
}
