/*
 * Predicate over a TagNode, implemented by the condition classes here.
 */
package com.ixsaria.html.htmlcleaner.conditional;

import com.ixsaria.html.htmlcleaner.TagNode;

public interface ITagNodeCondition{
	boolean satisfy( TagNode tagNode );
} // ITagNodeCondition
