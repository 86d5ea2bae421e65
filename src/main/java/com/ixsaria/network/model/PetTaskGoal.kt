/*
 * A pet's daily goal; a caller sets the steps goal or the calorie goal.
 */
package com.ixsaria.network.model

data class PetTaskGoal(
    var stepsGoal: Int? = null,
    var kCalGoal: Int? = null
)
