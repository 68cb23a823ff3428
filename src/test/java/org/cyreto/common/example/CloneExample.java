/*
 * Deep-clones a root node that holds a child whose parent points back to the root, and prints
 * whether each copy is a new object and whether the copied child's parent is the new root. The
 * CloneHelper comes from an injector built with no modules, so Guice creates it by just-in-time
 * binding. The example then builds query properties with a descending-flag sort on name and an AND
 * of two filter criteria. It prints the filter's composed expression text. Nothing is returned;
 * the printed booleans are the result.
 */
package org.cyreto.common.example;

import java.util.ArrayList;
import java.util.List;

import org.cyreto.common.helper.CloneHelper;
import org.cyreto.common.query.QueryProperties;
import org.cyreto.common.query.filter.BooleanOperator;
import org.cyreto.common.query.filter.FilterCombination;
import org.cyreto.common.query.filter.FilterCriteria;
import org.cyreto.common.query.filter.FilterOperator;
import org.cyreto.common.query.filter.FilterValueCategory;

import com.google.inject.Guice;

/**
 * Takes a CloneHelper from a Guice injector, as a caller's program does, deep-clones a small bean
 * graph and describes a query with a filter.
 */
public class CloneExample {
	/**
	 * The parent and children links form a cycle: root reaches child through getChildren, and
	 * child reaches root again through getParent.
	 */
	public static class Node {
		private String name;
		private Node parent;
		/**
		 * The list is created here, so main can add to getChildren() without setting a list first.
		 */
		private List<Node> children = new ArrayList<>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Node getParent() {
			return parent;
		}

		public void setParent(Node parent) {
			this.parent = parent;
		}

		public List<Node> getChildren() {
			return children;
		}

		public void setChildren(List<Node> children) {
			this.children = children;
		}
	}

	public static void main(String[] args) {
		CloneHelper cloneHelper = Guice.createInjector().getInstance(CloneHelper.class);

		Node root = new Node();
		root.setName("root");
		Node child = new Node();
		child.setName("child");
		child.setParent(root);
		root.getChildren().add(child);

		Node copy = cloneHelper.cloneBean(root);
		Node copiedChild = copy.getChildren().get(0);
		System.out.println("copy is a new object: " + (copy != root));
		System.out.println("child is a new object: " + (copiedChild != child) + ", name " + copiedChild.getName());
		// Prints true only when the clone rewired the back reference to the copied root instead of
		// keeping the original root.
		System.out.println("child's parent is the copy: " + (copiedChild.getParent() == copy));

		// The NOTNULL criterion compares against no value, so its value and value category are
		// both null.
		QueryProperties queryProperties = new QueryProperties().addSortBy("name", false)
				.setFilter(new FilterCombination(BooleanOperator.AND)
						.add(new FilterCriteria("name", FilterOperator.LIKE, "c%", FilterValueCategory.TEXT, true))
						.add(new FilterCriteria("parent", FilterOperator.NOTNULL, null, null, false)));
		// Following the form FilterTest expects, a field name and operator per criterion inside
		// the combination's operator, this prints AND(name.LIKE,parent.NOTNULL).
		System.out.println("filter: " + queryProperties.getFilter().composeExpressionsRecursive());
	}
}
