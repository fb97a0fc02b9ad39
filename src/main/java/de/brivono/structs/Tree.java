package de.brivono.structs;

/**
 * A tree, given by its root.
 *
 * @param <T>
 *     the type of the root
 */
public class Tree<T> {

	/** The root of this tree. */
	private final T root;

	/**
	 * Creates a tree with the given root.
	 *
	 * @param root
	 *     the root of the tree
	 */
	public Tree(final T root) {
		// The root is not checked, so a null root is kept and returned by getRoot.
		this.root = root;
	}

	/**
	 * Returns the root of this tree.
	 *
	 * @return
	 *     the root
	 */
	public T getRoot() {
		return this.root;
	}

}
