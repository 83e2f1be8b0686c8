/*
 * Declares an empty public class with no fields or methods.
 */
package com.welravia.ui.tree.domain;

public class BaseLeaf{
}
