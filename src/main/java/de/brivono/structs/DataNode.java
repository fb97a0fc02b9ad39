package de.brivono.structs;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree that holds data and any number of child nodes.
 *
 * @param <T>
 *     the type of the data
 */
public class DataNode<T> {

	/** The data of this node. */
	private final T data;

	/** The child nodes, in the order they were added. */
	private final List<DataNode<T>> children = new ArrayList<>();

	/**
	 * Creates a node without children.
	 *
	 * @param data
	 *     the data of this node
	 */
	public DataNode(final T data) {
		// Data is not checked, so null is stored as given.
		this.data = data;
	}

	/**
	 * Returns the data of this node.
	 *
	 * @return
	 *     the data
	 */
	public T getData() {
		return this.data;
	}

	/**
	 * Returns the child nodes of this node.
	 *
	 * @return
	 *     the child nodes, in the order they were added
	 */
	public List<DataNode<T>> getChildren() {
		// This is the live list, not a copy, so callers that change it change this node's
		// children.
		return this.children;
	}

	/**
	 * Creates a child node holding the given data and adds it to this node's children.
	 *
	 * @param data
	 *     the data of the child
	 * @return
	 *     the new child node
	 */
	public DataNode<T> addChild(final T data) {
		// The child starts with no children and goes at the end, keeping insertion order.
		DataNode<T> child = new DataNode<>(data);
		this.children.add(child);
		// Returning the child lets callers add grandchildren to it directly.
		return child;
	}

}
