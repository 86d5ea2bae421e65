/*
 * Asks the user to choose a country or region before logging in or registering: the change-country
 * tips dialog with the chose-country layout, whose one button opens the country list.
 */
package com.ixsaria.main.dialog

import com.ixsaria.main.R

class ChoseCountryTipsDialog : ChangeCountryTipsDialog() {
    override val layoutId = R.layout.dialog_chose_country_tips_layout
}
