/*
 * Data of the register reply. The app only logs it and then logs in, so no field of it is read.
 */
package com.ixsaria.network.model

class Register
