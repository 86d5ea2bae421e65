/*
 * Matches a node whose name equals the stored name ignoring case. A null node never matches, and a
 * null stored name never equals anything.
 */
package com.ixsaria.html.htmlcleaner.conditional;

import com.ixsaria.html.htmlcleaner.TagNode;

/** Condition about name of given tag node. */
public class TagNodeNameCondition implements ITagNodeCondition{
	private String name;

	public TagNodeNameCondition( String name ){
		this.name = name;
	}

	@Override
	public boolean satisfy( TagNode tagNode ){
		if( tagNode == null )
			return false;

		return tagNode.getName().equalsIgnoreCase(name);
	}
} // TagNodeNameCondition
