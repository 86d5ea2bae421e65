/*
 * Enumerates the kinds of HTML problems that are reported to modification listeners.
 */
package com.ixsaria.html.htmlcleaner.audit;

public enum ErrorType{
	FatalTagMissing, NotAllowedTag, RequiredParentMissing, UnclosedTag, UniqueTagDuplicated, Deprecated, UnpermittedChild, Unknown ;
} // ErrorType
