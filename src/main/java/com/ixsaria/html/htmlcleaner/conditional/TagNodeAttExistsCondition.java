/*
 * Tests whether a node carries a named attribute. The name is lower-cased before lookup, so only a
 * lower-case key in the attribute map matches, and a null node never matches.
 */
package com.ixsaria.html.htmlcleaner.conditional;

import com.ixsaria.html.htmlcleaner.TagNode;

/** Condition about existence of some attribute within tag node. */
public class TagNodeAttExistsCondition implements ITagNodeCondition{
	private String attName;

	public TagNodeAttExistsCondition( String attName ){
		this.attName = attName;
	}

	@Override
	public boolean satisfy( TagNode tagNode ){
		if( tagNode == null )
			return false;

		return tagNode.getAttributes().containsKey(attName.toLowerCase());
	}
} // TagNodeAttExistsCondition
