/*
 * Condition that accepts every node, including null, since satisfy never inspects its argument.
 */
package com.ixsaria.html.htmlcleaner.conditional;

import com.ixsaria.html.htmlcleaner.TagNode;

/**
 * Condition for all tag nodes.
 */
public class TagAllCondition implements ITagNodeCondition{
	@Override
	public boolean satisfy( TagNode tagNode ){
		return true;
	}
} // TagAllCondition
