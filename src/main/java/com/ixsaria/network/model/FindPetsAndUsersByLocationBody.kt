/*
 * Carries a pet ID and local longitude and latitude; range is 5000.0 whenever the caller omits it.
 */
package com.ixsaria.network.model

class FindPetsAndUsersByLocationBody(
    val petId:String,
    val localLongitude:Double,
    val localLatitude:Double,
    val range:Double=5000.0
) {

}
