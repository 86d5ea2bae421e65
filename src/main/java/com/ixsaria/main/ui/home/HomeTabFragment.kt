/*
 * Declares an empty HomeTabFragment class with no members or supertype.
 */
package com.ixsaria.main.ui.home

class HomeTabFragment
