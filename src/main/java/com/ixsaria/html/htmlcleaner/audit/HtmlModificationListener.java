/*
 * Callback contract for reporting changes made to a tag tree. One method covers condition-driven
 * changes; the other three each carry a fatal flag, the affected node and an ErrorType.
 */
package com.ixsaria.html.htmlcleaner.audit;

import com.ixsaria.html.htmlcleaner.TagNode;
import com.ixsaria.html.htmlcleaner.conditional.ITagNodeCondition;

public interface HtmlModificationListener{
	void fireConditionModification( ITagNodeCondition nodeCondition, TagNode tagNode );

	void fireUserDefinedModification( boolean isFatal, TagNode node, ErrorType type );

	void fireHtmlError( boolean isFatal, TagNode node, ErrorType type );

	void fireUglyHtml( boolean isFatal, TagNode node, ErrorType type );
}
